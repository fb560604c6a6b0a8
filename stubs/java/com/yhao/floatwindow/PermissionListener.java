// Stand-in for FloatWindow's PermissionListener (com.yhao.floatwindow), not the real library:
// FloatWindow is served by no Maven registry. Told whether the overlay permission is there.
package com.yhao.floatwindow;

public interface PermissionListener {

    void onSuccess();

    void onFail();
}
