package com.ellelor.csms.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the simple list adapters: holds the rows in {@code _data}, counts and returns them, and hands each row's view to {@link #getRealView}.
 * {@link #setData(ArrayList)} replaces the rows and refreshes the view.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected ArrayList _data;

    public void setData(ArrayList data) {
        _data = data;
        notifyDataSetChanged();
    }

    public ArrayList getData() {
        return _data;
    }

    protected LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return _data == null ? 0 : _data.size();
    }

    @Override
    public Object getItem(int position) {
        return _data == null ? null : _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRealView(position, convertView, parent);
    }

    protected abstract View getRealView(int position, View convertView, ViewGroup parent);
}
