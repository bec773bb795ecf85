// Stand-in for Umeng social's WeiXinShareContent: only holds what is set.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class WeiXinShareContent extends ShareContent {
}
