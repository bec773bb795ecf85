// Stand-in for Umeng social's QQShareContent: only holds what is set.
package com.umeng.socialize.media;

public class QQShareContent extends ShareContent {
}
