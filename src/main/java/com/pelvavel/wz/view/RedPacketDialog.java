/*
 * Displays three values handed in by the caller, with only a close button.
 */
package com.pelvavel.wz.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvavel.wz.R;

/**
 * Shows the user's red packet: its balance, its validity and how many were received, as the last
 * login reported them.
 */
public class RedPacketDialog extends Dialog {

    /**
     * Set at construction and read in onCreate when the dialog is first shown. They are shown as
     * plain text, so a null shows as "null".
     */
    private String hb_balance, hb_effective, hb_snum;

    public RedPacketDialog(Activity activity, String hb_balance, String hb_effective, String hb_snum) {
        super(activity, R.style.pop_dialog);
        this.hb_balance = hb_balance;
        this.hb_effective = hb_effective;
        this.hb_snum = hb_snum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // E.g. balance "120" and count "3" show as 红包余额：120贝壳 and 已领红包：3个.
        this.setContentView(R.layout.dialog_red_packet);
        ((TextView) findViewById(R.id.tv_hb_balance)).setText("红包余额：" + hb_balance + "贝壳");
        ((TextView) findViewById(R.id.tv_hb_effective)).setText("有效期：" + hb_effective);
        ((TextView) findViewById(R.id.tv_hb_snum)).setText("已领红包：" + hb_snum + "个");
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
