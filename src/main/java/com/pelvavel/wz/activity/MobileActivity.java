/*
 * Binds a phone number to the user through a two-step SMS check. Tapping the code button validates
 * the typed number, remembers it in phonenumber and asks NetHelper for a code. smsHandler then
 * records that a request was answered, keeps the server's data field in smsCodenumber and runs a
 * 120-second countdown on the button. Tapping submit re-checks the remembered number, the request
 * flag and the typed code before NetHelper verifies them. On code 0, verifHandler swaps the form
 * for the success layout, saves the number through DataKeeper and reports a task event.
 */
package com.pelvavel.wz.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.litesuits.common.data.DataKeeper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelvavel.wz.R;
import com.pelvavel.wz.utils.MyConfig;
import com.pelvavel.wz.utils.NetHelper;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileActivity extends ActionBarActivity implements View.OnClickListener{

	private Button verBtn,commandBtn,backBtn;
	private Context context;
	private NetHelper netHelper;
	private CountDownTimer countDownTimer;
	/**
	 * Set by smsHandler on any non-null reply; verifSmsCode refuses to submit until it is true.
	 */
	private boolean isSendsms = false; 
	/**
	 * smsCodenumber holds the data field of a successful code request, phonenumber the number that
	 * request was made for, and vcode the code last typed; verifSmsCode reads all three.
	 */
	private String smsCodenumber="",phonenumber="",vcode="";
	private EditText phoneNumEdit,verifCodeEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		context = this;
		netHelper = new NetHelper(context);
		setupViews();
	}
	private void setupViews(){
		verBtn = (Button)findViewById(R.id.btntime);
		commandBtn = (Button)findViewById(R.id.btn_command);
		backBtn = (Button)findViewById(R.id.btn_back);
		verBtn.setOnClickListener(this);
		commandBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		phoneNumEdit = (EditText)findViewById(R.id.mobilenum);
		verifCodeEdit = (EditText)findViewById(R.id.vercode);
		// Counts down 120 s in 1 s ticks, and each tick writes the remaining whole seconds into
		// the button label, so 95000 ms left shows 95. onFinish restores the clickable orange-text
		// button; smsHandler also calls it directly to reset the button without waiting.
		countDownTimer = new CountDownTimer(120000,1000) { 
	    	@Override
	    	public void onTick(long millisUntilFinished) {
	    		verBtn.setText((int)millisUntilFinished/1000+"秒后重发");
	    	}
	    	
	    	@Override
	    	public void onFinish() {
	    		verBtn.setClickable(true);
				verBtn.setText("获取验证码");
				verBtn.setBackgroundResource(R.drawable.btnshaper);
				verBtn.setTextColor(Color.parseColor("#ff8c00"));
	    	}
	    };
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home arrow closes the screen, like the back button.
		if (item.getItemId() == android.R.id.home) {
			MobileActivity.this.finish();
 			return true;
         } else {
             return super.onOptionsItemSelected(item);
         }
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){
		
		case R.id.btntime:
			MobclickAgent.onEvent(context, "yanzhengma");
			// Reads the field's text at tap time, so the number typed most recently is the one
			// validated.
			getsmsCode(phoneNumEdit.getText().toString());
			break;
		case R.id.btn_command:
			MobclickAgent.onEvent(context, "tijiaohaoma");
			verifSmsCode();
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
	private void getsmsCode(String mobile){
		if(!isMobile(mobile)){
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The number is remembered before the request, so verifSmsCode checks the number the code
		// was sent to. The button stays locked until a handler or the countdown releases it.
		phonenumber = mobile;
		verBtn.setClickable(false);
		verBtn.setText("获取中...");
		netHelper.getSmsCode(smsHandler, mobile);
	}
	private void verifSmsCode(){
		// Checks the remembered number, not the field, so edits made to the field after requesting
		// are not seen here.
		if(!isMobile(phonenumber)){
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!this.isSendsms){
			Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		vcode = ""+verifCodeEdit.getText().toString();
		// Codes shorter than five characters are rejected locally, without a request.
		if(vcode.length()<5){
			Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Submission also needs a non-trivial smsCodenumber, which only a code-0 reply to the code
		// request sets; otherwise the tap does nothing and shows no message.
		if(this.smsCodenumber.length()>1 && phonenumber.length()>1){
			netHelper.verifSmsCode(verifHandler,phonenumber,vcode);		
		}
	}
	private void verifcodeSuccess(){
		RelativeLayout bind = (RelativeLayout)findViewById(R.id.bindlayout);
		RelativeLayout bs = (RelativeLayout)findViewById(R.id.bindsuccess);
		bind.setVisibility(View.GONE);
		bs.setVisibility(View.VISIBLE);
		commandBtn.setVisibility(View.GONE);
		// Stores the bound number under the key phonenumber in the MyConfig.spFilename
		// preferences.
		DataKeeper dataKeeper = new DataKeeper(context,MyConfig.spFilename);
		dataKeeper.put("phonenumber", phonenumber);
		//统计任务事件
				pushTask(1);
	}
	private AsyncHttpResponseHandler smsHandler = new AsyncHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, Header[] responses, byte[] responseBody) {
			// A null body returns early, leaving the button unclickable with its fetching label.
			if(responseBody==null){return;}
			// Set before parsing, so any non-null reply, even one with an error code, gets
			// verifSmsCode past its request check.
			isSendsms = true;
			JSONObject json;
			try {
				json = new JSONObject(new String(responseBody,"UTF-8"));
				int codestate=json.getInt("code");
				// On code 0 the button stays unclickable until the countdown's onFinish. On any
				// other code the server's msg is shown and the button is restored at once.
				if(codestate == 0){
					smsCodenumber = json.getString("data");
					//获取验证码成功
					verBtn.setClickable(false);
					verBtn.setBackgroundColor(Color.parseColor("#999999"));
					verBtn.setTextColor(Color.WHITE);
					countDownTimer.start();
				}else{
					Toast.makeText(context,json.get("msg").toString(),Toast.LENGTH_LONG).show();
					countDownTimer.onFinish();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON resets the button so the user can request again.
				countDownTimer.onFinish();
			}
			
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] errResponse,
				Throwable error) {
			  // This reset mirrors the countdown's onFinish.
				  MobileActivity.this.verBtn.setClickable(true);
		    	  MobileActivity.this.verBtn.setText("获取验证码");
		    	  MobileActivity.this.verBtn.setBackgroundResource(R.drawable.btnshaper);
		    	  MobileActivity.this.verBtn.setTextColor(Color.parseColor("#ff8c00"));
		}
	};
	//判断手机号是否正确
  	public boolean isMobile(String phoneNumber){
  		  // Accepts exactly 11 digits that start with 13, 14, 17 or 18 plus any digit, or with 15
  		  // plus any digit but 4. For example, 13800138000 matches, while 15412345678 and
  		  // 1380013800 do not. The pattern is compiled on every call.
  		  Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
  		  Matcher m = p.matcher(phoneNumber);
  		  return m.matches();
  	}
	//验证手机验证码回调
	private AsyncHttpResponseHandler verifHandler = new AsyncHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, Header[] responses, byte[] responseBody) {
			if(responseBody==null){return;}
			JSONObject json;
			try {
				json = new JSONObject(new String(responseBody,"UTF-8"));
				int codestate=json.getInt("code");
				if(codestate == 0){
					//绑定成功
					verifcodeSuccess();
				}else{
					// Any nonzero code shows the same fixed failure toast; the server's message is
					// not shown.
					Toast.makeText(context,"手机绑定失败",Toast.LENGTH_SHORT).show();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		// A network failure leaves the form unchanged and shows nothing.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			
		}
	};
		//开始上传任务
		private void pushTask(int event){
			// Reports the event with a fixed taskId of -100 through NetHelper.pushBeginTask;
			// pushTaskHandler ignores the reply.
			RequestParams params = new RequestParams();
			params.add("taskId", "-100");
			params.add("event", ""+event);
			netHelper.pushBeginTask(pushTaskHandler, params);	
		}
		private AsyncHttpResponseHandler pushTaskHandler = new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		};
	@Override
	protected void onPause() {
    	// The analytics pause and resume calls are paired with the lifecycle so that visit time is
    	// counted per screen.
    	MobclickAgent.onPause(this);
    	super.onPause();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer write to the button after the activity is
		// destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}
	
}
