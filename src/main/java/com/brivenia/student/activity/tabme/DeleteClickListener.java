/*
 * Click handler for the certificate editor's delete button, filtered against rapid repeat clicks.
 */
package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;

class DeleteClickListener implements View.OnClickListener {
    final EditResumeItemCertificateActivity activity;

    DeleteClickListener(EditResumeItemCertificateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ignore rapid repeated clicks
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // Only opens the confirmation dialog; nothing is sent until it is confirmed.
            activity.delete();
        }
    }
}
