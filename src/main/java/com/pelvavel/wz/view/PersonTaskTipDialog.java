package com.pelvavel.wz.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.pelvavel.wz.R;

/**
 * Tells a user with no finished personal tasks that binding the phone, binding WeChat and
 * completing the profile earn points.
 */
public class PersonTaskTipDialog extends Dialog {

    public PersonTaskTipDialog(Activity activity) {
        super(activity, R.style.pop_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_person_task_tip);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
