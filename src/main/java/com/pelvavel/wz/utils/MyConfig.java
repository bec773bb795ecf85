/*
 * Fixed settings and the full address of each server endpoint, each address built by joining one
 * base address with a path.
 */
package com.pelvavel.wz.utils;

/**
 * 应用配置：偏好文件名、应用标识，以及服务器各接口地址。
 * The server's base address comes from the system property wz.server, so runs and tests point it
 * at the local stand-in (stubs/stubserver).
 */
public class MyConfig {

	/**
	 * Same file that AppUtils.getDataKeeper and BeiduoWall open; the uid stored there goes with
	 * every request.
	 */
	public static final String spFilename = "wz_data";

	public static final String appkey = "YOUR_APP_KEY";
	public static final String wechatAppID = "YOUR_WECHAT_APP_ID";
	public static final String wechatAppSecret = "YOUR_WECHAT_APP_SECRET";

	/** 服务器地址，以 '/' 结尾 */
	public static final String server = System.getProperty("wz.server", "http://127.0.0.1:8765/");

	/**
	 * Paths are joined exactly as written, so a base without the trailing slash, such as one
	 * ending in ":8765", would give ":8765api/login".
	 */
	public static final String loginUrl = server + "api/login";
	public static final String signUrl = server + "api/sign";
	public static final String getBeginTaskUrl = server + "api/begintask";
	public static final String pushBeginTaskUrl = server + "api/pushtask";
	public static final String pushWechatTaskUrl = server + "api/pushwechat";
	public static final String recommentUrl = server + "api/recomment";
	public static final String apprenticeListUrl = server + "api/apprentice";
	public static final String usercenterUrl = server + "api/usercenter";
	public static final String industryUrl = server + "api/industry";
	public static final String liumiFlowListUrl = server + "api/flowlist";
	public static final String liumiExchangeUrl = server + "api/flowexchange";
	public static final String smsCodeUrl = server + "api/smscode";
	public static final String verifSmsCodeUrl = server + "api/verifsms";
	public static final String exchangeUrl = server + "api/exchange";
	public static final String reportUrl = server + "api/report";
	public static final String verificationCodeUrl = server + "api/invite";
	public static final String newUserRewardUrl = server + "api/newuser";
	public static final String pointsDetailUrl = server + "api/points";
	public static final String userupdateUrl = server + "api/userupdate";
	/** 游戏页面（GameActivity 显示） */
	public static final String gameUrl = server + "game";
}
