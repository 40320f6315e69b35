// Stand-in for AlertView (com.bigkoo.alertview): called when the view is closed.
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
