/*
 * Shows one of two member lists, chosen by the int extra "type" (0 selects the first list, any
 * other value the second). Both lists are built from JSON array strings in the extras "tu" and
 * "sun". onCreate reads the extras, setupViews binds the views and radio buttons, and then
 * initData parses both arrays into tudiModels and sunModels. It then either gives listView a
 * TuAdapter over the chosen list or shows the tips text when that list is empty. The radio buttons
 * later switch between the two parsed lists without parsing again, and onResume/onPause report the
 * screen to the analytics library.
 */
package com.pelvavel.wz.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pelvavel.wz.R;
import com.pelvavel.wz.adapter.TuAdapter;
import com.pelvavel.wz.model.TudiModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TuDetailActivity extends ActionBarActivity {
	private Context context;
	private RadioButton tudi, tusun;
	private TextView tips;
	private ListView listView;
	private TextView listtext1, listtext2;
	private TuAdapter adapter;
	/**
	 * Which list is shown: 0 for tudiModels, any other value for sunModels; it is set from the
	 * intent and later by the radio buttons.
	 */
	private int type = 0;
	private ArrayList<TudiModel> tudiModels = new ArrayList<TudiModel>();
	private ArrayList<TudiModel> sunModels = new ArrayList<TudiModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tudetail);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		context = this;
		// Defaults to 0, the first list, when the extra is absent.
		type = getIntent().getIntExtra("type", 0);
		String tujson = getIntent().getStringExtra("tu");
		String sunjson = getIntent().getStringExtra("sun");
		// setupViews must run before initData, because initData writes to listView and tips and
		// setupViews is what looks them up.
		setupViews();
		initData(tujson, sunjson);
	}

	/**
	 * Each array element needs "uid", "itime" and "points", and getString throws JSONException
	 * when a key is missing. That ends the whole method, so a bad element leaves the rows parsed
	 * so far in the lists but sets neither an adapter nor the tips text.
	 */
	private void initData(String tujson, String sunjson) {
		try {
			JSONArray tus = new JSONArray(tujson);
			JSONArray suns = new JSONArray(sunjson);
			tudiModels.clear();
			sunModels.clear();
			if (tus.length() > 0) {
				for (int i = 0; i < tus.length(); i++) {
					TudiModel model = new TudiModel();
					model.setId(tus.getJSONObject(i).getString("uid"));
					model.setTime(tus.getJSONObject(i).getString("itime"));
					model.setPoints(tus.getJSONObject(i).getString("points"));
					tudiModels.add(model);
				}
			}
			if (suns.length() > 0) {
				for (int i = 0; i < suns.length(); i++) {
					TudiModel model = new TudiModel();
					model.setId(suns.getJSONObject(i).getString("uid"));
					model.setTime(suns.getJSONObject(i).getString("itime"));
					model.setPoints(suns.getJSONObject(i).getString("points"));
					sunModels.add(model);
				}

			}
			// Only the list matching type is shown here; the other list stays parsed so a radio
			// button can switch to it.
			if (type == 0) {
				if (tudiModels.size() > 0) {
					adapter = new TuAdapter(context, tudiModels);
					listView.setAdapter(adapter);
				} else {
					tips.setVisibility(View.VISIBLE);
					tips.setText("你还没有收取徒弟哦!\n徒弟勤奋躺着也赚钱赶紧收徒吧!");
				}

			} else {

				if (sunModels.size() > 0) {
					adapter = new TuAdapter(context, sunModels);
					listView.setAdapter(adapter);
				} else {
					tips.setVisibility(View.VISIBLE);
					tips.setText("你还没有收取徒孙哦!\n徒孙勤奋躺着也赚钱赶紧收徒吧!");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	private void setupViews() {
		tudi = (RadioButton) findViewById(R.id.tudi_btn);
		tusun = (RadioButton) findViewById(R.id.tusun_btn);
		listtext1 = (TextView) findViewById(R.id.nicklist);
		listtext2 = (TextView) findViewById(R.id.tudilist);
		if (type == 0) {
			tudi.setChecked(true);
			listtext1.setText("徒弟列表");
			listtext2.setText("成为徒弟");
		} else {
			tusun.setChecked(true);
			listtext1.setText("徒孙列表");
			listtext2.setText("成为徒孙");
		}
		tudi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 0;
				listtext1.setText("徒弟列表");
				listtext2.setText("成为徒弟");
				// Each click rebuilds the adapter to switch lists. The tips line is then shown for
				// an empty list and hidden otherwise, which undoes whatever state the previous
				// list left.
				if (tudiModels != null) {
					adapter = new TuAdapter(context, tudiModels);
					listView.setAdapter(adapter);
				}
				if (tudiModels.size() < 1) {
					tips.setVisibility(View.VISIBLE);
					tips.setText("你还没有收取徒弟哦!\n徒弟勤奋躺着也赚钱赶紧收徒吧!");
				} else {
					tips.setVisibility(View.GONE);
					tips.setText("你还没有收取徒弟哦!\n徒弟勤奋躺着也赚钱赶紧收徒吧!");
				}
			}
		});
		tusun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 1;
				listtext1.setText("徒孙列表");
				listtext2.setText("成为徒孙");
				if (sunModels != null) {
					adapter = new TuAdapter(context, sunModels);
					listView.setAdapter(adapter);
				}
				if (sunModels.size() < 1) {
					tips.setVisibility(View.VISIBLE);
					tips.setText("你还没有收取徒孙哦!\n徒孙勤奋躺着也赚钱赶紧收徒吧!");
				} else {
					tips.setVisibility(View.GONE);
					tips.setText("你还没有收取徒孙哦!\n徒孙勤奋躺着也赚钱赶紧收徒吧!");
				}
			}
		});

		// These are looked up after the listeners are attached, which works because the listeners
		// read these fields only when clicked.
		listView = (ListView) findViewById(R.id.mem_list);
		tips = (TextView) findViewById(R.id.tips);
	}

	@Override
	protected void onPause() {
		// Paired with the call in onResume so the analytics library can time each visit to this
		// screen.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
