// Stand-in for Umeng push's TagManager: no tags are held remotely, so reset succeeds at once.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

public class TagManager {
    public void reset(TCallBack callBack) {
        callBack.onMessage(true, new ITagManager.Result());
    }

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }
}
