package com.pelvavel.wz.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelvavel.wz.R;
import com.pelvavel.wz.utils.Mylog;

/**
 * The share sheet: shows itself at the bottom of the parent view with WeChat, Moments, Weibo and
 * QQ. A choice closes the sheet and calls the matching method of shareInter.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    public interface shareInter {
        void wechat();

        void monments();

        void weibo();

        void qq();
    }

    private String tag;
    private shareInter inter;

    /**
     * @param tag names the share in the log
     */
    public SharePopupWindow(Activity activity, String tag, View parent, shareInter inter) {
        super(activity);
        this.tag = tag;
        this.inter = inter;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_share, null);
        view.findViewById(R.id.share_wechat).setOnClickListener(this);
        view.findViewById(R.id.share_moments).setOnClickListener(this);
        view.findViewById(R.id.share_weibo).setOnClickListener(this);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
        view.findViewById(R.id.share_cancel).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for taps outside and the back key to close the sheet.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.share_wechat:
                Mylog.e(tag, "wechat");
                inter.wechat();
                break;
            case R.id.share_moments:
                Mylog.e(tag, "moments");
                inter.monments();
                break;
            case R.id.share_weibo:
                Mylog.e(tag, "weibo");
                inter.weibo();
                break;
            case R.id.share_qq:
                Mylog.e(tag, "qq");
                inter.qq();
                break;
            default:
                break;
        }
    }
}
