/*
 * Shows a phone-credit exchange screen. The caller passes a JSON array of offers in the items
 * extra and the user's balance in income. onCreate parses each offer into a CreditItem, and
 * setupViews3 shows the balance and enables or disables the exchange button for the first offer.
 * The radio group picks 10, 20 or 50, which map to the first, second and third offers, and each
 * choice re-runs the check of the offer's num against income. A tap on the enabled button opens
 * CreditActivity with that offer's durl.
 */
package com.pelvavel.wz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.litesuits.common.data.DataKeeper;
import com.umeng.analytics.MobclickAgent;
import com.pelvavel.wz.R;
import com.pelvavel.wz.adapter.MultiAdapter;
import com.pelvavel.wz.model.CreditItem;
import com.pelvavel.wz.utils.MyConfig;
import com.pelvavel.wz.utils.NetHelper;
import com.pelvavel.wz.view.ShapeLoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MultiActivity extends ActionBarActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	private Context context;
	private ListView listView;
	private ShapeLoadingDialog loadingDialog;
	private ArrayList<CreditItem> items = new ArrayList<CreditItem>();
	/**
	 * startState counts onStart calls; income is the balance from the intent, 0 when the extra is
	 * absent.
	 */
	private int startState=0,income=0;
	private NetHelper netHelper;
	private DataKeeper dataKeeper;
	private RadioGroup rg_recharge;
	private TextView tv_count;
	private Button btn_command;
	/**
	 * The selected amount starts at 10, matching the first offer that setupViews3 evaluates.
	 */
	private int recharge_money = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycredit3);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		context = this;
		netHelper = new NetHelper(context);
		loadingDialog = new ShapeLoadingDialog(this);
		loadingDialog.setLoadingText("加载中...");
		dataKeeper = new DataKeeper(this,MyConfig.spFilename);
		CreditItem item;
		// A parse error stops the loop and is only logged, keeping the offers added before it.
		String json = getIntent().getStringExtra("items");
		income = getIntent().getIntExtra("income", 0);
		try {
			JSONArray itemobj = new JSONArray(json);
			for(int i=0;i<itemobj.length();i++){
				item = new CreditItem();
				// Each object must carry dname, des, durl and dnum; num is the cost that is
				// compared with income.
				item.name = itemobj.getJSONObject(i).getString("dname");
				item.des = itemobj.getJSONObject(i).getString("des");
				item.loginurl = itemobj.getJSONObject(i).getString("durl");
				item.num = itemobj.getJSONObject(i).getInt("dnum");
				items.add(item);
			}
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setupViews3();
	}
	private void setupViews3(){
		tv_count = (TextView)findViewById(R.id.tv_count);
		btn_command = (Button)findViewById(R.id.btn_command);
		btn_command.setOnClickListener(this);
		rg_recharge = (RadioGroup)findViewById(R.id.rg_recharge);
		rg_recharge.setOnCheckedChangeListener(this);
		
		tv_count.setText(""+income);
		// Values above 10000 are shown in units of 10000 with two decimals, so 12345 shows "1.23万".
		// Exactly 10000 stays "10000".
		if(income > 10000){
			double wanIncome =   income/10000.0;
			DecimalFormat   df   =   new   DecimalFormat("#.00");    
			tv_count.setText(""+df.format(wanIncome)+"万");
		}
		// Requires at least one parsed offer, because items.get(0) throws
		// IndexOutOfBoundsException on an empty list. For example, a num of 1000 with an income of
		// 800 disables the button and shows the shortfall label.
		if(items.get(0).num > income){
			btn_command.setBackgroundResource(R.drawable.btn_bg_red3);
			btn_command.setClickable(false);
			btn_command.setText("贝壳不足");
		}else{
			btn_command.setBackgroundResource(R.drawable.btn_bg_red2);
			btn_command.setClickable(true);
			btn_command.setText("兑换");
		}
	}
	/**
	 * Fills the list with a MultiAdapter only when offers exist, and formats the total with the
	 * same rule setupViews3 uses.
	 */
	private void setupViews(){
		((TextView)findViewById(R.id.text_title)).setText("话费充值");
		listView = (ListView)findViewById(R.id.list_ex);
		if(items.size()>0){
			MultiAdapter adapter = new MultiAdapter(this, items,income);
			listView.setAdapter(adapter);
		}
		
		TextView incomeText = (TextView)findViewById(R.id.allincome_text);
		incomeText.setText(""+income);
		if(income > 10000){
			double wanIncome =   income/10000.0;
			DecimalFormat   df   =   new   DecimalFormat("#.00");    
			incomeText.setText(df.format(wanIncome)+"万");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			MultiActivity.this.finish();
 			return true;
         } else {
             return super.onOptionsItemSelected(item);
         }
		
	}
	@Override
	protected void onPause() {
    	MobclickAgent.onPause(this);
    	super.onPause();
    }
	@Override
	protected void onStart() {
        // The first onStart only increments the counter. Any later one, such as when returning
        // from the CreditActivity that startCredit opened, finishes this screen.
        if(startState>0) {  
        		finish(); 
        }
        startState++;
        super.onStart();  
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
    private void startCredit(String url){
    	Intent intent = new Intent();
		intent.setClass(context, CreditActivity.class);
		// CreditActivity receives the bar colour, the title colour and the offer's login url as
		// extras.
		intent.putExtra("navColor", "#ff8c00");
		intent.putExtra("titleColor", "#ffffff");
		intent.putExtra("url", url);
		context.startActivity(intent);
		
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_command:
			// The amounts map to offer positions 0, 1 and 2, so choosing 20 or 50 needs at least
			// two or three parsed offers. Any other amount does nothing.
			if(recharge_money == 10){
				startCredit(items.get(0).loginurl);
			}else if(recharge_money == 20){
				startCredit(items.get(1).loginurl);
			}else if(recharge_money == 50){
				startCredit(items.get(2).loginurl);
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each option sets the amount and repeats the affordability check from setupViews3 for its
		// own offer.
		switch (checkedId) {
		case R.id.rb_10y:
			recharge_money = 10;
			if(items.get(0).num > income){
				btn_command.setBackgroundResource(R.drawable.btn_bg_red3);
				btn_command.setClickable(false);
				btn_command.setText("贝壳不足");
			}else{
				btn_command.setBackgroundResource(R.drawable.btn_bg_red2);
				btn_command.setClickable(true);
				btn_command.setText("兑换");
			}
			break;
		case R.id.rb_20y:
			recharge_money = 20;
			if(items.get(1).num > income){
				btn_command.setBackgroundResource(R.drawable.btn_bg_red3);
				btn_command.setClickable(false);
				btn_command.setText("贝壳不足");
			}else{
				btn_command.setBackgroundResource(R.drawable.btn_bg_red2);
				btn_command.setClickable(true);
				btn_command.setText("兑换");
			}
			break;
		case R.id.rb_50y:
			recharge_money = 50;
			if(items.get(2).num > income){
				btn_command.setBackgroundResource(R.drawable.btn_bg_red3);
				btn_command.setClickable(false);
				btn_command.setText("贝壳不足");
			}else{
				btn_command.setBackgroundResource(R.drawable.btn_bg_red2);
				btn_command.setClickable(true);
				btn_command.setText("兑换");
			}
			break;
		default:
			break;
		}
		
	}
}
