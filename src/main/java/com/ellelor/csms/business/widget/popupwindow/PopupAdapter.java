/*
 * Shows a list of strings as popup rows, and at index 3 it can switch a row into an inline editor
 * with a confirm button. When isEditOpen is true, row 3 hides its text layout and shows the
 * EditText instead. The field is left empty if the row holds the "新增编辑" placeholder. The adapter
 * focuses the field, opens the soft keyboard after 200 ms, and reports the typed text through
 * OnClickListener.onConfirmClick. Row views are reused through a PopupHolder kept in the view's
 * tag, so each bind sets the visibility of both layouts again.
 */
package com.ellelor.csms.business.widget.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.csms.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PopupAdapter extends BaseAdapter {

	/**
	 * Kept so the delayed keyboard task can look up the input method service.
	 */
	private Context myContext;
	private ArrayList<String> myItems;
	/**
	 * Only changes behaviour at position 3, the single row that can turn into the editor.
	 */
	boolean isEditOpen;

	private LayoutInflater inflater;

	public PopupAdapter(Context context, ArrayList<String> items, boolean isEditOpen){
		this.myContext = context;
		this.myItems=items;
		this.isEditOpen = isEditOpen;
		inflater = LayoutInflater.from(myContext);
	}

	/**
	 * Replaces the whole list rather than copying it, then asks the ListView to redraw.
	 */
	public void setDatas(final ArrayList<String> datas){
		myItems = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myItems.size();
	}

	@Override
	public String getItem(int position) {
		return myItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//初始化对象
		PopupHolder holder=null;
		//获取都该View所要显示的数据
		String itemName=getItem(position);
		// A fresh row has its child views looked up once and cached in the holder, while a reused
		// row takes them from the tag.
		if(convertView==null){
			//如果没有convertView
			holder =new PopupHolder();
			convertView=inflater.inflate(R.layout.popup_text_item, null);
			holder.itemNameTv=(TextView) convertView.findViewById(R.id.result_text);
			holder.addTextImag=(ImageView) convertView.findViewById(R.id.add_newtext_icon);
			holder.edit_result=(EditText) convertView.findViewById(R.id.edit_result);
			holder.result_text_ll=(LinearLayout) convertView.findViewById(R.id.result_text_ll);
			holder.new_edit_ll=(LinearLayout) convertView.findViewById(R.id.new_edit_ll);
			holder.btn_confirm=(LinearLayout) convertView.findViewById(R.id.btn_confirm);

			// For example, with edit mode on and row 3 holding "新增编辑", the editor opens empty;
			// with "abc" in that row it opens showing "abc".
			if (isEditOpen && position == 3){
				holder.result_text_ll.setVisibility(View.GONE);
				holder.new_edit_ll.setVisibility(View.VISIBLE);
				if (getItem(position).equals("新增编辑")){
					holder.edit_result.setText("");
				} else {
					holder.edit_result.setText(itemName);
				}


			} else {
				holder.result_text_ll.setVisibility(View.VISIBLE);
				holder.new_edit_ll.setVisibility(View.GONE);

			}

			// Hides the add icon on every row except row 3 while it still holds the placeholder.
			if (position != 3 || !getItem(position).equals("新增编辑")) {
				holder.addTextImag.setVisibility(View.GONE);
			}

			//用holder来存储convertView
			convertView.setTag(holder);
		}
		else {
			//如果有convertView,取出holder;比findViewById消耗小
			holder=(PopupHolder) convertView.getTag();

			// The field is filled before the mode check so a reused row does not keep the previous
			// row's text; the placeholder case then clears it again.
			holder.edit_result.setText(itemName);
			if (isEditOpen && position == 3){
				holder.result_text_ll.setVisibility(View.GONE);
				holder.new_edit_ll.setVisibility(View.VISIBLE);
				if (getItem(position).equals("新增编辑")){
					holder.edit_result.setText("");
				}
			} else {
				holder.result_text_ll.setVisibility(View.VISIBLE);
				holder.new_edit_ll.setVisibility(View.GONE);

			}
			if (position != 3 || !getItem(position).equals("新增编辑")) {
				holder.addTextImag.setVisibility(View.GONE);
			}



		}
		//给holder的各个子View赋值数据
		holder.itemNameTv.setText(itemName);
		// A final copy is needed because the timer task and click listener below both read the
		// holder.
		final PopupHolder finalHolder = holder;
		if (isEditOpen && position == 3 ){
			// A new one-shot Timer is made on each bind of the edit row, and the task cancels it
			// after it runs once.
			final Timer timer = new Timer();
			holder.edit_result.setFocusable(true);
			holder.edit_result.setFocusableInTouchMode(true);
			holder.edit_result.requestFocus();
			// 延迟弹出软键盘
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager =
							(InputMethodManager)myContext.
									getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(finalHolder.edit_result, 0);
					timer.cancel();
				}
			}, 200);
		}
		// The listener is set on each bind, so it always reports the position currently bound and
		// the text in the field at click time.
		holder.btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = finalHolder.edit_result.getText().toString();
				if(mOnClickListener != null){
					mOnClickListener.onConfirmClick(position, value);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's child views so reused rows skip the findViewById lookups.
	 */
	private class PopupHolder{
		TextView itemNameTv;
		ImageView addTextImag;
		LinearLayout new_edit_ll;
		EditText edit_result;
		LinearLayout result_text_ll;
		LinearLayout btn_confirm;
	}

	/**
	 * Null means confirm clicks are ignored.
	 */
	private OnClickListener mOnClickListener;

	public void setOnClickListener(OnClickListener onClickListener){
		mOnClickListener = onClickListener;
	}

	public interface OnClickListener{
		void onConfirmClick(int position, String value);
	}
}
