package com.ellelor.csms.business.widget.treeview;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Expands or collapses the tapped row of a {@link TreeViewAdapter}: an expanded row loses every
 * row below it with a deeper level; a collapsed row gets its direct children (from the adapter's
 * full data, in that order) inserted right after it, each collapsed.
 */
public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {
    private TreeViewAdapter treeViewAdapter;

    public TreeViewItemClickListener(TreeViewAdapter treeViewAdapter) {
        this.treeViewAdapter = treeViewAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= treeViewAdapter.getCount()) {
            return;
        }
        Element element = (Element) treeViewAdapter.getItem(position);
        ArrayList<Element> elements = treeViewAdapter.getElements();
        ArrayList<Element> elementsData = treeViewAdapter.getElementsData();
        if (!element.isHasChildren()) {
            return;
        }
        if (element.isExpanded()) {
            element.setExpanded(false);
            int next = position + 1;
            while (next < elements.size() && elements.get(next).getLevel() > element.getLevel()) {
                elements.remove(next);
            }
        } else {
            element.setExpanded(true);
            int insertAt = position + 1;
            for (Element e : elementsData) {
                if (e != element && e.getParendId() != null && e.getParendId().equals(element.getId())
                        && !elements.contains(e)) {
                    e.setExpanded(false);
                    elements.add(insertAt, e);
                    insertAt++;
                }
            }
        }
        treeViewAdapter.notifyDataSetChanged();
    }
}
