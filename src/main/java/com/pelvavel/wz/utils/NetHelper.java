/*
 * Sends every server call as a POST through one AsyncHttpClient per instance. Each public method
 * picks an endpoint from MyConfig and passes the caller's handler and parameters to post, which
 * adds the common fields and sends. The reply, or a network failure, goes straight to that
 * handler. Methods that take a mobile number or a code build their own params instead of taking
 * them from the caller.
 */
package com.pelvavel.wz.utils;

import android.content.Context;

import com.litesuits.common.assist.Network;
import com.litesuits.common.utils.PackageUtil;
import com.litesuits.common.utils.TelephoneUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Locale;

/**
 * 服务器接口：每个请求都带上公共参数后 POST 到 MyConfig 中对应的地址。
 */
public class NetHelper {

	private Context context;
	/**
	 * Shared by all requests from this instance; a new NetHelper, such as the one MyDialog creates
	 * on each tap, gets its own client.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();

	public NetHelper(Context context) {
		this.context = context;
	}

	/**
	 * 公共参数：用户、设备与应用信息
	 */
	private void addCommonParams(RequestParams params) {
		// Adds to the caller's params object itself, so after a call that object also holds these
		// fields. Uid is "0" until a uid has been stored.
		params.add("Uid", AppUtils.getDataKeeper(context).get("uid", "0"));
		params.add("IMEI", TelephoneUtil.getIMEI(context));
		params.add("packName", PackageUtil.getAppPackageInfo(context).packageName);
		params.add("appkey", MyConfig.appkey);
		params.add("channel", MyUtils.getChannel(context));
		params.add("appVer", PackageUtil.getAppPackageInfo(context).versionName);
		// The connected-type int becomes text by being appended to "".
		params.add("net_t", Network.getConnectedType(context) + "");
		params.add("Lu", Locale.getDefault().getLanguage());
		// mac and idfa are always sent, but empty.
		params.add("mac", "");
		params.add("idfa", "");
		params.add("os", android.os.Build.VERSION.RELEASE);
		// platform is always "1" in this class.
		params.add("platform", "1");
	}

	private void post(String url, AsyncHttpResponseHandler handler, RequestParams params) {
		// A null params is replaced with an empty one, so a caller with no fields of its own may
		// pass null.
		if (params == null) {
			params = new RequestParams();
		}
		// Common fields go in after the caller's own.
		addCommonParams(params);
		// Returns at once; the handler receives the result later.
		client.post(context, url, params, handler);
	}

	/** 登录（按设备创建或找到用户） */
	public void userLogin(AsyncHttpResponseHandler handler, RequestParams params) {
		post(MyConfig.loginUrl, handler, params);
	}

	/** 每日签到 */
	public void userSign(AsyncHttpResponseHandler handler, RequestParams params) {
		post(MyConfig.signUrl, handler, params);
	}

	/** 用户已完成的新手任务 */
	public void getBeginTask(AsyncHttpResponseHandler handler, RequestParams params) {
		post(MyConfig.getBeginTaskUrl, handler, params);
	}

	/** 上报新手任务事件（1 绑定手机，2 完善资料，3 绑定微信） */
	public void pushBeginTask(AsyncHttpResponseHandler handler, RequestParams params) {
		post(MyConfig.pushBeginTaskUrl, handler, params);
	}

	/** 上报微信昵称 */
	public void pushWechatTask(AsyncHttpResponseHandler handler, RequestParams params) {
		post(MyConfig.pushWechatTaskUrl, handler, params);
	}

	/** 推荐任务 */
	public void getRecomment(AsyncHttpResponseHandler handler, RequestParams params) {
		post(MyConfig.recommentUrl, handler, params);
	}

	/** 收徒信息 */
	public void getApprenticeList(AsyncHttpResponseHandler handler, RequestParams params) {
		post(MyConfig.apprenticeListUrl, handler, params);
	}

	/** 客服中心 */
	public void getUsercenter(AsyncHttpResponseHandler handler, RequestParams params) {
		post(MyConfig.usercenterUrl, handler, params);
	}

	/** 职业列表 */
	public void getindustryName(AsyncHttpResponseHandler handler, RequestParams params) {
		post(MyConfig.industryUrl, handler, params);
	}

	/** 流量包与运营商号段 */
	public void liumiFlowList(AsyncHttpResponseHandler handler, RequestParams params) {
		post(MyConfig.liumiFlowListUrl, handler, params);
	}

	/** 兑换流量 */
	public void liumiExchange(AsyncHttpResponseHandler handler, RequestParams params) {
		post(MyConfig.liumiExchangeUrl, handler, params);
	}

	/** 获取短信验证码 */
	public void getSmsCode(AsyncHttpResponseHandler handler, String mobile) {
		RequestParams params = new RequestParams();
		// The mobile number is sent as given; nothing here checks its form.
		params.add("mobile", mobile);
		post(MyConfig.smsCodeUrl, handler, params);
	}

	/** 校验短信验证码并绑定手机 */
	public void verifSmsCode(AsyncHttpResponseHandler handler, String mobile, String vcode) {
		RequestParams params = new RequestParams();
		params.add("mobile", mobile);
		params.add("vcode", vcode);
		post(MyConfig.verifSmsCodeUrl, handler, params);
	}

	/** 兑换列表 */
	public void getExchange(AsyncHttpResponseHandler handler, RequestParams params) {
		post(MyConfig.exchangeUrl, handler, params);
	}

	/** 成绩单 */
	public void getReport(AsyncHttpResponseHandler handler, RequestParams params) {
		post(MyConfig.reportUrl, handler, params);
	}

	/** 填写邀请码 */
	public void verificationCode(AsyncHttpResponseHandler handler, String code) {
		RequestParams params = new RequestParams();
		params.add("code", code);
		post(MyConfig.verificationCodeUrl, handler, params);
	}

	/** 领取新手红包 */
	public void getNewUserReward(AsyncHttpResponseHandler handler, RequestParams params) {
		post(MyConfig.newUserRewardUrl, handler, params);
	}

	/** 积分明细，参数 type：0 收入，1 支出 */
	public void getPointsDetail(AsyncHttpResponseHandler handler, RequestParams params) {
		// DetailActivity passes type "0" or "1".
		post(MyConfig.pointsDetailUrl, handler, params);
	}
}
