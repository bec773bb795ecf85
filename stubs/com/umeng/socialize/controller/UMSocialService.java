// Stand-in for Umeng social's share/sign-in service: logs each call, reports success; nickname from property "wz.wechat.nickname".
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.ShareContent;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

    private ShareContent media;

    public void setShareMedia(ShareContent media) {
        this.media = media;
        Log.i("stubs", "UMSocialService.setShareMedia " + media);
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        Log.i("stubs", "UMSocialService.postShare " + platform + " " + media);
        listener.onStart();
        listener.onComplete(platform, 200, new SocializeEntity());
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        Log.i("stubs", "UMSocialService.doOauthVerify " + platform);
        listener.onStart(platform);
        listener.onComplete(new Bundle(), platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        Log.i("stubs", "UMSocialService.getPlatformInfo " + platform);
        listener.onStart();
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("nickname", System.getProperty("wz.wechat.nickname", "微信用户"));
        listener.onComplete(200, info);
    }
}
