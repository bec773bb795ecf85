/*
 * Runs the app's home screen: it builds the menu tiles and a looping banner, starts several
 * third-party offer SDKs, and each time the activity starts it logs the user in through NetHelper.
 * It then copies the returned user info and config into a persistent DataKeeper store. The login
 * reply drives the screen: refreshMain writes totals and descriptions into the views, then
 * firstRun may open a first-visit dialog, and that dialog's success callbacks call initConfig
 * again to reload. Taps go through onClick to sign-in, the red packet dialog or other activities.
 * DataKeeper keys such as uid, allincome, hb_snum, hb_balance, today and sign are the state these
 * methods share.
 */
package com.pelvavel.wz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dow.android.DOW;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bb.dd.BeiduoPlatform;
import com.dc.wall.DianCai;
import com.jy.func.JYOfferWall;
import com.litesuits.common.assist.Network;
import com.litesuits.common.data.DataKeeper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qidian.intwal.QDOpenWall;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.pelvavel.wxxx.AppConnect;
import com.pelvavel.wz.activity.GameActivity;
import com.pelvavel.wz.activity.MyCreditActivity;
import com.pelvavel.wz.adapter.IndexBannerAdapter;
import com.pelvavel.wz.receiver.DialogInterface;
import com.pelvavel.wz.utils.MyConfig;
import com.pelvavel.wz.utils.Mylog;
import com.pelvavel.wz.utils.NetHelper;
import com.pelvavel.wz.view.MyDialog;
import com.pelvavel.wz.view.RedPacketDialog;
import com.pelvavel.wz.view.VerifyDialog;
import com.pelvavel.wz.view.banner.CircleFlowIndicator;
import com.pelvavel.wz.view.banner.ViewFlow;
import com.zhuanbazz.DevInit;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that initView can register this one listener on most tiles,
 * and onClick picks the action by view id.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    public static boolean trafficremind;
    private ImageView iv_red_point;
    private RelativeLayout rl_allincome, rl_sign, rl_red_packet;
    /**
     * Starts true and becomes false once firstRun has shown its dialog, so later logins in the
     * same activity instance do not open it again.
     */
    private boolean mainact = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // context is assigned first because NetHelper, DataKeeper and every dialog below are built
        // from it.
        context = this;
        netHelper = new NetHelper(context);
        dataKeeper = new DataKeeper(context, MyConfig.spFilename);
        // On a device judged to be an emulator, a non-cancelable error dialog appears whose only
        // button finishes the activity; nothing returns here, so initView, initAd and checkNetWork
        // still run behind the dialog.
        if (isEmulator(context)) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setTitleText("不支持此设备!");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    finish();
                }
            });
            sweetAlertDialog.show();
        }
        // initView must bind the views before any login reply arrives, because the initConfig
        // callback and refreshMain write into iv_red_point and the TextViews; initConfig itself is
        // first called from onStart, which runs after onCreate.
        initView();
        initAd();
        checkNetWork();


        //Umeng 升级检查
        UmengUpdateAgent.update(this);
    }

    /**
     * With no connection it shows a non-cancelable error dialog without a confirm listener; it
     * neither retries nor stops the login that onStart sends later.
     */
    private void checkNetWork() {
        if (!Network.isConnected(context)) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setTitleText("请检查网络连接!");
            sweetAlertDialog.show();
        }
    }

    /**
     * Returns true when the telephony device id equals a fixed literal, or when Build.MODEL is
     * "sdk" or "google_sdk". Any exception, such as a missing permission or a null
     * TelephonyManager, is swallowed and leaves the result false.
     */
    public boolean isEmulator(Context context) {
        boolean result = false;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (imei != null && imei.equals("000000000000000")) {
                result = true;
            } else if (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk")) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }


    /**
     * Opens the first-visit dialog only when the stored hb_snum is exactly "0", the device is not
     * an emulator and mainact is still true. hb_snum defaults to "" and is only written by
     * initConfig, so nothing opens before a login has stored it.
     */
    private void firstRun() {
        if (dataKeeper.get("hb_snum", "").equals("0") && !isEmulator(context) && mainact) {//首次进入且非模拟器时弹出对话框
            // All three callbacks set the "first" flag to false, so both success and error leave
            // the first-visit state cleared.
            firstDialog = new MyDialog(MainActivity.this, new DialogInterface() {
                @Override
                public void refreshView(int points) {
                    dataKeeper.put("first", false);
                    String preponits = dataKeeper.get("allincome", "0");
                    Toast.makeText(context, "领取成功", Toast.LENGTH_LONG).show();
                    // preponits comes from the stored allincome, which defaults to "0"; parseInt
                    // needs a plain integer string here. For example, points 500 plus a stored
                    // "9800" gives p = 10300.
                    if (preponits.length() > 0) {
                        int p = (points + Integer.parseInt(preponits));

                        if (p > 10000) {
                            double d = p / 10000.0;
                            DecimalFormat df = new DecimalFormat("#.00");
                        }

                    }
                    dataKeeper.put("first", false);
                    // Reloads server data so the new total and red packet state are shown.
                    initConfig();
                }

                @Override
                public void inputCode() {
                    // Lets the first-visit dialog hand over to the code-entry dialog.
                    inputMyCode();
                }

                @Override
                public void errorMsg(int code, String msg) {
                    dataKeeper.put("first", false);
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }

            });
            if (!firstDialog.isShowing()) {
                firstDialog.show();
                mainact = false;
            }
        }
    }

    /**
     * Opens a VerifyDialog and keeps it in vp so that onPause can dismiss it. On success it clears
     * "first" and reloads the server state through initConfig; on error it logs the message and
     * shows it in a toast.
     */
    private void inputMyCode() {
        vp = new VerifyDialog(context, new DialogInterface() {
            @Override
            public void refreshView(int points) {
                String preponits = dataKeeper.get("allincome", "0");
                Toast.makeText(context, "领取成功", Toast.LENGTH_LONG).show();
                if (preponits.length() > 0) {
                    int p = (points + Integer.parseInt(preponits));

                    if (p > 10000) {
                        double d = p / 10000.0;
                        DecimalFormat df = new DecimalFormat("#.00");
                    }

                }
                dataKeeper.put("first", false);
                initConfig();
            }

            @Override
            public void inputCode() {
            }

            @Override
            public void errorMsg(int code, String msg) {
                Mylog.e("vercode", msg);
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }

        });
        vp.show();


    }


    /**
     * Both dialogs are kept as fields only so that onPause can dismiss whichever one is showing;
     * each stays null until firstRun or inputMyCode creates it.
     */
    private MyDialog firstDialog;
    private VerifyDialog vp;

    /**
     * Initializes each offer and ad SDK with its app keys. Several of them receive the stored uid,
     * which is "0" until some login has saved one, so on a fresh install they start with "0"
     * rather than the uid this session's login returns.
     */
    private void initAd() {


        AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", false);
        OffersManager.getInstance(context).setCustomUserId(dataKeeper.get("uid", "0"));
        // 使用服务器回调方式请调用该行代码
        OffersManager.setUsingServerCallBack(true);
        // Paired with onAppExit in onDestroy.
        OffersManager.getInstance(context).onAppLaunch();
        // The instance created here is closed again in onDestroy.
        AppConnect.getInstance("YOUR_WAPS_APP_ID", "waps", this);
        DevInit.initGoogleContext(this, "YOUR_DEVINIT_APP_KEY");

        DOW.getInstance(this).init("YOUR_DOW_APP_KEY");

        BeiduoPlatform.setAppId(this, "YOUR_BEIDUO_APP_ID", "YOUR_BEIDUO_APP_SECRET");
        BeiduoPlatform.setUserId(dataKeeper.get("uid", "0"));


        DianCai.initApp(this, "YOUR_DIANCAI_APP_ID", "YOUR_DIANCAI_APP_KEY");
        //初始化开放平台SDK
        QDOpenWall.setAppId(this, "YOUR_QIDIAN_APP_ID");
        QDOpenWall.initServiceType(this);

        JYOfferWall.getInstance(this).init(this, "YOUR_JY_APP_ID", "YOUR_JY_CHANNEL_ID", "YOUR_JY_APP_SECRET", dataKeeper.get("uid", "0"));


    }

    private DataKeeper dataKeeper;


    /**
     * Logs in through NetHelper and, for a non-null body, parses data, then uinfo and config
     * inside it, and saves their fields into DataKeeper. A JSON or encoding error is only printed,
     * and puts stop at the failing key, so keys stored earlier in the block are already updated.
     * onFailure does nothing, so the stored values from the previous login remain.
     */
    private void initConfig() {

        netHelper.userLogin(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    try {
                        Mylog.e("login success", new String(responseBody, "UTF-8"));
                        JSONObject obj = new JSONObject(new String(responseBody, "UTF-8"));
                        // getString returns a nested object as its JSON text, so re-parsing works
                        // whether the server sends data, uinfo and config as objects or as quoted
                        // strings.
                        JSONObject objs = new JSONObject(obj.getString("data"));
                        JSONObject data = new JSONObject(objs.getString("uinfo"));
                        JSONObject config = new JSONObject(objs.getString("config"));


                        // The raw uinfo and config texts are saved whole, next to the individual
                        // fields extracted below.
                        dataKeeper.put("uinfo", objs.getString("uinfo"));
                        dataKeeper.put("config", objs.getString("config"));


                        dataKeeper.put("avatar", data.getString("avatar"));
                        // sum_income is read with getString, so a reply without it throws and
                        // skips everything below, including refreshMain.
                        dataKeeper.put("allincome", config.getString("sum_income"));

                        // The red packet keys use optString with "" as default. A missing hb_snum
                        // therefore stores "" and keeps firstRun from opening its dialog.
                        dataKeeper.put("hb_effective",config.optString("hb_effective",""));

                        dataKeeper.put("hb_snum", config.optString("hb_snum", ""));

                        dataKeeper.put("hb_balance",config.optString("hb_balance",""));
                        // optString without a default returns "" for a missing key. The red point
                        // is hidden only when the server sends an explicit "0", and shown otherwise.
                        if (config.optString("hb_balance").equals("0")) {//作为标识，当一进来我们没有红包，就不显示小红点
                            iv_red_point.setVisibility(View.GONE);
                        } else {
                            iv_red_point.setVisibility(View.VISIBLE);
                        }

                        // is_new_user falls back to false when absent.
                        dataKeeper.put("is_new_user", config.optBoolean("is_new_user", false));
                        // uid is stored again here after the earlier SDK setup in initAd has
                        // already read the previous value.
                        dataKeeper.put("uid", data.getString("uid"));
                        dataKeeper.put("wechat", data.optString("weixin"));


                        dataKeeper.put("phonenumber", data.optString("mobile", ""));
                        dataKeeper.put("reward", data.optString("reward"));

                        // refreshMain receives the already parsed objects, so it runs only after
                        // every put above has succeeded.
                        refreshMain(data, config);
                    } catch (UnsupportedEncodingException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

        }, new RequestParams());
    }


    /**
     * Writes server config into the home views and then calls firstRun. Each getString throws on a
     * missing key; the catch skips only the remaining view updates, and firstRun still runs
     * because it sits after the try block.
     */
    private void refreshMain(JSONObject data, JSONObject config) {
        if (data != null && config != null) {
            try {
                String uidstr = data.getString("uid");
                dataKeeper.put("uid", uidstr);
                String allic = config.getString("sum_income");
                if (allic != null && allic.length() > 0) {
                    // Totals above 10000 are shown in units of ten thousand with two decimals. For
                    // example, "25000" gives 25000 / 10000.0 = 2.5, shown as "2.50万"; "9000" and
                    // exactly "10000" stay plain because the test is strictly greater.
                    int p = Integer.valueOf(allic);
                    tv_allincome.setText("" + p + "");
                    if (p > 10000) {
                        double p1 = p / 10000.0;
                        DecimalFormat df = new DecimalFormat("#.00");
                        tv_allincome.setText(df.format(p1) + "万");
                    }
                }
                String tic = config.getString("today_income");
                if (tic != null && tic.length() > 0) {
                    int p = Integer.valueOf(tic);
                    if (p > 10000) {
                        double d = p / 10000.0;
                        DecimalFormat df = new DecimalFormat("#.00");
                    }
                }
                String tau = config.getString("today_ApprenticeNum");
                if (tau != null && tau.length() > 0) {

                }

                // Each description replaces the layout text only when the server value is
                // non-empty, so an empty string keeps whatever the layout already shows.
                String qdes = config.getString("points_des");
                if (qdes != null && qdes.length() > 0) {
                    qz_des.setText(qdes);
                }

                String tdes = config.getString("newtask_des");
                if (tdes != null && tdes.length() > 0) {
                }
                String sdes = config.getString("relation_des");
                if (sdes != null && sdes.length() > 0) {
                    tu_des.setText(sdes);
                }

                String ddes = config.getString("exchange_des");
                if (ddes != null && ddes.length() > 0) {
                    dui_des.setText(ddes);
                }
                Date dt = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                if (dataKeeper.get("today", "00").equals(dateFormat.format(dt))) {
                    dataKeeper.get("sign", false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs on every successful login; mainact and the hb_snum test decide whether the
            // dialog actually appears.
            firstRun();
        }


    }


    /**
     * Bound in initView and written by refreshMain after each login.
     */
    private TextView qz_des, tu_des, dui_des, tv_allincome, tv_sign_in;
    private RelativeLayout qz, shoutu, duihuan, game;

    /**
     * Binds the home views and registers click listeners. Most tiles share this activity's
     * onClick, while the profile tile gets its own listener.
     */
    private void initView() {

        if (!dataKeeper.get("uid", "0").equals("0")) {
        }


        // The banner is set up before the tiles; it uses only its own views.
        initBanner();//初始化轮播

        tv_allincome = (TextView) findViewById(R.id.tv_allincome);
        tv_sign_in = (TextView) findViewById(R.id.tv_sign);
        qz = (RelativeLayout) findViewById(R.id.quzq_layout);
        //红包
        rl_red_packet = (RelativeLayout) findViewById(R.id.rl_red_packet);
        rl_red_packet.setOnClickListener(this);
        iv_red_point = (ImageView) findViewById(R.id.iv_red_point);
        //收入明细
        rl_allincome = (RelativeLayout) findViewById(R.id.rl_allincome);
        //签到
        rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
        rl_allincome.setOnClickListener(this);
        rl_sign.setOnClickListener(this);


        shoutu = (RelativeLayout) findViewById(R.id.tu_layout);
        duihuan = (RelativeLayout) findViewById(R.id.dui_layout);
        game = (RelativeLayout) findViewById(R.id.dui3_layout);

        qz.setOnClickListener(this);
        shoutu.setOnClickListener(this);

        duihuan.setOnClickListener(this);
        game.setOnClickListener(this);
        //个人中心
        RelativeLayout pro = (RelativeLayout) findViewById(R.id.dui2_layout);
        // The profile tile logs its own analytics event and opens ProfileActivity directly instead
        // of going through onClick.
        pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"gerenzhongxin");
                Intent i = new Intent(context, ProfileActivity.class);
                context.startActivity(i);
            }
        });


        qz_des = (TextView) findViewById(R.id.qz_txt_des);
        tu_des = (TextView) findViewById(R.id.tu_txt_des);
        dui_des = (TextView) findViewById(R.id.dui_txt_des);
    }


    private ViewFlow viewFlow;

    /**
     * 轮播
     */
    private void initBanner() {
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);

        viewFlow.setAdapter(new IndexBannerAdapter(this));

        // Keeps two pages on each side of the current one.
        viewFlow.setmSideBuffer(2);

        CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        viewFlow.setFlowIndicator(indic);
        // The auto-flow timer advances the banner every 3000 ms.
        viewFlow.setTimeSpan(3000);
        viewFlow.setSelection(2000); // 设置初始位置
        viewFlow.startAutoFlowTimer(); // 启动自动播放
    }

    private Context context;
    private NetHelper netHelper;

    /**
     * Skips the request when the stored today equals the current date in yyyy-MM-dd form and sign
     * is true; otherwise it calls userSign. For example, if today still holds yesterday's date,
     * the comparison fails and the request goes out even though sign is true.
     */
    private void sign() {
        Date dt = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (dataKeeper.get("today", "00").equals(dateFormat.format(dt)) && dataKeeper.get("sign", false)) {
            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("已经签过,明天再来吧！")
                    .show();
        } else {
            netHelper.userSign(new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {

                        // today and sign are saved for any non-null body before code is checked,
                        // so a reply with a non-zero code also marks the current day as signed.
                        Date dt = new Date();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        dataKeeper.put("today", dateFormat.format(dt));
                        dataKeeper.put("sign", true);
                        try {
                            Mylog.e("sign success", new String(responseBody, "UTF-8"));
                            JSONObject obj = new JSONObject(new String(responseBody, "UTF-8"));
                            int code = obj.getInt("code");
                            // Code 0 shows the server msg with the points_num reward, then reloads
                            // totals through initConfig and logs the sign-in event.
                            if (code == 0) {

                                JSONObject data = new JSONObject(obj.getString("data"));
                                String jifen = data.getString("points_num");


                                String msg = obj.getString("msg");
                                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText(msg)
                                        .setContentText("获取到" + jifen + "个贝壳奖励")
                                        .show();
                                initConfig();
                                MobclickAgent.onEvent(MainActivity.this,"qiandao");

                            } else {
                                // Any other code only shows the server's msg; totals are not
                                // reloaded.
                                String msg = obj.getString("msg");

                                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText(msg)
                                        .show();
                            }

                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            }, new RequestParams());

        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches by the ids registered in initView; the profile tile never reaches this
        // switch.
        switch (view.getId()) {
            case R.id.rl_red_packet:
                // The red packet dialog gets the hb values saved by the last login, or "" when no
                // login has stored them yet.
                dataKeeper.put("red_point", true);
                RedPacketDialog rpd = new RedPacketDialog(MainActivity.this, dataKeeper.get("hb_balance", ""),
                        dataKeeper.get("hb_effective", ""), dataKeeper.get("hb_snum", ""));
                rpd.show();
                // The red point stays hidden until the next initConfig sets it again from
                // hb_balance.
                iv_red_point.setVisibility(View.GONE);
                break;
            case R.id.rl_allincome:
                Intent detialAct = new Intent(MainActivity.this, DetailActivity.class);
                startActivity(detialAct);
                break;
            case R.id.rl_sign:
                sign();
                break;
            case R.id.quzq_layout:

                zhuanqian();
                MobclickAgent.onEvent(context,"quzhuanqian");
                break;
            case R.id.tu_layout:
                MobclickAgent.onEvent(context,"shoutu");
                shoutu();
                break;
            case R.id.dui_layout:

                MobclickAgent.onEvent(context,"duihuan");
                duihuan();
                break;
            case R.id.dui3_layout:
                Intent i = new Intent(context, GameActivity.class);
                context.startActivity(i);
                break;
        }
    }

    private void begintask() {
        Intent i = new Intent(context, BeginnersActvity.class);
        context.startActivity(i);
    }

    private void duihuan() {
        Intent i = new Intent(context, MyCreditActivity.class);
        context.startActivity(i);

    }

    private void zhuanqian() {

        Intent zq = new Intent(context, TaskActivity.class);
        context.startActivity(zq);

    }

    private void shoutu() {
        Intent tu = new Intent(context, TuActivity.class);
        context.startActivity(tu);
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Needs two back presses within 2000 ms to exit. For example, a press at t shows the toast
        // and stores t; a press at t+1500 finishes and ends the process, while one at t+2500 shows
        // the toast again and stores the new time.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        // initConfig runs before super.onStart on every start, so coming back from another screen
        // reloads totals and the red point.
        initConfig();
        super.onStart();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // Open dialogs are dismissed when the activity pauses, so they are not left attached to
        // it. Because mainact is already false, firstDialog does not reopen on return.
        if (firstDialog != null && firstDialog.isShowing()) {
            firstDialog.dismiss();
        }
        if (vp != null && vp.isShowing()) {
            vp.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the SDK setup done in initAd before the activity is destroyed.
        AppConnect.getInstance(this).close();

        OffersManager.getInstance(context).onAppExit();
        super.onDestroy();
    }


}
