// Stand-in for Umeng social's entity handed to share callbacks; the app never reads it.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
