/** Stand-in for the QQ Open SDK (com.tencent.tauth / com.tencent.open): result listener. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object o);

    void onError(UiError e);

    void onCancel();
}
