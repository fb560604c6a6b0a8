// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth), not the real library: the QQ open SDK
// is served by no Maven registry. The callbacks through which a QQ sign-in reports its result.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
