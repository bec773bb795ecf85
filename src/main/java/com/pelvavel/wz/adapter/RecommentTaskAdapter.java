/*
 * Fills each list row with a TaskModel's name, details and icon, reusing inflated rows through a
 * ViewHolder kept in the view's tag.
 */
package com.pelvavel.wz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvavel.wz.R;
import com.pelvavel.wz.model.TaskModel;

import java.util.List;

public class RecommentTaskAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<TaskModel> data;

	public RecommentTaskAdapter(Context context, List<TaskModel> data) {
		super();
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row looks up its child views; a recycled convertView brings its
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_recomment_task, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon1);
			holder.tv_explain = (TextView) convertView.findViewById(R.id.tv_explain1);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name1);
			holder.tv_remind = (TextView) convertView.findViewById(R.id.tv_remind1);
			holder.bt_rob = (Button) convertView.findViewById(R.id.bt_rob1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TaskModel m = data.get(position);
		holder.tv_name.setText(m.getTask_name());
		holder.tv_explain.setText(m.getTask_details());
		// Picasso shows the profile drawable while the icon loads and again if loading fails.
		// Loading into a reused ImageView replaces any request still pending for it, so fast
		// scrolling does not leave a previous row's icon in place.
		Picasso.with(context).load(m.getIcon_url()).placeholder(R.drawable.profile).error(R.drawable.profile).into(holder.iv_icon);

		return convertView;
	}

	/**
	 * Static, so holders carry no reference to the adapter instance.
	 */
	static class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_explain;
		TextView tv_remind;
		Button bt_rob;
	}

}
