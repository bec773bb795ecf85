/*
 * Shows the user's apprentice summary (total income, counts and reward conversions for both
 * levels) and lets them share an invitation through a social SDK. onCreate binds the views,
 * registers the share handlers and then fetches the apprentice data asynchronously. refreshView
 * parses the response, fills the views, and stores URLs, raw list JSON and share entries in
 * fields. Click handlers later read those fields: the card, guide and detail screens receive the
 * stored values, and the share popup picks a ShareModel by platform code before posting. Since the
 * fields start empty, taps made before the response arrives pass empty strings.
 */
package com.pelvavel.wz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.common.data.DataKeeper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelvavel.wz.activity.MyCardActivity;
import com.pelvavel.wz.activity.TuDetailActivity;
import com.pelvavel.wz.activity.WebViewActivity;
import com.pelvavel.wz.utils.MyConfig;
import com.pelvavel.wz.utils.Mylog;
import com.pelvavel.wz.utils.NetHelper;
import com.pelvavel.wz.view.ShapeLoadingDialog;
import com.pelvavel.wz.view.SharePopupWindow;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the guide row, both income rows and the share button; onClick
 * routes them by view id.
 */
public class TuActivity extends ActionBarActivity implements View.OnClickListener {
	private Context context;
	// 共擦到账总收入
	private TextView all_income;
	// 收徒卡片
	private TextView card_textview;
	// 收徒攻略
	private RelativeLayout gonglue;
	// 徒弟收益
	private RelativeLayout tudi;
	// 徒孙收益
	private RelativeLayout tusun;
	// 收徒中心
	private Button shareBtn;
	// litesuits
	private DataKeeper dataKeeper;
	private ShapeLoadingDialog loadingDialog;
	private NetHelper netHelper;
	// 数据
	// 收徒攻略
	private String lvUrl = "";
	// 二维码
	private String qrurl = "";
	// 收徒人数
	private TextView tuNum;// 收徒人数
	private TextView sunNum;// 收孙人数
	// 吧唧
	private TextView tuCut;// 徒弟吧唧
	private TextView sunCut;// 徒孙吧唧
	// 收徒列表
	private String apprenticestr = "";
	// 收孙列表
	private String disciplestr = "";
	// 友盟分享start
	UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
	/**
	 * Appended to in refreshView and scanned in order by getShareModel; it is never cleared here.
	 */
	private ArrayList<ShareModel> shareModels = new ArrayList<ShareModel>();

	/**
	 * One entry of the response's shareList; sharePlatform holds the code ("wx", "pyq", "swb" or
	 * "qq") that getShareModel matches against.
	 */
	class ShareModel {
		public String shareTitle;
		public String shareDes;
		public String shareImageUrl;
		public String sharePlatform;
		public String shareUrl;
	}

	// 友盟分享end

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tu);
		// toolbar
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Kept as a field because anonymous callbacks and listeners use it for toasts, analytics
		// events and intents.
		context = this;
		dataKeeper = new DataKeeper(this, MyConfig.spFilename);
		netHelper = new NetHelper(this);
		loadingDialog = new ShapeLoadingDialog(this);
		loadingDialog.setLoadingText("加载中...");
		// Views must be bound before initData, because refreshView writes into them once the
		// response returns.
		setupViews();
		initSocialSDK();
		initData();
	}

	@Override
	protected void onResume() {

		// Analytics session tracking needs onResume and onPause paired in every activity it should
		// count.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {

		MobclickAgent.onPause(this);
		super.onPause();
	}

	// 分享
	private void initSocialSDK() {
		// Two handlers with the same credentials are registered; the second is marked for the
		// circle target, so SHARE_MEDIA.WEIXIN_CIRCLE posts have a handler.
		UMWXHandler wxHandler = new UMWXHandler(this, MyConfig.wechatAppID, MyConfig.wechatAppSecret);
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(this, MyConfig.wechatAppID, MyConfig.wechatAppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
	}

	// 加载数据
	private void initData() {
		loadingDialog.show();
		// The dialog is shown first and closed by whichever callback runs; onFinish runs after
		// either onSuccess or onFailure, so it is closed even if onSuccess returns early.
		netHelper.getApprenticeList(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The isShowing check keeps the later onFinish call from dismissing a dialog that
				// is already closed.
				if (loadingDialog.getDialog().isShowing()) {
					loadingDialog.dismiss();
				}
				if (responseBody != null) {
					try {
						Mylog.e("shoutu success", new String(responseBody, "UTF-8"));
						// A null body skips parsing, so the views keep their layout defaults.
						refreshView(new String(responseBody, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (loadingDialog.getDialog().isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFinish() {
				if (loadingDialog.getDialog().isShowing()) {
					loadingDialog.dismiss();
				}
				super.onFinish();
			}
		}, new RequestParams());
	}

	// 进入收徒孙详情
	private void tuDetail(int type) {
		// Type 0 opens the apprentice view and 1 the disciple view; both raw lists are always sent
		// so the detail screen can use either.
		MobclickAgent.onEvent(context, "shoutumingxi");
		Intent i = new Intent(context, TuDetailActivity.class);
		i.putExtra("type", type);
		i.putExtra("tu", apprenticestr);
		i.putExtra("sun", disciplestr);
		context.startActivity(i);
	}

	private void refreshView(String json) {
		try {
			Mylog.e("json", json);
			JSONObject objt = new JSONObject(json);
			// "data" is read as a string and parsed again, which accepts either a nested object or
			// a JSON-encoded string. A missing key yields "" and throws, so nothing on screen
			// changes.
			JSONObject obj = new JSONObject(objt.optString("data"));
			String helpUrl = obj.optString("apprentice_help");
			String qrCode = obj.optString("qr_code");
			String income = obj.optString("apprentice_income");
			// getJSONArray and getInt throw on a missing or mistyped key before any view is
			// touched, so a partial response leaves the whole screen unchanged.
			JSONArray apprentice = obj.getJSONArray("apprentice");
			JSONArray disciple = obj.getJSONArray("disciple");
			int apprenticeRewardConversion = obj.getInt("apprenticeRewardConversion");// 徒
			int discipleRewardConversion = obj.getInt("discipleRewardConversion");// 孙

			tuCut.setText(apprenticeRewardConversion+"贝壳");
			// Values above 10000 are shown in units of ten thousand with two decimals: 25000
			// becomes 2.5 and is shown as "2.50万贝壳". Exactly 10000 is not above the limit and
			// stays "10000贝壳".
			if (apprenticeRewardConversion > 10000) {
				double p1 = apprenticeRewardConversion / 10000.0;
				DecimalFormat df = new DecimalFormat("#.00");
				tuCut.setText(df.format(p1) + "万贝壳");
			}
			
			sunCut.setText(discipleRewardConversion + "贝壳");
			if (discipleRewardConversion > 10000) {
				double p1 = discipleRewardConversion / 10000.0;
				DecimalFormat df = new DecimalFormat("#.00");
				sunCut.setText(df.format(p1) + "万贝壳");
			}
			// optString returns the array's JSON text, which is stored for the detail screen
			// rather than the parsed arrays.
			apprenticestr = obj.optString("apprentice");
			disciplestr = obj.optString("disciple");
			lvUrl = helpUrl;
			qrurl = qrCode;
			// 分享信息
			JSONArray shareList = new JSONArray(obj.optString("shareList", "[]"));
			if (shareList != null && shareList.length() > 0) {
				for (int i = 0; i < shareList.length(); i++) {
					ShareModel model = new ShareModel();
					model.shareTitle = shareList.getJSONObject(i).optString("stitle");
					model.shareDes = shareList.getJSONObject(i).optString("sdes");
					model.shareImageUrl = shareList.getJSONObject(i).optString("simg");
					model.sharePlatform = shareList.getJSONObject(i).optString("platform");
					model.shareUrl = shareList.getJSONObject(i).optString("surl");
					shareModels.add(model);
				}
			}

			all_income.setText(income + "贝壳");
			// An empty array leaves the count text at its layout value rather than writing "0人".
			if (apprentice.length() > 0) {
				tuNum.setText(apprentice.length() + "人");
			}
			if (disciple.length() > 0) {
				sunNum.setText(disciple.length() + "人");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar's up arrow is handled by simply closing this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 控件初始化
	private void setupViews() {
		card_textview = (TextView) findViewById(R.id.mycard_text);
		// The card screen reads qrurl at click time, so it gets the parsed value only if the
		// response has already arrived.
		card_textview.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent card = new Intent(context, MyCardActivity.class);
				card.putExtra("url", qrurl);
				context.startActivity(card);
			}
		});
		gonglue = (RelativeLayout) findViewById(R.id.shoutu_des);
		gonglue.setOnClickListener(this);
		tudi = (RelativeLayout) findViewById(R.id.left_layout);
		tusun = (RelativeLayout) findViewById(R.id.right_layout);
		tudi.setOnClickListener(this);
		tusun.setOnClickListener(this);
		all_income = (TextView) findViewById(R.id.a_income);
		tuNum = (TextView) findViewById(R.id.text_tunum);
		sunNum = (TextView) findViewById(R.id.text_tunum2);
		tuCut = (TextView) findViewById(R.id.tudi_in);
		sunCut = (TextView) findViewById(R.id.tudi_in2);
		shareBtn = (Button) findViewById(R.id.btn_command);
		shareBtn.setOnClickListener(this);
	}

	// 点击分享
	private void share() {

		MobclickAgent.onEvent(context, "shoutufenxiang");

		// The popup is anchored to the root layout; each callback forwards to the matching share2
		// method.
		new SharePopupWindow(this, "fenxiang", findViewById(R.id.tu_layout_par), new SharePopupWindow.shareInter() {

			@Override
			public void wechat() {
				share2Wechat();
			}

			@Override
			public void monments() {
				share2Monments();
			}

			@Override
			public void weibo() {
				share2Weibo();

			}

			@Override
			public void qq() {
				share2QQ();
			}
		});
	}

	// 微信分享
	private void share2Wechat() {
		// A null model means no shareList entry has code "wx", and the tap then does nothing at
		// all.
		ShareModel model = getShareModel("wx");
		if (model != null) {
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			// Description, title, link and image all come from the matched server entry.
			weixinContent.setShareContent(model.shareDes);
			weixinContent.setTitle(model.shareTitle);
			weixinContent.setTargetUrl(model.shareUrl);
			weixinContent.setShareImage(new UMImage(this, model.shareImageUrl));
			mController.setShareMedia(weixinContent);
			mController.postShare(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {
					Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					// Only a 200 result code shows feedback; other codes show nothing for this
					// platform.
					if (eCode == 200) {
						Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private void share2Monments() {
		ShareModel model = getShareModel("pyq");
		// Unlike the other platforms, a missing "pyq" entry is logged before returning.
		if (model == null) {
			Mylog.e("moments", "null");
		} else {
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(model.shareDes);
			circleMedia.setTitle(model.shareTitle);
			circleMedia.setShareImage(new UMImage(context, model.shareImageUrl));
			circleMedia.setTargetUrl(model.shareUrl);
			mController.setShareMedia(circleMedia);
			mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {
					Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					if (eCode == 200) {
						Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
					} else {
						String eMsg = "";
						// -101 is the one code given a readable reason; every other failure shows
						// only its number.
						if (eCode == -101) {
							eMsg = "没有授权";
						}
						Toast.makeText(context, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private void share2Weibo() {
		ShareModel model = getShareModel("swb");
		if (model != null) {
			SinaShareContent sinaShareContent = new SinaShareContent();
			// The link is appended to the description text itself, in addition to being set as the
			// target URL.
			sinaShareContent.setShareContent(model.shareDes + model.shareUrl);
			sinaShareContent.setTitle(model.shareTitle);
			sinaShareContent.setTargetUrl(model.shareUrl);
			sinaShareContent.setShareImage(new UMImage(context, model.shareImageUrl));
			mController.setShareMedia(sinaShareContent);
			mController.postShare(context, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {
					Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					if (eCode == 200) {
						Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
					} else {
						String eMsg = "";
						if (eCode == -101) {
							eMsg = "没有授权";
						}
						// Failures show the numeric code, plus the authorization message when the
						// code is -101.
						Toast.makeText(context, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private void share2QQ() {
		ShareModel model = getShareModel("qq");
		if (model != null) {
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(model.shareDes);
			qqShareContent.setTitle(model.shareTitle);
			qqShareContent.setShareImage(new UMImage(context, model.shareImageUrl));
			qqShareContent.setTargetUrl(model.shareUrl);
			mController.setShareMedia(qqShareContent);
			mController.postShare(context, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {
					Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					// As with the WEIXIN post, failures show no toast here.
					if (eCode == 200) {
						Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	// 按钮监听
	@Override
	public void onClick(View v) {
		// Both income rows go through tuDetail and differ only in the type they pass.
		switch (v.getId()) {
		case R.id.btn_command:
			// 分享
			share();
			break;
		case R.id.shoutu_des:
			// 收徒攻略
			MobclickAgent.onEvent(context, "shoutugonglue");
			Intent web = new Intent(this, WebViewActivity.class);
			web.putExtra("title", "收徒攻略");
			// lvUrl is read at click time, so a tap before the response opens the web view with an
			// empty URL.
			web.putExtra("url", lvUrl);
			context.startActivity(web);
			break;
		case R.id.left_layout:
			// 徒弟收益
			tuDetail(0);
			break;

		case R.id.right_layout:
			// 徒孙收益
			tuDetail(1);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取分享model
	 * 
	 * @param platform
	 * @return
	 */
	private ShareModel getShareModel(String platform) {
		// Linear scan returning the first entry whose platform code equals the argument exactly
		// (case-sensitive); with duplicates, the earliest added wins, and no match returns null.
		Mylog.e("shareModels", shareModels.size());
		if (shareModels.size() >= 1) {
			for (int i = 0; i < shareModels.size(); i++) {
				Mylog.e(platform,shareModels.get(i).sharePlatform);
				// Calling equals on the argument is null-safe for entries whose platform string is
				// null, because the argument is always one of the four literal codes.
				if (platform.equals(shareModels.get(i).sharePlatform)) {
					return shareModels.get(i);
				}
			}
		}
		return null;
	}
}
