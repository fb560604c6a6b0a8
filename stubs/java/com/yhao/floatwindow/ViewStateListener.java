// Stand-in for FloatWindow's ViewStateListener (com.yhao.floatwindow), not the real library:
// FloatWindow is served by no Maven registry. Told about the floating view's state.
package com.yhao.floatwindow;

public interface ViewStateListener {

    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
