/*
 * Callback passed to the push tag manager's reset when MeMoreActivity logs out; it keeps a
 * reference to that activity.
 */
package com.brivenia.student.activity.tabme;

import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

class TagResetCallBack implements TagManager.TCallBack {
    final MeMoreActivity activity;

    TagResetCallBack(MeMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(boolean isSuccess, ITagManager.Result result) {

    }
}
