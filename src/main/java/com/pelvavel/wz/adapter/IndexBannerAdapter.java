package com.pelvavel.wz.adapter;

import android.content.Context;

import com.pelvavel.wz.view.banner.ImageAdapter;

/**
 * Banner pages of the main screen: the same images, with a count far larger than them, so the
 * banner can start in the middle (setSelection(2000)) and keep advancing.
 */
public class IndexBannerAdapter extends ImageAdapter {

	public IndexBannerAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}
}
