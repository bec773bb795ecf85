package com.pelvavel.wz.view.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvavel.wz.R;

/**
 * The banner pages of the earn screen, one per image. Page i shows image i % 3, and item ids
 * repeat with the images, which is how ViewFlow counts the distinct pages for its indicator.
 */
public class ImageAdapter extends BaseAdapter {
	private static final int[] IMAGES = { R.drawable.banner1, R.drawable.banner2, R.drawable.banner3 };
	private Context context;

	public ImageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return IMAGES.length;
	}

	@Override
	public Object getItem(int position) {
		return IMAGES[position % IMAGES.length];
	}

	@Override
	public long getItemId(int position) {
		return position % IMAGES.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView instanceof ImageView) {
			iv = (ImageView) convertView;
		} else {
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		iv.setImageResource(IMAGES[position % IMAGES.length]);
		return iv;
	}
}
