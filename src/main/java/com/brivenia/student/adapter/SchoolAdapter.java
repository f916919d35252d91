/*
 * Binds schools to item_logo_name rows with a logo and a name, much like the company list, but
 * owns its list. Callers fill it one school at a time with addData and empty it with clearData,
 * and each call notifies the view. Row ids are positions, so an id refers to a different school
 * after the list is cleared and refilled.
 */
package com.brivenia.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenia.common.net.bean.BeanSchool;
import com.brivenia.student.R;
import com.brivenia.student.util.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * School rows (logo and name) over the adapter's own list.
 */
public class SchoolAdapter extends BaseAdapter {
    /**
     * Starts empty, never null, so getCount returns 0 before any addData.
     */
    private List<BeanSchool> mListData = new ArrayList<>();

    /**
     * Each add notifies on its own, so adding n schools notifies n times.
     */
    public void addData(BeanSchool bean) {
        mListData.add(bean);
        notifyDataSetChanged();
    }

    public void clearData() {
        mListData.clear();
        notifyDataSetChanged();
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
        ViewHolder holder;
        // New rows inflate and cache their two views in a ViewHolder; recycled rows take the
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logo_name, parent, false);
            holder = new ViewHolder();
            holder.imgLogo = (ImageView) convertView.findViewById(R.id.item_img_logo);
            holder.txtName = (TextView) convertView.findViewById(R.id.item_txt_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BeanSchool bean = mListData.get(position);
        ImageLoader.getInstance().displayImage(bean.logoPath, holder.imgLogo, DisplayImageOptions.SchoolDisplayImageOptions());
        holder.txtName.setText(bean.schoolName);
        return convertView;
    }

    static class ViewHolder {
        ImageView imgLogo;
        TextView txtName;
    }
}
