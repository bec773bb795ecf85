/*
 * Shows the exchange categories fetched from the server and sends a tap on a row to the matching
 * exchange screen. On every start, initExchange shows the loading dialog and asks NetHelper for
 * the data. On success it rebuilds the models list from the JSON and gives it to a new
 * CreditAdapter through refreshView. setupViews in onCreate must already have bound listView by
 * the time that response arrives. onItemClick reads the same models list, so row positions map
 * directly onto model indices, and it passes mpoint on to the traffic and multi-item screens.
 */
package com.pelvavel.wz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelvavel.wz.R;
import com.pelvavel.wz.adapter.CreditAdapter;
import com.pelvavel.wz.model.CreditItem;
import com.pelvavel.wz.model.CreditModel;
import com.pelvavel.wz.utils.Mylog;
import com.pelvavel.wz.utils.NetHelper;
import com.pelvavel.wz.view.ShapeLoadingDialog;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyCreditActivity extends ActionBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Context context;
	private NetHelper netHelper;
	private ListView listView;
	private ShapeLoadingDialog loadingDialog;
	private CreditAdapter adapter; // listview收益项的适配器
	private ArrayList<CreditModel> models = new ArrayList<CreditModel>();
	/**
	 * Overwritten for each category parsed, so after a response it holds the mpoint of the last
	 * entry; optInt gives 0 when the key is absent.
	 */
	private int mpoint = 0;// 收益，跳转流量或多项兑换页时传过去

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycredit);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		context = this;

		netHelper = new NetHelper(context);
		loadingDialog = new ShapeLoadingDialog(MyCreditActivity.this);
		loadingDialog.setLoadingText("加载中...");
		setupViews();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Fetching here rather than in onCreate means the categories reload each time the activity
	 * becomes visible again, for example on return from an exchange screen.
	 */
	@Override
	protected void onStart() {
		// 初始化兑换项，从网络获取
		initExchange();
		super.onStart();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	// 初始化兑换,从服务器获取数据
	private void initExchange() {
		loadingDialog.show();
		netHelper.getExchange(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// onSuccess and onFinish both dismiss the dialog; the isShowing check makes the
				// later call do nothing.
				if (loadingDialog.getDialog().isShowing()) {
					loadingDialog.dismiss();
				}
				if (responseBody != null) {
					try {
						Mylog.e("Exchange success", new String(responseBody,
								"UTF-8"));
						JSONObject obj = new JSONObject(new String(responseBody,
								"UTF-8"));
						// A missing or non-array data field throws before models is cleared, so
						// the catch below leaves the previously shown categories in place.
						JSONArray objs = new JSONArray(obj.getString("data"));
						// Cleared only after the array parsed, so each new fetch replaces the list
						// rather than appending to it.
						models.clear();
						for (int i = 0; i < objs.length(); i++) {
							CreditModel model = new CreditModel();
							model.cname = objs.getJSONObject(i).getString(
									"tname");
							model.cdes = objs.getJSONObject(i)
									.getString("tdes");
							model.iconUrl = objs.getJSONObject(i).getString(
									"ticon");
							mpoint = objs.getJSONObject(i).optInt("mpoint");
							ArrayList<CreditItem> items = new ArrayList<CreditItem>();
							JSONArray itemjson = new JSONArray(objs
									.getJSONObject(i).getString("item"));
							for (int j = 0; j < itemjson.length(); j++) {
								CreditItem item = new CreditItem();
								item.name = itemjson.getJSONObject(j)
										.getString("dname");
								item.des = itemjson.getJSONObject(j).getString(
										"des");
								item.iconurl = itemjson.getJSONObject(j)
										.getString("dicon");
								item.loginurl = itemjson.getJSONObject(j)
										.getString("durl");
								items.add(item);
							}
							model.items = items;
							// itemJson is kept only for categories with two or more items, which
							// is exactly the case where onItemClick sends it to MultiActivity.
							if (model.items.size() > 1) {
								model.itemJson = objs.getJSONObject(i)
										.getString("item");
							}
							models.add(model);
							//刷数据在这里
							refreshView();
						}
					} catch (Exception e) {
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

	@Override
	public void onClick(View v) {

	}

	// 刷新view
	private void refreshView() {
		// An empty data array never reaches this point, and a call with no models leaves the
		// current adapter untouched.
		if (models.size() >= 1) {
			// 有数据
			adapter = new CreditAdapter(context, models);
			listView.setAdapter(adapter);
		}
	}

	// 跳转到积分墙
	private void startCredit(String url) {
		// The colours and URL travel as string extras for CreditActivity to read.
		Intent intent = new Intent();
		intent.setClass(MyCreditActivity.this, CreditActivity.class);
		intent.putExtra("navColor", "#ff8c00");
		intent.putExtra("titleColor", "#ffffff");
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isSup = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			isSup = true;
		} else {
			isSup = super.onOptionsItemSelected(item);
		}
		return isSup;
	}

	private void setupViews() {
		listView = (ListView) findViewById(R.id.item_listview);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Ignores taps before data arrives and on categories with no items, since items.get(0)
		// below needs at least one.
		if (models.size() >= 1 && models.get(i).items.size() >= 1) {

			// The first three positions each log a fixed analytics event; other positions log
			// none.
			if (i == 0) {
				MobclickAgent.onEvent(context, "qqbi");
			}
			if (i == 1) {
				MobclickAgent.onEvent(context, "huafei");
			}
			if (i == 2) {
				MobclickAgent.onEvent(context, "zhifubao");
			}

			// A category whose name contains 流量 goes to LiumiActivity whatever its item count,
			// carrying mpoint as income.
			if (models.get(i).cname.contains("流量")) {
				Intent liumi = new Intent(context, LiumiActivity.class);
				liumi.putExtra("income", mpoint);
				context.startActivity(liumi);
			} else {
				Log.d("tag", "models.get(i).items.size()="+models.get(i).items.size());
				// One item opens its durl in CreditActivity; two or more open MultiActivity with
				// the raw item JSON. A category with three items, for example, goes to
				// MultiActivity.
				if (models.get(i).items.size() < 2) {
					startCredit(models.get(i).items.get(0).loginurl);
				} else {
					Intent multi = new Intent(context, MultiActivity.class);
					multi.putExtra("items", models.get(i).itemJson);
					multi.putExtra("income", mpoint);
					context.startActivity(multi);
				}
			}

		}

	}
}
