/*
 * Hosts one web page in a WebView below a toolbar whose up button closes the screen. Subclasses
 * either set the "title" and "url" extras before calling super.onCreate or adjust the protected
 * webView after it. The view is destroyed together with the activity.
 */
package com.pelvavel.wz.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.pelvavel.wz.R;

/**
 * Shows the page of the "url" extra under a toolbar titled with the "title" extra; links open in
 * the same view.
 */
public class WebViewActivity extends ActionBarActivity {
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		String title = getIntent().getStringExtra("title");
		// A missing title extra gives an empty title rather than null text.
		mToolbar.setTitle(title == null ? "" : title);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		webView = (WebView) findViewById(R.id.webview);
		// Scripts run on every page loaded here, and subclasses may enable further settings on the
		// same view.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// With no url, or an empty one, the view stays blank.
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Frees the WebView before the activity itself is torn down.
		webView.destroy();
		super.onDestroy();
	}
}
