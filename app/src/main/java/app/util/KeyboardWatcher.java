/*
 * Reports soft keyboard changes from the height of the decor view's visible frame, read on every
 * global layout. The first reading becomes the baseline. Later, a drop of more than 200 px calls
 * onKeyboardShown and a rise of more than 200 px calls onKeyboardHidden, each with the difference,
 * and the baseline then moves to the new height.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher {

    /**
     * Holds the last accepted visible height, not a keyboard height; 0 means no baseline has been
     * taken yet.
     */
    int keyboardHeight;
    private KeyboardListener listener;
    private View rootView;

    public KeyboardWatcher(final Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);

                final int curHeight = rect.height();
                System.out.println("" + curHeight);
                if (keyboardHeight != 0) {
                    if (keyboardHeight == curHeight) {
                        return;
                    }
                    // a change of more than 200px counts as the keyboard opening or closing
                    if (keyboardHeight - curHeight > 200) {
                        if (listener != null) {
                            listener.onKeyboardShown(keyboardHeight - curHeight);
                        }
                    } else if (curHeight - keyboardHeight > 200) {
                        if (listener != null) {
                            listener.onKeyboardHidden(curHeight - keyboardHeight);
                        }
                    } else {
                        // Changes of 200 px or less keep the old baseline, so 1800 to 1700 is
                        // ignored, and a later 1550 is compared with 1800 and reported as shown
                        // with 250.
                        return;
                    }
                }
                keyboardHeight = curHeight;
            }
        });
    }

    public static void watch(Activity activity, KeyboardListener listener) {
        new KeyboardWatcher(activity).setListener(listener);
    }


    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int keyboardHeight);
    }

}
