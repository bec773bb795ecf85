// Stand-in for Umeng social's SinaShareContent: only holds what is set.
package com.umeng.socialize.media;

public class SinaShareContent extends ShareContent {
}
