// Replacement for the AlertView library: a centred alert or a bottom action sheet, built in code on a Dialog.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    private static final int COLOR_OTHER = 0xff007aff;
    private static final int COLOR_DESTRUCTIVE = 0xffff3b30;
    private static final int COLOR_CANCEL = 0xff666666;
    private static final int COLOR_LINE = 0xffdddddd;

    private final Context context;
    private final Style style;
    private final OnItemClickListener listener;
    private final Dialog dialog;
    private final LinearLayout extContainer;
    private final float density;

    /**
     * Buttons are numbered from 0: the destructive ones first, then the others; cancel reports -1.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
            Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.style = style;
        this.listener = onItemClickListener;
        this.density = context.getResources().getDisplayMetrics().density;

        List<String> items = new ArrayList<String>();
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        int destructiveCount = destructive == null ? 0 : destructive.length;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (title != null) {
            TextView tv = text(title, Color.BLACK, 18);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            panel.addView(tv);
        }
        if (msg != null) {
            TextView tv = text(msg, 0xff333333, 15);
            panel.addView(tv);
        }
        extContainer = new LinearLayout(context);
        extContainer.setOrientation(LinearLayout.VERTICAL);
        panel.addView(extContainer);

        boolean row = style == Style.Alert && cancel != null && items.size() == 1;
        if (row) {
            // Alert with one choice: cancel and the choice side by side.
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.addView(button(cancel, COLOR_CANCEL, -1),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            View sep = new View(context);
            sep.setBackgroundColor(COLOR_LINE);
            buttons.addView(sep, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            buttons.addView(button(items.get(0), destructiveCount > 0 ? COLOR_DESTRUCTIVE : COLOR_OTHER, 0),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            panel.addView(line());
            panel.addView(buttons);
        } else {
            // A scrolling column of choices, for long lists such as the industries.
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < items.size(); i++) {
                if (i > 0 || title != null || msg != null) {
                    list.addView(line());
                }
                list.addView(button(items.get(i), i < destructiveCount ? COLOR_DESTRUCTIVE : COLOR_OTHER, i));
            }
            ScrollView scroll = new ScrollView(context);
            scroll.addView(list);
            panel.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (cancel != null) {
                if (style == Style.ActionSheet) {
                    // The sheet's cancel sits apart below the choices.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = dp(8);
                    TextView b = button(cancel, COLOR_CANCEL, -1);
                    b.setBackgroundColor(Color.WHITE);
                    root.addView(b, lp);
                } else {
                    panel.addView(line());
                    panel.addView(button(cancel, COLOR_CANCEL, -1));
                }
            }
        }

        // Unlike the AlertView library, which attaches its views to the activity's decor view and
        // animates them in and out, this stub shows them in a plain Dialog without animation; that
        // is why Start can read it through ShadowDialog.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (style == Style.ActionSheet) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setGravity(Gravity.CENTER);
            window.setLayout(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public AlertView addExtView(View extView) {
        if (extView.getParent() instanceof ViewGroup) {
            ((ViewGroup) extView.getParent()).removeView(extView);
        }
        extContainer.addView(extView);
        return this;
    }

    public AlertView setOnDismissListener(final OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                onDismissListener.onDismiss(AlertView.this);
            }
        });
        return this;
    }

    /** Lifts the dialog by the given pixels, e.g. above the soft keyboard. */
    public void setMarginBottom(int marginBottom) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // For a bottom window y counts up from the edge; for a centred one it counts down.
        lp.y = style == Style.ActionSheet ? marginBottom : -marginBottom;
        window.setAttributes(lp);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private TextView text(String s, int color, int sp) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(sp);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), dp(12), dp(16), dp(4));
        return tv;
    }

    private TextView button(String s, int color, final int position) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(17);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(8), dp(12), dp(8), dp(12));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(AlertView.this, position);
                }
                dialog.dismiss();
            }
        });
        return tv;
    }

    private View line() {
        View v = new View(context);
        v.setBackgroundColor(COLOR_LINE);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return v;
    }

    private int dp(int value) {
        return (int) (value * density + 0.5f);
    }
}
