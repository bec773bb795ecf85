// Replacement for the AlertView library's dismiss listener.
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object alertView);
}
