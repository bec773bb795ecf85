/*
 * Prompts for an invitation code and checks it against a server. The typed code is checked locally
 * first and then sent through NetHelper.verificationCode. The JSON reply is handed to the caller's
 * DialogInterface: refreshView gets the integer "data" when "code" is 0, and errorMsg gets the
 * code and "msg" otherwise. The dialog closes when a reply body arrives and stays open when a
 * request fails without a body.
 */
package com.pelvavel.wz.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.pelvavel.wz.R;
import com.pelvavel.wz.receiver.DialogInterface;
import com.pelvavel.wz.utils.Mylog;
import com.pelvavel.wz.utils.NetHelper;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyDialog extends Dialog{

    private Context context;
    private RelativeLayout verbtn;
    private EditText code;
    /**
     * Called from the response handler without a null check, so callers must pass a non-null
     * callback.
     */
    private DialogInterface anInterface;

    public VerifyDialog(Context context, DialogInterface anInterface) {
        super(context, R.style.pop_dialog);
        this.context=context;
        this.anInterface=anInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win=this.getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpw=win.getAttributes();

        lpw.dimAmount=0.5f;
        win.setAttributes(lpw);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(false);
        // The casts below expect this layout to hold ver_btn as a RelativeLayout, edit_vercode as
        // an EditText and btnclose as a TextView.
        this.setContentView(R.layout.mydialog2);
        verbtn=(RelativeLayout)findViewById(R.id.ver_btn);
        code=(EditText)findViewById(R.id.edit_vercode);
        verbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verCode();
            }
        });
        TextView textView=(TextView)findViewById(R.id.btnclose);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void verCode()
    {
        String code_txt=code.getText().toString();
        // Input is not trimmed. "1234" shows the toast and sends nothing, while "12345" or "  123"
        // goes to the server.
        if (code_txt.length()<5){
            Toast.makeText(context, "请输入正确的邀请码", Toast.LENGTH_LONG).show();
        }else{
            NetHelper netHelper=new NetHelper(context);
            netHelper.verificationCode(new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // The dialog closes as soon as any body arrives, before parsing. A malformed
                    // body or missing field only prints a stack trace, and neither callback runs.
                    if (bytes!=null) {
                        dismiss();
                        try {
                            JSONObject myjson=new JSONObject(new String(bytes,"UTF-8"));
                            // This local name hides the EditText field of the same name for the
                            // rest of the block.
                            int code=myjson.getInt("code");
                            Mylog.e("code json", new String(bytes,"UTF-8"));
                            // On success an analytics event is logged and "data" must be an
                            // integer. A missing or non-numeric "data" throws JSONException, which
                            // is caught below, so refreshView is skipped.
                            if (code==0) {
                                MobclickAgent.onEvent(context, "yaoqingma");
                                dismiss();
                                anInterface.refreshView(myjson.getInt("data"));
                            }else
                            {
                                dismiss();
                                // Any nonzero code is forwarded as is together with the server's
                                // "msg" text.
                                anInterface.errorMsg(code, myjson.getString("msg"));
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A failure that carries a body closes the dialog without notifying the
                    // callback.
                    if (bytes!=null)
                        dismiss();
                }
            },code_txt);
        }
    }
}
