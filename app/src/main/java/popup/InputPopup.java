/*
 * Holds a context only to turn 8dp into pixels, then runs a repeating sideways translation on the
 * field it is given.
 */
package popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * Draws attention to an input field by shaking it sideways, as done when its script calls
 * shake().
 */
public class InputPopup {
    private final Context context;

    public InputPopup(Context context) {
        this.context = context;
    }

    /**
     * Five quick swings of 8dp to each side over half a second; the field ends where it started.
     */
    public void showFor(EditText editText) {
        float distance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        TranslateAnimation shake = new TranslateAnimation(0, distance, 0, 0);
        shake.setDuration(500);
        // The sine-shaped interpolation runs from −1 to 1, so the 0-to-8dp translation reaches 8dp
        // on both sides, and each of the five cycles lasts 100ms.
        shake.setInterpolator(new CycleInterpolator(5));
        editText.startAnimation(shake);
    }
}
