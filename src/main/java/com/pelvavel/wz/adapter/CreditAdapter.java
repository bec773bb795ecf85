/*
 * Binds a list of CreditModel to rows inflated from item_credit. Each recycled row keeps a
 * ViewHolder in its tag, so its views are looked up only once. The list is kept as passed, and
 * changes to it show only after the list view redraws.
 */
package com.pelvavel.wz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvavel.wz.R;
import com.pelvavel.wz.model.CreditModel;

import java.util.ArrayList;

/**
 * Rows of exchange categories: icon loaded from its URL, name and description.
 */
public class CreditAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<CreditModel> models;

	public CreditAdapter(Context context, ArrayList<CreditModel> models) {
		this.context = context;
		this.models = models;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// models must not be null; an empty list gives no rows.
		return models.size();
	}

	@Override
	public Object getItem(int i) {
		return models.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is simply the position.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A fresh row looks up its three views once and stores them in its tag. A recycled row
		// reads them back, so every row passed in must have been made by this adapter.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_credit, viewGroup, false);
			holder.icon = (ImageView) view.findViewById(R.id.iv_credit_icon);
			holder.name = (TextView) view.findViewById(R.id.tv_credit_name);
			holder.des = (TextView) view.findViewById(R.id.tv_credit_des);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		CreditModel m = models.get(i);
		holder.name.setText(m.cname);
		holder.des.setText(m.cdes);
		// Picasso rejects an empty path; null shows the placeholder instead.
		String url = TextUtils.isEmpty(m.iconUrl) ? null : m.iconUrl;
		// Loading into a reused ImageView replaces any earlier request for it, so a quickly
		// scrolled row doesn't end up with a previous category's icon.
		Picasso.with(context).load(url).placeholder(R.drawable.profile).error(R.drawable.profile).into(holder.icon);
		return view;
	}

	class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView des;
	}
}
