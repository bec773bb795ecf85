/*
 * Help screen that fetches user-center settings through NetHelper while a loading dialog is shown.
 * From the response's data array it takes the helpUrl and ser_email entries. The email is written
 * into textview2, and tapping pb_d opens WebViewActivity with the help URL. The toolbar home
 * button finishes the screen, and pause and resume are reported to Umeng analytics.
 */
package com.pelvavel.wz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.litesuits.common.data.DataKeeper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelvavel.wz.R;
import com.pelvavel.wz.utils.NetHelper;
import com.pelvavel.wz.view.ShapeLoadingDialog;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	帮助界面
 */
public class CustomActivity extends ActionBarActivity {
	private TextView comm;
	private Context context;
	private Intent web;
	private String url="";
	private String email = "";
	private TextView textview2;
	private NetHelper netHelper;
	private ShapeLoadingDialog loadingDialog;
	private DataKeeper dataKeeper;
	private TextView email_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        //使能home键
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		web =  new Intent(this, WebViewActivity.class);
		context = this;
		netHelper = new NetHelper(this);
		loadingDialog = new ShapeLoadingDialog(this);
		loadingDialog.setLoadingText("加载中...");
		// initData is called before setupViews, yet textview2 is only used in refreshView.
		// refreshView runs from the response callback, which is delivered after onCreate returns,
		// so the view is assigned by then.
		initData();
		setupViews();
	}

	private void setupViews() {
		comm = (TextView) findViewById(R.id.pb_d);
		comm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				web.putExtra("title","常见问题");
				// url stays empty until a settings response has been parsed. A tap before that, or
				// after a failed request, passes an empty url.
				web.putExtra("url",url);
				context.startActivity(web);
			}
		});


		textview2 =(TextView) findViewById(R.id.textview2);
	}

	private void initData() {
		loadingDialog.show();
		netHelper.getUsercenter(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Dismissal is guarded by isShowing because onFinish follows onSuccess or
				// onFailure and tries to dismiss again.
				if (loadingDialog.getDialog().isShowing()){
					loadingDialog.dismiss();
				}
				if (responseBody!=null){
					try {
						String json = new String(responseBody,"UTF-8");
						JSONObject obj = new JSONObject(json);
						// data is read as a string and reparsed as an array of ckey/cval pairs.
						// For example, an entry with ckey "helpUrl" sets url from its cval. Every
						// entry is checked, so a later duplicate key overwrites an earlier one.
						JSONArray objs= new JSONArray(obj.getString("data"));
						for (int i=0;i<objs.length();i++){
							if (objs.getJSONObject(i).getString("ckey").equals("helpUrl")){
								url = objs.getJSONObject(i).getString("cval");
							}
							if (objs.getJSONObject(i).getString("ckey").equals("ser_email")){
								email =objs.getJSONObject(i).getString("cval") ;
							}
						}
						// Reached only if decoding and parsing succeed. On an encoding or JSON
						// error, the email label keeps its layout text.
						refreshView();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (loadingDialog.getDialog().isShowing()){
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFinish() {
				if (loadingDialog.getDialog().isShowing()){
					loadingDialog.dismiss();
				}
				super.onFinish();
			}
		}, new RequestParams());
	}

	/**
	 * 刷新数据
	 */
	private void refreshView() {
		textview2.setText("客服邮箱（"+email+"）");
	}

	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	     // The home button finishes the screen and returns true, and any other item returns the
	     // superclass result.
	     boolean result = true;

	     switch (item.getItemId()) {
	         case android.R.id.home:
	             finish();
	             break;
	         default:
	             result = super.onOptionsItemSelected(item);
	     }

	     return result;
	 }
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
