/*
 * Binds each company of the caller's list to an item_logo_name row, loading the logo through the
 * shared ImageLoader with the company options and setting the name. Views are found once per
 * inflated row and kept in a ViewHolder tag, so recycled rows skip findViewById. The list is kept
 * by reference, so the caller changes it and notifies the adapter.
 */
package com.brivenia.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenia.student.R;
import com.brivenia.student.util.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.sep.modules.app.zph.entity.ZphApp;

import java.util.List;

/**
 * Company rows (logo and name) of an offline fair, over the caller's list.
 */
public class CompanyListAdapter extends BaseAdapter {
    private List<ZphApp.offlineZphCompanyInfo> mListData;

    public CompanyListAdapter(List<ZphApp.offlineZphCompanyInfo> listData) {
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
        ViewHolder holder;
        // A null convertView means a new row: inflate it, look up both views and tag the row with
        // the holder; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logo_name, parent, false);
            holder = new ViewHolder();
            holder.imgLogo = (ImageView) convertView.findViewById(R.id.item_img_logo);
            holder.txtName = (TextView) convertView.findViewById(R.id.item_txt_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZphApp.offlineZphCompanyInfo bean = mListData.get(position);
        // displayImage runs on every bind, recycled rows included, so the image view is pointed at
        // this row's logo; the options show the launcher icon while loading, for an empty URI and
        // on failure.
        ImageLoader.getInstance().displayImage(bean.getCompanyLogo(), holder.imgLogo, DisplayImageOptions.CompanyDisplayImageOptions());
        holder.txtName.setText(bean.getCompanyName());
        return convertView;
    }

    static class ViewHolder {
        ImageView imgLogo;
        TextView txtName;
    }
}
