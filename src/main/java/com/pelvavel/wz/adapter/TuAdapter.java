/*
 * Shows one row per TudiModel with its id, its points followed by a fixed unit suffix, and its
 * time followed by a day suffix. The adapter holds the caller's list itself rather than a copy, so
 * each bind reads whatever that list holds at that moment.
 */
package com.pelvavel.wz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavel.wz.R;
import com.pelvavel.wz.model.TudiModel;

import java.util.ArrayList;

public class TuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<TudiModel> tudiModels;

	public TuAdapter(Context ctx, ArrayList<TudiModel> models) {
		this.context = ctx;
		this.inflater = LayoutInflater.from(context);
		tudiModels = models;
	}

	@Override
	public int getCount() {
		return tudiModels.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Child views are found once per inflated row and cached in the tag, so recycled rows skip
		// the lookups.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.tulist_item, null);
			holder.nick = (TextView) view.findViewById(R.id.nick_tu);
			holder.income = (TextView) view.findViewById(R.id.income_tu);
			holder.day = (TextView) view.findViewById(R.id.tu_day);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.nick.setText(tudiModels.get(i).getId());
		holder.income.setText(tudiModels.get(i).getPoints() + "贝壳");
		holder.day.setText(tudiModels.get(i).getTime() + "天");
		return view;
	}

	class ViewHolder {
		public TextView nick;
		public TextView income;
		public TextView day;
	}

}
