// Stand-in for Umeng social's CircleShareContent: only holds what is set.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class CircleShareContent extends ShareContent {
}
