/*
 * Feeds a list view with one TextView row per BeanItem of the caller's list, reading name and
 * check on every bind, so a changed item shows on the next redraw. The list is kept by reference
 * and this adapter has no method that changes it, so whoever edits the list must notify the
 * adapter.
 */
package com.brivenia.student.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivenia.common.net.bean.BeanItem;
import com.brivenia.student.R;

import java.util.List;

/**
 * Rows of names over the caller's list; a checked item is shown highlighted.
 */
public class ChooseItemAdapter extends BaseAdapter {
    private List<BeanItem> mListData;

    public ChooseItemAdapter(List<BeanItem> listData) {
        mListData = listData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation; the cast below assumes item_choose's root view is itself a
        // TextView, since no child is looked up.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose, parent, false);
        }
        BeanItem item = mListData.get(position);
        TextView txtName = (TextView) convertView;
        txtName.setText(item.name);
        // Color and background are set on every bind, checked or not, so a recycled row never
        // keeps an earlier item's highlight.
        txtName.setTextColor(item.check ? 0xFF2F7CF6 : 0xFF333333);
        txtName.setBackgroundColor(item.check ? Color.WHITE : Color.TRANSPARENT);
        return convertView;
    }
}
