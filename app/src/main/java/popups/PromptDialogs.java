/*
 * Builds single-field text prompts on AlertDialog: PromptBuilder collects the title, start text,
 * hint, length limit, buttons and listeners, and show assembles and shows the dialog. A button
 * click first passes through the optional InterceptListener, which can veto closing, then
 * dismisses the dialog and hands the field's current text to that button's TextListener.
 * Cancelling hands the text to the cancel listener instead, without asking the intercept.
 */
package popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Dialogs that ask the user for a line of text.
 */
public class PromptDialogs {

    /**
     * Receives the text in the field when the dialog closes.
     */
    public interface TextListener {
        /**
         * text is the field's own Editable, not a copy.
         */
        void onText(CharSequence text);
    }

    /**
     * Asked before a button closes the dialog; true keeps the dialog open and the button's
     * listener is not called. which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public interface InterceptListener {
        boolean intercept(int which, CharSequence text);
    }

    /**
     * A dialog with a title, one text field and up to two buttons.
     */
    public static class PromptBuilder {
        private final Activity activity;
        private String title;
        private String message;
        private String placeholder;
        /**
         * Integer.MAX_VALUE puts no practical limit on length; zero or less adds no filter at all.
         */
        private int maxLength = Integer.MAX_VALUE;
        private String positiveText;
        private TextListener positiveListener;
        private String negativeText;
        private TextListener negativeListener;
        private TextListener cancelListener;
        private InterceptListener interceptListener;

        public PromptBuilder(Activity activity) {
            this.activity = activity;
        }

        public PromptBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The text the field starts with.
         */
        public PromptBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public PromptBuilder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        /**
         * The hint shown while the field is empty.
         */
        public PromptBuilder setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public PromptBuilder setPositive(String text, TextListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public PromptBuilder setNegative(String text, TextListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Called when the dialog is cancelled with the back key or a touch outside it.
         */
        public PromptBuilder setOnCancel(TextListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public PromptBuilder setIntercept(InterceptListener listener) {
            this.interceptListener = listener;
            return this;
        }

        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    activity.getResources().getDisplayMetrics());
        }

        public AlertDialog show() {
            final EditText input = new EditText(activity);
            input.setSingleLine(true);
            // Filters also apply to setText, so the start text is cut too: maxLength 3 with
            // message "abcdef" shows "abc".
            if (maxLength > 0) {
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            if (placeholder != null) {
                input.setHint(placeholder);
            }
            if (message != null) {
                input.setText(message);
                // The cursor goes to the end of the start text, so typing appends to it.
                input.setSelection(input.getText().length());
            }
            FrameLayout frame = new FrameLayout(activity);
            // The frame gives side padding that the bare EditText would lack inside the dialog.
            frame.setPadding(dp(20), dp(8), dp(20), 0);
            frame.addView(input);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(frame);
            if (title != null) {
                builder.setTitle(title);
            }
            // The buttons get their real listeners after show, so that an intercept can keep the
            // dialog open.
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, null);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, null);
            }
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // The intercept is not consulted here, so a cancel cannot be vetoed.
                    if (cancelListener != null) {
                        cancelListener.onText(input.getText());
                    }
                }
            });
            final AlertDialog dialog = builder.create();
            // AlertDialog creates its buttons only when shown, so binding must come after show.
            dialog.show();
            bind(dialog, input, DialogInterface.BUTTON_POSITIVE, positiveListener);
            bind(dialog, input, DialogInterface.BUTTON_NEGATIVE, negativeListener);
            return dialog;
        }

        private void bind(final AlertDialog dialog, final EditText input, final int which, final TextListener listener) {
            View button = dialog.getButton(which);
            // A button that was not configured is null here and gets no listener.
            if (button == null) {
                return;
            }
            // Replacing the click listener removes AlertDialog's own dismiss-on-click, so the
            // dialog closes only through the dismiss below.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interceptListener != null && interceptListener.intercept(which, input.getText())) {
                        return;
                    }
                    // Dismissed before the listener runs; a dismiss does not fire the cancel
                    // listener, so only this button's listener receives the text.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onText(input.getText());
                    }
                }
            });
        }
    }
}
