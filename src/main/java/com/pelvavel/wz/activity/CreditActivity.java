package com.pelvavel.wz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelvavel.wz.R;

/**
 * The exchange page of an item: the "url" extra in a WebView under a toolbar painted in the
 * "navColor" extra, its title (the page's title) in the "titleColor" extra.
 */
public class CreditActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		String navColor = getIntent().getStringExtra("navColor");
		String titleColor = getIntent().getStringExtra("titleColor");
		if (navColor != null) {
			mToolbar.setBackgroundColor(Color.parseColor(navColor));
		}
		if (titleColor != null) {
			mToolbar.setTitleTextColor(Color.parseColor(titleColor));
		}
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				getSupportActionBar().setTitle(title);
			}
		});
	}
}
