/* Stand-in for the Tencent XG push service (a push service that cannot be reached here): registration hands out a token of this phone, and a push click arrives as the launching intent's "custom_content" extra. */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
