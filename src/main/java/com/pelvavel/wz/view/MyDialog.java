/*
 * Offers the new-user reward in a dialog that does not close on an outside touch. The get button
 * posts getNewUserReward with only the common parameters. The reply's code then decides between
 * the caller's refreshView with the points and its errorMsg, and the dialog closes before either
 * runs. The invite-code button closes the dialog and calls inputCode, and the close button just
 * dismisses.
 */
package com.pelvavel.wz.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvavel.wz.R;
import com.pelvavel.wz.receiver.DialogInterface;
import com.pelvavel.wz.utils.Mylog;
import com.pelvavel.wz.utils.NetHelper;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The new-user red packet offer. "领取" asks the server for the new-user reward; "输入邀请码"
 * hands over to the caller's inputCode().
 */
public class MyDialog extends Dialog {

    private Activity activity;
    private DialogInterface anInterface;
    private TextView getBtn;

    public MyDialog(Activity activity, DialogInterface anInterface) {
        // The activity sets up the dialog's style and later serves as the context for requests and
        // toasts.
        super(activity, R.style.pop_dialog);
        this.activity = activity;
        this.anInterface = anInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the buttons or the back key close it.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_my);
        getBtn = (TextView) findViewById(R.id.btn_get_reward);
        getBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReward();
            }
        });
        TextView codeBtn = (TextView) findViewById(R.id.btn_input_code);
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before inputCode runs.
                dismiss();
                anInterface.inputCode();
            }
        });
        TextView close = (TextView) findViewById(R.id.btnclose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void getReward() {
        // Disabled while the request runs, so one tap asks once.
        getBtn.setEnabled(false);
        NetHelper netHelper = new NetHelper(activity);
        netHelper.getNewUserReward(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Re-enabled on every reply, even one that fails to parse, so the user can tap
                // again.
                getBtn.setEnabled(true);
                // An empty body leaves the dialog open and reports nothing.
                if (bytes == null) {
                    return;
                }
                try {
                    String json = new String(bytes, "UTF-8");
                    Mylog.e("new user reward", json);
                    JSONObject obj = new JSONObject(json);
                    // getInt throws when code is missing or not a number. The catch then leaves
                    // the dialog open and calls neither callback.
                    int code = obj.getInt("code");
                    // Closed as soon as code is read, whichever branch follows.
                    dismiss();
                    if (code == 0) {
                        // E.g. {"code":0,"data":50} calls refreshView(50). A data value that isn't
                        // an integer throws after the dismiss, and then no callback runs.
                        anInterface.refreshView(obj.getInt("data"));
                    } else {
                        // E.g. code 2 with no msg calls errorMsg(2, "").
                        anInterface.errorMsg(code, obj.optString("msg"));
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The dialog stays open so the user can try again.
                getBtn.setEnabled(true);
                Toast.makeText(activity, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }, new RequestParams());
    }
}
