package com.pelvavel.wz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelvavel.wz.R;

/**
 * A small loading box (spinner and text) shown while a request runs. The screens reach the
 * underlying Dialog through getDialog() to test isShowing().
 */
public class ShapeLoadingDialog {

    private Dialog mDialog;
    private TextView mLoadingText;

    public ShapeLoadingDialog(Context context) {
        mDialog = new Dialog(context, R.style.pop_dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        mLoadingText = (TextView) view.findViewById(R.id.loading_text);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void setLoadingText(CharSequence text) {
        mLoadingText.setText(text);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public Dialog getDialog() {
        return mDialog;
    }
}
