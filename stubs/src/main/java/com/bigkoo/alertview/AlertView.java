// Stand-in for AlertView (com.bigkoo.alertview): an alert or action sheet dialog over android views.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    public static class Builder {
        private Context context;
        private Style style = Style.Alert;
        private String title;
        private String message;
        private String cancel;
        private String[] others;
        private OnItemClickListener onItemClickListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setStyle(Style style) {
            if (style != null) this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setOthers(String[] others) {
            this.others = others;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public AlertView build() {
            return new AlertView(this);
        }
    }

    private static final int BLUE = Color.parseColor("#007AFF");

    private final Builder builder;
    private final Dialog dialog;
    private OnDismissListener onDismissListener;

    public AlertView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        // The alert is shown as a Dialog window with no open or close animation, whereas AlertView
        // adds its own view to the activity's decor view and animates it in and out.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        boolean sheet = builder.style == Style.ActionSheet;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(rounded(Color.WHITE, dp(12)));
        root.addView(panel, matchWidth());

        if (builder.title != null) panel.addView(label(builder.title, 17, Color.BLACK, true), matchWidth());
        if (builder.message != null) panel.addView(label(builder.message, 14, Color.DKGRAY, false), matchWidth());

        String[] others = builder.others == null ? new String[0] : builder.others;
        boolean row = !sheet && others.length + (builder.cancel == null ? 0 : 1) <= 2;
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(row ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (!sheet && builder.cancel != null) addButton(buttons, builder.cancel, -1, row, true);
        for (int i = 0; i < others.length; i++) addButton(buttons, others[i], i, row, false);
        panel.addView(buttons, matchWidth());

        if (sheet && builder.cancel != null) {
            LinearLayout cancelPanel = new LinearLayout(context);
            cancelPanel.setBackground(rounded(Color.WHITE, dp(12)));
            addButton(cancelPanel, builder.cancel, -1, true, true);
            LinearLayout.LayoutParams lp = matchWidth();
            lp.topMargin = dp(8);
            root.addView(cancelPanel, lp);
        }
        root.setPadding(dp(10), dp(10), dp(10), dp(10));
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(sheet);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(sheet ? Gravity.BOTTOM : Gravity.CENTER);
            window.setLayout(sheet ? ViewGroup.LayoutParams.MATCH_PARENT : dp(290), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) onDismissListener.onDismiss(AlertView.this);
        });
    }

    private void addButton(LinearLayout parent, String text, final int position, boolean row, boolean bold) {
        TextView button = label(text, 16, BLUE, bold);
        button.setGravity(Gravity.CENTER);
        button.setMinHeight(dp(44));
        button.setOnClickListener(v -> {
            if (builder.onItemClickListener != null) builder.onItemClickListener.onItemClick(AlertView.this, position);
            dismiss();
        });
        parent.addView(button, row
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : matchWidth());
    }

    private TextView label(String text, int sp, int color, boolean bold) {
        TextView view = new TextView(builder.context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        if (bold) view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setPadding(dp(16), dp(10), dp(16), dp(10));
        return view;
    }

    private static LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static GradientDrawable rounded(int color, int radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    private int dp(int value) {
        return (int) (value * builder.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
