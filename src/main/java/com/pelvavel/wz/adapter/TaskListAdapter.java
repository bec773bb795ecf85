/*
 * Binds task cells inflated from item_task_grid to a list of TaskModel, showing each task's
 * drawable resource and name. The views of each cell are found once and kept in its tag for reuse.
 */
package com.pelvavel.wz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavel.wz.R;
import com.pelvavel.wz.model.TaskModel;

import java.util.List;

/**
 * Grid cells of the offer walls: each shows the task's icon resource and its name.
 */
public class TaskListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<TaskModel> tasks;

	/**
	 * Only the inflater is taken from the context; the adapter keeps no other reference to it.
	 */
	public TaskListAdapter(List<TaskModel> tasks, Context context) {
		this.tasks = tasks;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null for a fresh cell. Otherwise this adapter made it earlier and its tag
		// holds a ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_task_grid, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_task_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_task_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TaskModel m = tasks.get(position);
		// The icon comes from res_id, a local resource, not from icon_url. Both views are set on
		// every call, which overwrites whatever a recycled cell showed before.
		holder.icon.setImageResource(m.getRes_id());
		holder.name.setText(m.getTask_name());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
