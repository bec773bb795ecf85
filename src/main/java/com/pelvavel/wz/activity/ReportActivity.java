/*
 * Shows the user's earnings report from the server and lets the user share a screenshot of it to
 * social platforms. onCreate binds the views and registers the WeChat, WeChat Moments and QQ
 * handlers with the Umeng social SDK. It then calls init, whose response initData parses to fill
 * the text fields and the avatar. The share button first renders report_layout into a PNG in the
 * external cache through saveBitmap, which stores the path in viewBitmap. It then opens
 * SharePopupWindow, whose callbacks post that image through the shared mController. The screenshot
 * captures whatever the layout shows at that moment, so sharing before the report loads captures
 * the unfilled fields.
 */
package com.pelvavel.wz.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.common.data.DataKeeper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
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
import com.pelvavel.wz.R;
import com.pelvavel.wz.utils.MyConfig;
import com.pelvavel.wz.utils.Mylog;
import com.pelvavel.wz.utils.NetHelper;
import com.pelvavel.wz.view.ShapeLoadingDialog;
import com.pelvavel.wz.view.SharePopupWindow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益报告，可截图分享
 *
 */
public class ReportActivity extends ActionBarActivity {
	private Context context;
	private TextView uid, usetime, allincome, tuincome, tunum, tu, sun;
	private Button shareBtn;
	private DataKeeper dataKeeper;
	private NetHelper netHelper;
	private ShapeLoadingDialog loadingDialog;
	private CircleImageView mimg;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes the activity and counts as handled; every other item goes
		// to the default handling.
		boolean isSup = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			isSup = true;
		} else {
			isSup = super.onOptionsItemSelected(item);
		}
		return isSup;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		context = this;
		dataKeeper = new DataKeeper(context, MyConfig.spFilename);

		netHelper = new NetHelper(context);
		loadingDialog = new ShapeLoadingDialog(this);
		loadingDialog.setLoadingText("加载中...");
		setupViews();
		// Handlers are registered during creation so they are in place before the share button can
		// be pressed.
		initSocialSDK();
		init();
	}

	private void initSocialSDK() {
		UMWXHandler wxHandler = new UMWXHandler(this, MyConfig.wechatAppID,
				MyConfig.wechatAppSecret);
		wxHandler.addToSocialSDK();

		// A second WeChat handler with the same credentials; setToCircle makes this one serve
		// Moments sharing.
		UMWXHandler wxCircleHandler = new UMWXHandler(this,
				MyConfig.wechatAppID, MyConfig.wechatAppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
	}

	private Bitmap getBitmap() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.report_layout);
		// Uses the layout's measured size, so the view must already be laid out; createBitmap
		// rejects a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(),
				layout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		layout.draw(canvas);
		return bitmap;
	}

	/**
	 * Path of the last saved screenshot. It stays empty until a flush succeeds, and the share
	 * methods read whatever the last successful save left here.
	 */
	private String viewBitmap = "";

	private void saveBitmap() {
		Bitmap bitmap = getBitmap();

		// The same file name is used every time, so each share overwrites the previous screenshot.
		File file = new File(this.getExternalCacheDir(), "share.png");
		try {
			// A failure here is ignored. Opening the FileOutputStream below creates or truncates
			// the file anyway, and only a failure of that open ends the save.
			file.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// PNG is lossless, so the quality argument has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
			// The path is set only after a successful flush, so a failed write keeps the previous
			// value.
			viewBitmap = file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setupViews() {
		uid = (TextView) findViewById(R.id.txt_level);
		usetime = (TextView) findViewById(R.id.r_time);
		allincome = (TextView) findViewById(R.id.r_income);
		tuincome = (TextView) findViewById(R.id.r_tuincome);
		tunum = (TextView) findViewById(R.id.r_tunum);
		tu = (TextView) findViewById(R.id.r_tuj);
		sun = (TextView) findViewById(R.id.r_tsj);
		shareBtn = (Button) findViewById(R.id.btn_command);
		mimg = (CircleImageView) findViewById(R.id.profile_image);
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				shareReport();
			}
		});
	}

	private void shareReport() {
		// Saving runs synchronously before the popup appears, so each share target reads the fresh
		// viewBitmap.
		saveBitmap();
		// The popup is anchored to report_layout_par, and each of its four callbacks calls one
		// share2 method.
		new SharePopupWindow(ReportActivity.this, "fenxiang", findViewById(R.id.report_layout_par),
				new SharePopupWindow.shareInter() {
					public void wechat() {
						share2Wechat();
					}

					public void monments() {
						share2Monments();
					}

					public void weibo() {
						share2Weibo();
					}

					public void qq() {
						share2QQ();
					}
				});
	}

	// 友盟分享
	private void share2Wechat() {
		// Builds WeChat content around the saved image, sets it on the shared mController and
		// posts it; the listener toasts the start and the result.
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareImage(new UMImage(ReportActivity.this
				, new File(viewBitmap)));
		mController.setShareMedia(weixinContent);
		mController.postShare(context, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Code 200 counts as success. Code -101 adds a text explaining that
						// authorisation is missing, and any other code is shown only as its
						// number.
						if (eCode == 200) {
							Toast.makeText(context, "分享成功.",
									Toast.LENGTH_SHORT).show();
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(context,
									"分享失败[" + eCode + "] " + eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 友盟分享
	private void share2Monments() {
		// Same flow as share2Wechat, aimed at WeChat Moments through the circle handler registered
		// in initSocialSDK.
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareImage(new UMImage(ReportActivity.this,
				new File(viewBitmap)));
		mController.setShareMedia(circleMedia);
		mController.postShare(context,
				SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(context, "分享成功.",
									Toast.LENGTH_SHORT).show();
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(context,
									"分享失败[" + eCode + "] " + eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 友盟分享
	private void share2Weibo() {
		// Same flow as share2Wechat, aimed at Sina Weibo.
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setShareImage(new UMImage(ReportActivity.this,
				new File(viewBitmap)));
		mController.setShareMedia(sinaShareContent);

		mController.postShare(context, SHARE_MEDIA.SINA,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(context, "分享成功.",
									Toast.LENGTH_SHORT).show();
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(context,
									"分享失败[" + eCode + "] " + eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 友盟分享
	private void share2QQ() {
		// Same flow as share2Wechat, aimed at QQ through the QQ handler registered in
		// initSocialSDK.
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareImage(new UMImage(ReportActivity.this,
				new File(viewBitmap)));
		mController.setShareMedia(qqShareContent);
		// 执行分享
		mController.postShare(context, SHARE_MEDIA.QQ,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(context, "分享成功.",
									Toast.LENGTH_SHORT).show();
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(context,
									"分享失败[" + eCode + "] " + eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void init() {
		// Whichever of onSuccess, onFailure or onFinish runs dismisses the dialog; the isShowing
		// checks make repeat calls do nothing.
		loadingDialog.show();
		netHelper.getReport(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (loadingDialog.getDialog().isShowing()) {
					loadingDialog.dismiss();
				}
				if (responseBody != null) {
					try {
						// JSON errors are caught inside initData, so a malformed body leaves the
						// fields as they were.
						initData(new String(responseBody, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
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

	private void initData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// The data field is read as a string and parsed again as an object.
			JSONObject data = new JSONObject(obj.getString("data"));

			// When no uinfo is stored, the empty default object leaves the avatar as it is.
			JSONObject uinfo = new JSONObject(dataKeeper.get("uinfo","{}"));

			Mylog.e("report", obj.getString("data"));

			// Shows 0 when no uid is stored.
			uid.setText("ID:" + dataKeeper.get("uid", "0"));

			// optString returns an empty string for a missing avatar, which checkStringNull
			// rejects, so Picasso runs only with a non-empty URL.
			if(checkStringNull(uinfo.optString("avatar"))){
				Picasso.with(context).load(uinfo.getString("avatar")).placeholder(R.drawable.profile).error(R.drawable.profile).into(mimg);
			}

			// getString throws for a missing key. That jumps to the catch and skips every later
			// field, so useTime, income, apprenticeIncome, apprenticeNum, discipleReward and
			// apprenticeReward must all be present for all fields to fill.
			if (checkStringNull(data.getString("useTime"))) {
				usetime.setText(data.getString("useTime") + "天");
			}
			if (checkStringNull(data.getString("income"))) {
				// Amounts above 10000 are shown in units of ten thousand with two decimals: 25000
				// becomes 2.50万贝壳, while exactly 10000 stays 10000贝壳. A non-numeric value shows as
				// 0贝壳 because optInt falls back to 0.
				int i = data.optInt("income");
				String str = i + "贝壳";
				if (i > 10000) {
					double p1 = i / 10000d;
					DecimalFormat df = new DecimalFormat("#.00");
					str = df.format(p1) + "万贝壳";
				}
				allincome.setText(str);
			}
			if (checkStringNull(data.getString("apprenticeIncome"))) {
				int i = data.optInt("apprenticeIncome");
				String str = i + "贝壳";
				if (i > 10000) {
					double p1 = i / 10000d;
					DecimalFormat df = new DecimalFormat("#.00");
					str = df.format(p1) + "万贝壳";
				}
				tuincome.setText(str);
			}
			if (checkStringNull(data.getString("apprenticeNum"))) {
				// Shown as the raw string with 人 appended; no number formatting is applied.
				tunum.setText(data.getString("apprenticeNum") + "人");
			}
			if (checkStringNull(data.getString("discipleReward"))) {

				// Formatted the same way as income, then shown in sun.
				int i = data.optInt("discipleReward");
				String str = i + "贝壳";
				if (i > 10000) {
					double p1 = i / 10000d;
					DecimalFormat df = new DecimalFormat("#.00");
					str = df.format(p1) + "万贝壳";
				}
				sun.setText(str);
			}
			if (checkStringNull(data.getString("apprenticeReward"))) {
				// Formatted the same way as income, then shown in tu.
				int i = data.optInt("apprenticeReward");
				String str = i + "贝壳";
				if (i > 10000) {
					double p1 = i / 10000d;
					DecimalFormat df = new DecimalFormat("#.00");
					str = df.format(p1) + "万贝壳";
				}
				tu.setText(str);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private boolean checkStringNull(String str) {
		// True for any non-null string of at least one character; whitespace counts as content.
		return str != null && str.length() >= 1;
	}

	/**
	 * Created by the field initializer during construction, before onCreate; all four share
	 * methods post through this one service named myshare.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");

	@Override
	protected void onPause() {
		// Pairs with MobclickAgent.onResume so Umeng analytics can time the page.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
