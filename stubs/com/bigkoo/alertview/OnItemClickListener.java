// Replacement for the AlertView library's item listener: position of the chosen button, -1 for cancel.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object alertView, int position);
}
