/*
 * Lists task records with a name, a time and an amount, where the type given to the constructor
 * decides whether amounts read as gains or spends. Type 0 prefixes "+" in the base colour, and any
 * other type prefixes "-" in green. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.pelvavel.wz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.litesuits.common.data.DataKeeper;
import com.pelvavel.wz.R;
import com.pelvavel.wz.model.TaskDetailModel;
import com.pelvavel.wz.utils.MyConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TaskDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<TaskDetailModel> tasks = new ArrayList<TaskDetailModel>();
	private int type = 0;
	private DataKeeper dataKeeper;

	public TaskDetailAdapter(Context context, int type,
			ArrayList<TaskDetailModel> tasks) {
		this.context = context;
		this.type = type;
		this.tasks = tasks;
		inflater = LayoutInflater.from(context);
		dataKeeper = new DataKeeper(context, MyConfig.spFilename);
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {

			holder = new ViewHolder();
			view = inflater.inflate(R.layout.tackdetaillistitem, null);
			holder.task_name = (TextView) view.findViewById(R.id.tname);
			holder.task_time = (TextView) view.findViewById(R.id.ttime);
			holder.task_num = (TextView) view.findViewById(R.id.earn);
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}

		holder.task_name.setText(tasks.get(i).getTask_name());
		holder.task_time.setText(tasks.get(i).getTask_time());
		// The plain integer is the text for any amount up to and including 10000.
		String num = "";
		int points = tasks.get(i).getTask_num();
		num = points + "";
		// large amounts are shown in units of ten thousand
		if (points > 10000) {
			// Dividing by a double keeps the fraction: 12345 becomes 1.2345, which "#.00" formats
			// as "1.23" under DecimalFormat's default half-even rounding. Exactly 10000 is not
			// above the limit, so it shows as "10000".
			double p1 = points / 10000d;
			DecimalFormat df = new DecimalFormat("#.00");
			num = df.format(p1) + "万";
		}
		if (type == 0) {
			holder.task_num.setText("+" + num);
			holder.task_num.setTextColor(context.getResources().getColor(
					R.color.base));
		} else {
			holder.task_num.setText("-" + num);
			holder.task_num.setTextColor(context.getResources().getColor(
					R.color.textcolor_green));
		}
		return view;
	}

	class ViewHolder {
		public TextView task_name;
		public TextView task_time;
		public TextView task_num;
	}

}
