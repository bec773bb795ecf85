/*
 * Adapts a list of CreditItem rows, each showing a name, a description and one button. The
 * button's state depends on whether the item's num fits within the total passed in as allincome.
 * When it fits, the button offers an exchange and, on click, opens CreditActivity with the item's
 * loginurl and fixed navigation and title colours. When it does not fit, the button shows a
 * shortage label in red and is made unclickable.
 */
package com.pelvavel.wz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvavel.wz.R;
import com.pelvavel.wz.activity.CreditActivity;
import com.pelvavel.wz.model.CreditItem;

import java.util.ArrayList;

public class MultiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<CreditItem> models = new ArrayList<CreditItem>();
	private int allincome = 0;

	public MultiAdapter(Context context, ArrayList<CreditItem> m, int all) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		models = m;
		allincome = all;
	}

	@Override
	public int getCount() {
		return models.size();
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
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {

			holder = new ViewHolder();
			view = inflater.inflate(R.layout.ex_item, null);
			holder.comm = (Button) view.findViewById(R.id.btn_time);
			holder.name = (TextView) view.findViewById(R.id.ex_name);
			holder.des = (TextView) view.findViewById(R.id.ex_des);
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}
		holder.name.setText(models.get(i).name);
		holder.des.setText(models.get(i).des);
		// A new listener is set on every bind, so a recycled row opens the URL of its current
		// position rather than the one it was first built for. setOnClickListener also makes the
		// view clickable, so setClickable must come after it.
		holder.comm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startCredit(models.get(i).loginurl);
			}
		});
		holder.comm.setText(models.get(i).num + "");
		// The test is strictly greater: with allincome 300, num 300 stays enabled and num 301 is
		// disabled.
		if (models.get(i).num > allincome) {
			holder.comm.setText("余额不足");
			holder.comm.setTextColor(context.getResources()
					.getColor(R.color.red));
			holder.comm.setBackgroundResource(R.drawable.btnshaper2);
			holder.comm.setClickable(false);

		} else {
			holder.comm.setTextColor(context.getResources().getColor(
					R.color.base));
			holder.comm.setBackgroundResource(R.drawable.btnshaper);
			holder.comm.setText("兑换");
			holder.comm.setClickable(true);
		}
		return view;
	}

	class ViewHolder {
		public Button comm;
		public TextView name;
		public TextView des;
	}

	private void startCredit(String url) {
		Intent intent = new Intent();
		intent.setClass(context, CreditActivity.class);
		intent.putExtra("navColor", "#ff8c00");
		intent.putExtra("titleColor", "#ffffff");
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
