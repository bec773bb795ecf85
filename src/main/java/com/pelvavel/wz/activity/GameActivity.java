package com.pelvavel.wz.activity;

import android.os.Bundle;

import com.pelvavel.wz.utils.MyConfig;

/**
 * 游戏中心: the games page (MyConfig.gameUrl) in a WebView.
 */
public class GameActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", "游戏中心").putExtra("url", MyConfig.gameUrl);
		super.onCreate(savedInstanceState);
	}
}
