/*
 * Opens the company detail for a tapped row in the fair's company list. It ignores rapid repeat
 * taps and any row that is not a company.
 */
package com.brivenia.student.activity.zhaopinhui;

import android.view.View;
import android.widget.AdapterView;

import com.brivenia.common.util.MyLog;
import com.brivenia.student.util.NoDoubleClickUtils;

class ZhaopinhuiOfflineItemClickListener implements AdapterView.OnItemClickListener{
    final ZhaopinhuiOfflineDetailActivity activity;

    ZhaopinhuiOfflineItemClickListener(ZhaopinhuiOfflineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignore rapid repeated clicks
        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }
        MyLog.e("position="+position);
        // Skip the refresh header and the list header view
        position = position - 2;
        // The range check rejects the header rows and any position past the last loaded company,
        // such as a footer row.
        if (position >= 0 && position <= activity.mListData.size() - 1) {
            OfflineCompanyDetailActivity.openActivity(activity, activity.mZhaopinhui.zhaopinhuiId,activity.mListData.get(position).getCompanyId());
        }
    }
}
