package com.brivenia.student.activity.tabhome;

import android.view.View;
import android.widget.AdapterView;

import com.brivenia.student.util.NoDoubleClickUtils;

/**
 * Opens the detail page for a job tapped in the main list.
 */
class JobItemClickListener implements AdapterView.OnItemClickListener {
    final TabHomeActivity activity;

    JobItemClickListener(TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 忽略重复点击
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // Two rows come before the first job in the list, so position 2 maps to index 0 of
            // mListData.
            int jobId = activity.mListData.get(position - 2).jobId;
            JobDetailActivity.openActivity(activity, jobId);
        }
    }
}
