/*
 * Lets the signed-in user edit a profile (nickname, avatar, sex, birthday and industry) and posts
 * the changes to the server. onCreate builds the helpers, then initData fetches the industry list.
 * Only after that list parses does setupViews wire the row clicks, build the dialogs and fill the
 * fields from the "uinfo" JSON cached in DataKeeper. Each accepted dialog choice updates a
 * TextView and bumps modifyCount. The avatar goes from camera or gallery through a square crop to
 * a PNG in the cache dir. command() either just closes when nothing changed, or posts every field,
 * merges the result back into the cached JSON and finishes.
 */
package com.pelvavel.wz.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.litesuits.common.assist.Network;
import com.litesuits.common.data.DataKeeper;
import com.litesuits.common.utils.PackageUtil;
import com.litesuits.common.utils.TelephoneUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.summerxia.dateselector.widget.DateTimeSelectorDialogBuilder;
import com.umeng.analytics.MobclickAgent;
import com.pelvavel.wz.R;
import com.pelvavel.wz.utils.MyConfig;
import com.pelvavel.wz.utils.MyUtils;
import com.pelvavel.wz.utils.NetHelper;
import com.pelvavel.wz.view.ShapeLoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for its own rows, for every AlertView item click and
 * dismiss, and for the birthday selector's save.
 */
public class DetailProfileActivity extends ActionBarActivity implements
		View.OnClickListener, OnItemClickListener, OnDismissListener,
		DateTimeSelectorDialogBuilder.OnSaveListener {

	private Context context;
	private RelativeLayout nc_layout, tx_layout, xb_layout, bir_layout,
			zy_layout;
	private TextView uname, uzy, ubir, uxb;
	private CircleImageView uimg;
	private AlertView mAlertViewExt, mAlertViewExt2;// 窗口拓展例子
	private EditText etName, etName2;// 窗口拓展例子中的输入框
	private InputMethodManager imm;
	private AlertView txAlert, xbAlert, zyAlert;// 设置头像提示框；选择性别提示框
	private DataKeeper dataKeeper;
	private DateTimeSelectorDialogBuilder dialogBuilder;// 生日对话框
	private ShapeLoadingDialog loadingDialog;
	private NetHelper netHelper;
	/**
	 * Industry names in server order; an index here equals the button position in zyAlert, which
	 * is built from this array.
	 */
	private String[] zys;
	/**
	 * Path of the cropped avatar PNG in the cache dir; empty until a crop is saved, and cleared
	 * after a successful upload.
	 */
	private String filepath = "";
	/**
	 * Server sex code: 2 for male (the default), 1 for female, as set in onItemClick and read back
	 * in setupViews.
	 */
	private int sex = 2;
	/**
	 * Industry name to id, used when sending the chosen industry.
	 */
	private HashMap<String, String> zymap = new HashMap<>();
	/**
	 * Industry id to name, used to show the id stored in the cached profile.
	 */
	private HashMap<String, String> zymap2 = new HashMap<>();
	/**
	 * Set only after the avatar file is written; it gates storing the local path in the cache.
	 */
	private boolean imgModify = false;
	/**
	 * Counts accepted edits; zero makes command() close the screen without any request.
	 */
	private int modifyCount=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dp);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setHomeButtonEnabled(true); // 设置返回键可用
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		context = this;
		netHelper = new NetHelper(context);
		dataKeeper = new DataKeeper(context, MyConfig.spFilename);
		loadingDialog = new ShapeLoadingDialog(this);
		loadingDialog.setLoadingText("加载中...");

		initData();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag=true;
		switch (item.getItemId()) {
		// The toolbar arrow goes through command(), so pending edits are submitted rather than
		// dropped.
		case android.R.id.home:
			command();
			break;

		default:
			flag=super.onOptionsItemSelected(item);
		}
		return flag;
	}

	private void initData() {
		loadingDialog.show();
		// Each of onSuccess, onFailure and onFinish dismisses the loading dialog behind an
		// isShowing check, so the repeated calls do no harm.
		netHelper.getindustryName(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (loadingDialog.getDialog().isShowing()) {
					loadingDialog.dismiss();
				}
				if (responseBody != null) {
					try {
						String jsonStr = new String(responseBody, "UTF-8");
						JSONObject obj = new JSONObject(jsonStr);
						// "data" is read as a string and parsed again as an array.
						JSONArray objs = new JSONArray(obj.getString("data"));
						zys = new String[objs.length()];
						// For an element {"industryName":"A","industryId":"7"}, this gives
						// zys[i]="A", zymap A→7 and zymap2 7→A.
						for (int i = 0; i < objs.length(); i++) {
							zys[i] = objs.getJSONObject(i).getString(
									"industryName");
							zymap.put(objs.getJSONObject(i).getString(
									"industryName"), objs.getJSONObject(i)
									.getString("industryId"));
							zymap2.put(objs.getJSONObject(i)
									.getString("industryId"), objs
									.getJSONObject(i).getString("industryName"));

						}
						// This is the only call to setupViews. If the request fails or the JSON
						// throws, no row listeners are attached and the view fields stay null.
						setupViews();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFinish() {
				if (loadingDialog.getDialog().isShowing()) {
					loadingDialog.dismiss();
				}
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (loadingDialog.getDialog().isShowing()) {
					loadingDialog.dismiss();
				}
			}
		}, new RequestParams());

	}

	private void setupViews() {
		uname = (TextView) findViewById(R.id.uid_text);
		uimg = (CircleImageView) findViewById(R.id.profile_image_btn);
		uxb = (TextView) findViewById(R.id.pro_xb_txt);
		ubir = (TextView) findViewById(R.id.pro_bir_txt);
		uzy = (TextView) findViewById(R.id.pro_zy_txt);

		nc_layout = (RelativeLayout) findViewById(R.id.nc_layout);
		tx_layout = (RelativeLayout) findViewById(R.id.tx_layout);
		xb_layout = (RelativeLayout) findViewById(R.id.xb_layout);
		bir_layout = (RelativeLayout) findViewById(R.id.bir_layout);
		zy_layout = (RelativeLayout) findViewById(R.id.zy_layout);

		nc_layout.setOnClickListener(this);
		tx_layout.setOnClickListener(this);
		xb_layout.setOnClickListener(this);
		bir_layout.setOnClickListener(this);
		zy_layout.setOnClickListener(this);
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 窗口拓展例子
		mAlertViewExt = new AlertView("提示", "请输入昵称", "取消", null,
				new String[] { "完成" }, this, AlertView.Style.Alert, this);
		ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.alertext_form, null);
		etName = (EditText) extView.findViewById(R.id.etName);
		etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The dialog is lifted by 120 while the keyboard is active and the field has
				// focus, and reset to 0 otherwise.
				boolean isOpen = imm.isActive();
				mAlertViewExt.setMarginBottom(isOpen && hasFocus ? 120 : 0);
				System.out.println(isOpen);
			}
		});
		etName.setHint("请输入昵称");
		mAlertViewExt.addExtView(extView).setOnDismissListener(this);

		mAlertViewExt2 = new AlertView("提示", "请输入职业！", "取消", null,
				new String[] { "完成" }, this, AlertView.Style.Alert, this);
		ViewGroup extView2 = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.alertext_form, null);
		etName2 = (EditText) extView2.findViewById(R.id.etName);
		etName2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				boolean isOpen = imm.isActive();
				mAlertViewExt.setMarginBottom(isOpen && hasFocus ? 120 : 0);
				System.out.println(isOpen);
			}
		});
		etName2.setHint("请输入职业");
		mAlertViewExt2.addExtView(extView2);

		// 两个不需要添加拓展布局的窗口，可直接采用这种方式创建
		// 底部弹出框例子
		xbAlert = new AlertView("选择性别", null, "取消", null,
				new String[] { "男", "女" },

				this, AlertView.Style.ActionSheet, this);
		// 底部弹出框例子
		txAlert = new AlertView("上传头像", null, "取消", null, new String[] {
				"拍照", "从相册中选择" },

		this, AlertView.Style.ActionSheet, this);

		// 判断用户信息是否存在，读取本地信息
		String ustr = dataKeeper.get("uinfo", "0");

		// The default "0" fails the length test, so with no cached profile the layout placeholders
		// stay.
		if (ustr != null && ustr.length() > 5) {
			try {
				JSONObject obj = new JSONObject(ustr);
				String nick = obj.getString("nick");
				String avaUrl = obj.getString("avatar");
				// A missing key throws JSONException, which skips the rest of the fill, avatar
				// included.
				int s = obj.getInt("sex");
				String birthday = obj.getString("birthday");
				String industry = obj.getString("industry");
				// The nickname needs more than one character to be shown.
				if (nick != null && nick.length() > 1) {
					uname.setText(nick);
				}
				sex = s;
				// Any code other than 1 displays as male.
				uxb.setText("男");
				if (s == 1) {
					uxb.setText("女");
				}
				if (birthday != null && birthday.length() > 1) {
					ubir.setText(birthday);
				}
				// The cache holds the industry id; zymap2 turns it back into the display name.
				uzy.setText(zymap2.get(industry));
				Log.d("tag", "zymap2.get(industry)=" + zymap2.get(industry)
						+ ",industry=" + industry);

				// The avatar is either a server URL or the local path written after an upload;
				// anything not starting with "http" is loaded as a file.
				if (avaUrl.startsWith("http")) {
					Picasso.with(context)
							.load(avaUrl)
							.placeholder(R.drawable.profile)
							.error(R.drawable.profile)
							.into(uimg);
				} else {
					Picasso.with(context)
							.load(new File(avaUrl))
							.placeholder(R.drawable.profile)
							.error(R.drawable.profile)
							.into(uimg);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nc_layout:
			mdnc();
			break;
		case R.id.tx_layout:
			mdtx();
			break;
		case R.id.xb_layout:
			mdxb();
			break;
		case R.id.bir_layout:
			mdbir();
			break;
		case R.id.zy_layout:
			mdzy();
			break;

		case R.id.btn_command:
			// Logs an analytics event, then submits the same way as the toolbar arrow.
			MobclickAgent.onEvent(context, "ziliaotijiao");
			command();
			break;

		default:
			break;
		}

	}

	private void command() {
		// No accepted edits means no request.
		if(modifyCount<1){
			this.finish();
			return;
		}
		// 提交服务器，
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		RequestParams params = new RequestParams();
		// A saved crop path is cacheDir + "/" + millis + ".png", far over 10 characters, so this
		// test only excludes the empty default.
		if (filepath.length() > 10) {
			File file = new File(filepath);
			try {
				params.put("avatarFile", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		params.add("birthday", ubir.getText().toString());
		// Sex is sent as the numeric code, not the displayed label.
		params.put("sex", sex);
		params.add("nick", uname.getText().toString());
		params.add("Uid", dataKeeper.get("uid", "0"));
		params.add("IMEI", TelephoneUtil.getIMEI(context));
		params.add("packName", PackageUtil.getAppPackageInfo(context).packageName);
		params.add("appkey", MyConfig.appkey);
		params.add("channel", MyUtils.getChannel(context));
		params.add("appVer", PackageUtil.getAppPackageInfo(context).versionName);
		params.add("net_t", Network.getConnectedType(context) + "");
		params.add("Lu", Locale.getDefault().getLanguage());
		// mac and idfa are sent as empty values.
		params.add("mac", "");
		params.add("idfa", "");
		params.add("os", android.os.Build.VERSION.RELEASE);
		params.add("platform", "1");
		// The displayed industry name is turned back into its id through zymap.
		params.put("industry", zymap.get(uzy.getText()));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(context, MyConfig.userupdateUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (loadingDialog.getDialog().isShowing()) {
							loadingDialog.dismiss();
						}
						// Only a non-null body is treated as a successful update.
						if (responseBody != null) {
							Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
							// Reports the completed-profile event through pushTask.
							pushTask(2);// 完善数据成功
							try {
								// Merges into the existing cached JSON so keys not edited here,
								// such as a server avatar URL, are kept; "{}" starts an empty
								// object when nothing is cached.
								String ustr = dataKeeper.get("uinfo",
										"{}");
								JSONObject obj = new JSONObject(ustr);
								// A blank nickname does not overwrite the cached one.
								if (uname.getText().toString().trim().length() > 0) {
									obj.put("nick", uname.getText().toString()
											.trim());
								}
								obj.put("sex", sex);
								obj.put("birthday", ubir.getText().toString());
								obj.put("industry", zymap.get(uzy.getText()
										.toString()));
								// The local path becomes the cached avatar, so setupViews later
								// loads it as a file.
								if(imgModify&&filepath.length()>5)
								obj.put("avatar", filepath);

								filepath = "";
								dataKeeper.put("uinfo", obj.toString());
								
								// finish() sits inside the try; if the JSON work throws, the
								// screen stays open with modifyCount reset.
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// With the count reset, a later back or home press closes without
							// posting again.
							modifyCount=0;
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

				});

	}

	/**
	 * Fire-and-forget report with the fixed taskId "-100" and the given event code; all callbacks
	 * ignore the result.
	 */
	private void pushTask(int event) {

		RequestParams params = new RequestParams();
		params.add("taskId", "-100");
		params.add("event", event + "");
		netHelper.pushBeginTask(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		}, params);
	}

	/**
	 * 设置职业
	 */
	private void mdzy() {
		// With no industry list loaded, tapping the row does nothing.
		if (zys == null || zys.length < 1) {
			return;
		}
		// A new AlertView is made on each tap; onItemClick matches the sender by identity against
		// the latest one.
		zyAlert = new AlertView(null, null, null, null, zys, this, AlertView.Style.Alert,
				this);
		zyAlert.show();
	}

	/**
	 * 设置出生日期
	 */
	private void mdbir() {

		// The selector is built once, starting at year 1990; later taps reopen the same builder.
		if (dialogBuilder == null) {
			dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
			dialogBuilder.getDateWheelView().setCurrentYear("1990");
			dialogBuilder.setOnSaveListener(this);
		}
		dialogBuilder.show();

	}

	/**
	 * 设置性别
	 */
	private void mdxb() {
		xbAlert.show();
	}

	/**
	 * 设置头像
	 */
	private void mdtx() {
		txAlert.show();
	}

	private void mdnc() {
		mAlertViewExt.show();

	}

	@Override
	public void onItemClick(Object o, int position) {
		// Every item click hides the keyboard and resets the nickname dialog's margin.
		closeKeyboard();
		// position indexes zys directly because zyAlert's buttons come from that array.
		if (o == zyAlert && position != -1) {
			uzy.setText(zys[position]);
			modifyCount++;
		}
		if (o == mAlertViewExt && position != -1) {
			String name = etName.getText().toString();
			// A nickname made only of whitespace is rejected.
			if (name.isEmpty()||name.trim().length()<1) {
				Toast.makeText(this, "啥都没填呢", Toast.LENGTH_SHORT).show();
			} else {
				uname.setText(name);
				modifyCount++;
			}

		} else if (o == mAlertViewExt2 && position != -1) {
			String name = etName2.getText().toString();
			if (name.isEmpty()) {
				Toast.makeText(this, "啥都没填呢", Toast.LENGTH_SHORT).show();
			} else {
				uzy.setText(name);
				modifyCount++;
			}

		}
		if (o == xbAlert && position != -1) {
			// Button 0 (male) stores code 2, and button 1 (female) stores code 1.
			if (position == 0) {
				uxb.setText("男");
				sex = 2;
			} else {
				uxb.setText("女");
				sex = 1;
			}
			modifyCount++;
		}
		if (o == txAlert && position != -1) {
			Intent intent;

			if (position == 0) {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT is set to DCIM/image.png only when external storage is mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File path = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File f = new File(path, IMAGE_FILE_NAME);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				}
				// onActivityResult reads back the same DCIM/image.png file for this request code.
				startActivityForResult(intent, CAMERA_REQUEST_CODE);

			} else {
				// Opens the gallery picker; the picked image's Uri arrives in the result's data.
				intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
			}

		}
	}

	private void closeKeyboard() {
		// 关闭软键盘
		imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
		// 恢复位置
		mAlertViewExt.setMarginBottom(0);
	}

	@Override
	public void onSaveSelectedDate(String selectedDate) {
		// The selected date string is shown as is and later sent as "birthday".
		ubir.setText(selectedDate);
		modifyCount++;
	}

	/**
	 * Request codes that tell gallery, camera and crop results apart in onActivityResult.
	 */
	private static final int IMAGE_REQUEST_CODE = 10;
	private static final int CAMERA_REQUEST_CODE = 11;
	private static final int RESULT_REQUEST_CODE = 12;
	private static final String IMAGE_FILE_NAME = "image.png";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is never used by this activity's own requests, so it is passed over.
		if (requestCode == 0) {
			return;
		}

		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			// The gallery result is checked only for null data, not for resultCode.
			if (data == null) {
				Toast.makeText(context, "没有照片", Toast.LENGTH_SHORT).show();
			} else {
				startPhotoZoom(data.getData());
			}
			break;
		case CAMERA_REQUEST_CODE:
			// A cancelled camera shot produces no crop.
			if (resultCode != RESULT_OK) {
				break;
			}
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File path = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				File tempFile = new File(path, IMAGE_FILE_NAME);
				// Crops the file that was passed as EXTRA_OUTPUT when the camera was launched.
				startPhotoZoom(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(context, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case RESULT_REQUEST_CODE:
			if (data != null) {
				getImageToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 200x200; the result comes back under RESULT_REQUEST_CODE
		// and reaches getImageToView.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		// Because return-data is set, the crop returns a 200x200 bitmap in the "data" extra.
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		// The bitmap is used only when the crop returned it in the "data" extra.
		if (extras != null && extras.getParcelable("data") != null) {
			Bitmap photo = extras.getParcelable("data");
			// The preview is updated before the file write, so it shows even if saving fails.
			uimg.setImageBitmap(photo);

			// The timestamp name gives each crop its own file in the app cache dir.
			String path = getCacheDir().getAbsolutePath() + "/"
					+ System.currentTimeMillis() + ".png";

			try {
				File temp = new File(path);
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(temp));
				// PNG is lossless, so the quality argument of 90 has no effect.
				photo.compress(Bitmap.CompressFormat.PNG, 90, bos);
				bos.flush();
				bos.close();
				// These are updated only after the write succeeds; after an IOException the image
				// is shown but not uploaded.
				filepath = path;
				imgModify = true;
				modifyCount++;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDismiss(Object o) {
		// Closing any dialog also hides the keyboard and resets the nickname dialog's margin.
		closeKeyboard();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The first press of back closes the first showing dialog in this fixed order and consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (zyAlert != null && zyAlert.isShowing()) {
				zyAlert.dismiss();
				return flag;
			}
			if (mAlertViewExt != null && mAlertViewExt.isShowing()) {
				mAlertViewExt.dismiss();
				return flag;
			}
			if (xbAlert != null && xbAlert.isShowing()) {
				xbAlert.dismiss();
				return flag;
			}
             if (txAlert != null && txAlert.isShowing()) {
            	 txAlert.dismiss();
            	 return flag;
 			}
             if (mAlertViewExt2 != null && mAlertViewExt2.isShowing()) {
            	 mAlertViewExt2.dismiss();
            	 return flag;
 			}
		}

		// With no dialog showing, the default back handling runs instead of command().
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	@Override
	protected void onPause() {
		/**
		 * 友盟统计
		 */
		MobclickAgent.onPause(this);
		// The analytics pause here pairs with the resume call in onResume.
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 友盟统计
		 */
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
