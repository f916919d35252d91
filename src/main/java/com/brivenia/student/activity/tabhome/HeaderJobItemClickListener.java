/*
 * Opens the detail screen for a tapped row of the home header's recommended-job list, using the
 * rows HeaderJobCallBack built for that list.
 */
package com.brivenia.student.activity.tabhome;

import android.view.View;
import android.widget.AdapterView;

import com.brivenia.common.net.bean.BeanJob;
import com.brivenia.student.util.NoDoubleClickUtils;

import java.util.List;

class HeaderJobItemClickListener implements AdapterView.OnItemClickListener {
    final HeaderJobCallBack headerCallBack;
    final List listData;

    HeaderJobItemClickListener(HeaderJobCallBack headerCallBack, List listData) {
        this.headerCallBack = headerCallBack;
        this.listData = listData;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 忽略重复点击
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // One row sits ahead of the data in this list, so position 1 maps to listData index 0.
            int jobId = ((BeanJob) listData.get(position-1)).jobId;
            JobDetailActivity.openActivity(headerCallBack.activity, jobId);
        }
    }
}
