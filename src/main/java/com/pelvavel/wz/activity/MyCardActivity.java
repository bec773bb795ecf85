/*
 * Shows the user's card: the account id and avatar come from the shared preferences file, and a QR
 * code is built for the url extra. onCreate reads the url, setupViews fills in the id and avatar,
 * and showCode builds a square encoder the size of the screen's shorter side. EncodeTask then
 * encodes the url on a background thread and sets the bitmap on the UI thread.
 */
package com.pelvavel.wz.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.litesuits.common.data.DataKeeper;
import com.squareup.picasso.Picasso;
import com.pelvavel.wz.R;
import com.pelvavel.wz.utils.MyConfig;
import com.zxing.custom.QRCodeEncode;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyCardActivity extends ActionBarActivity {
	private Context context;
	private QRCodeEncode mEncoder;
	private EncodeTask mEncodeTask;
	private CircleImageView mimg;
	private ImageView mQRCodeImage;
	private TextView myid;
	/**
	 * onCreate always overwrites this initial value, with null when the intent lacks a url extra.
	 */
	private String urlCode="https://www.baidu.com/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		context = this;
		urlCode = getIntent().getStringExtra("url");
		setupViews();
		showCode();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			MyCardActivity.this.finish();
 			return true;
         } else {
             return super.onOptionsItemSelected(item);
         }
		
	}
	private void setupViews(){
		mQRCodeImage = (ImageView) findViewById(R.id.code_img);
		myid = (TextView)findViewById(R.id.myid_text);
		DataKeeper dataKeeper = new DataKeeper(this,MyConfig.spFilename);
		// Shows "0" when no uid is stored.
		myid.setText("我的帐号:"+dataKeeper.get("uid", "0"));
		mimg = (CircleImageView)findViewById(R.id.profile_image);
		String imgurl = dataKeeper.get("avatar", null);
		// The profile drawable is used while loading, on error and when no avatar is stored.
		Picasso.with(context).load(imgurl).placeholder(R.drawable.profile).error(R.drawable.profile).into(mimg);
	}
	private void showCode(){
		//初始化二维码内容
		WindowManager manager = (WindowManager)getSystemService(WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        int width = displaySize.x;
        int height = displaySize.y;

        // the code is sized to the shorter side of the screen
        int size = width >= height ? height : width;
        
        // Builds a square bitmap with no padding and opaque black modules; for example, a
        // 1080x1920 screen gives a 1080x1080 code.
        mEncoder = new QRCodeEncode.Builder()
                .setBackgroundColor(0xffffff)
                .setCodeColor(0xff000000)
                .setOutputBitmapPadding(0)
                .setOutputBitmapWidth(size)
                .setOutputBitmapHeight(size).build();
        mEncodeTask = new EncodeTask();
        // The encoder must be built before execute, because the background task reads mEncoder.
        mEncodeTask.execute(urlCode);
        
	}
	private class EncodeTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs off the main thread, encoding the single url argument.
            return mEncoder.encode(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread, so the bitmap can be set on the view directly.
            mQRCodeImage.setImageBitmap(bitmap);
        }

    }
}
