/*
 * Shows a modal reminder dialog over a half-dimmed background. The dialog is 80% of the screen
 * width, ignores touches outside it and closes when its cancel button is tapped.
 */
package com.pelvavel.wz.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelvavel.wz.R;

public class TrafficRemindDialog extends Dialog{

    private Context context;

    public TrafficRemindDialog(Context context) {
        super(context, R.style.pop_dialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win=this.getWindow();
        // The no-title feature must be requested before setContentView below, or the window throws
        // instead of showing the dialog.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpw=win.getAttributes();

        lpw.dimAmount=0.5f;
        win.setAttributes(lpw);
        // The 0.5 dim amount set above only takes effect once this flag is on.
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_traffic_remind);
        Button bt_cancel = (Button) findViewById(R.id.btn_cancel);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_rl);
        ViewGroup.LayoutParams params = rl.getLayoutParams();
        // The width comes from the physical screen width, so a 1080-pixel-wide screen gives a
        // 864-pixel-wide dialog.
        params.width=(int)(0.8f*context.getResources().getDisplayMetrics().widthPixels);
        rl.setLayoutParams(params);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
