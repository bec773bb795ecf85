/*
 * Shows the signed-in user's profile screen: it fills labels from stored values, opens other
 * screens from row taps, and handles WeChat binding. On every start, onStart rebinds the views and
 * asks the server for the user's tasks. The reply marks WeChat as bound when a task with event 3
 * exists, and it may show a one-time reward or tip dialog. Binding runs WeChat OAuth, reports
 * event 3 through pushTask so a later task fetch can see it, and sends the WeChat nickname through
 * commandWeixin. initData, weixinBind and pushTask share one loading dialog, which is closed by
 * whichever callback ends the request.
 */
package com.pelvavel.wz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.litesuits.common.data.DataKeeper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.pelvavel.wz.activity.CustomActivity;
import com.pelvavel.wz.activity.DetailProfileActivity;
import com.pelvavel.wz.activity.MobileActivity;
import com.pelvavel.wz.activity.ReportActivity;
import com.pelvavel.wz.utils.MyConfig;
import com.pelvavel.wz.utils.Mylog;
import com.pelvavel.wz.utils.NetHelper;
import com.pelvavel.wz.view.PersonTaskTipDialog;
import com.pelvavel.wz.view.ShapeLoadingDialog;

import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every row and label that setupViews registers; onClick routes
 * each tap by view id.
 */
public class ProfileActivity extends ActionBarActivity implements
        View.OnClickListener {
    private TextView detailTextview;
    private RelativeLayout rl_count_details;// 我的明细
    private RelativeLayout rl_mydetails;// 我的资料
    private RelativeLayout rl_score;// 成绩单
    private RelativeLayout rl_sevice; // 客服
    /**
     * Set to the bound label in two places: by initData when the server lists an event-3 task, and
     * by the platform-info callback right after binding.
     */
    private TextView level_text_state; // 微信已绑定标识
    private TextView proTextview;
    private TextView reportTextview;
    private TextView kefuTextview;// 客服
    private RelativeLayout mobile_layout;// 绑定手机
    private RelativeLayout weixin_layout;// 绑定微信
    private Context context;
    /**
     * Opened on the same preferences file as dataKeeper and used by initData for the one-time
     * dialog flags; it is assigned in onCreate, which runs before onStart can call initData.
     */
    private DataKeeper dk;
    /**
     * One social service handles both the WeChat OAuth step and the profile lookup that follows it
     * in weixinBind.
     */
    UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.login");
    private DataKeeper dataKeeper;
    private NetHelper netHelper;
    /**
     * Shared by several requests; callbacks check isShowing before dismissing, so when success or
     * failure is followed by finish for one request, only the first dismiss acts.
     */
    private ShapeLoadingDialog loadingDialog;// loading

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        dataKeeper = new DataKeeper(this, MyConfig.spFilename);
        netHelper = new NetHelper(this);
        loadingDialog = new ShapeLoadingDialog(this);
        loadingDialog.setLoadingText("加载中...");
        // Views are bound here and again in onStart, so on first launch setupViews runs twice; the
        // second pass repeats the lookups and refreshes the uid and phone labels from storage.
        setupViews();
        dk = new DataKeeper(this, MyConfig.spFilename);
    }

    /** 发起获取用户任务的请求 **/
    private void initData() {
        loadingDialog.show();
        netHelper.getBeginTask(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (loadingDialog.getDialog().isShowing()) {
                    loadingDialog.dismiss();
                }
                if (bytes != null) {
                    try {
                        // The body is decoded as UTF-8; a null body skips all processing and
                        // leaves the labels as setupViews set them.
                        String json = new String(bytes, "UTF-8");
                        JSONObject obj = new JSONObject(json);
                        // Only a reply whose code is 0 is acted on; a missing code also reads as
                        // 0, because optInt returns 0 by default.
                        if (obj.optInt("code") == 0) {
                            Mylog.e("task json", json);
                            /**
                             * 判断是否已绑定微信。
                             */
                            if (json.length() >= 10) {
                                // data is read as a string and parsed again as an array; if it is
                                // absent or not an array, the parse throws, and the catch below
                                // skips both the bound marking and the dialogs.
                                JSONArray data2 = new JSONArray(obj.optString("data"));// 用户参加的任务
                                if (data2.length() > 0) {
                                    for (int i2 = 0; i2 < data2.length(); i2++) {
                                        JSONObject obj2 = data2
                                                .getJSONObject(i2);
                                        // Event 3 is the same code weixinBind reports through
                                        // pushTask(3), so once the server lists it, later visits
                                        // show the row as bound and it stops taking taps.
                                        if (obj2.optInt("event") == 3) {
                                            level_text_state.setText("已绑定");
                                            weixin_layout.setClickable(false);
                                        }
                                    }
                                }

                                // The task count picks the dialog: for example, 3 tasks shows the
                                // reward once, 0 tasks shows the tip once, and 1 or 2 tasks show
                                // neither.
                                if (data2.length() > 2) { // 任务数超过两个时只弹一次奖励对话框
                                    if (!dk.get("isGetNewTaskReward", false)) {
                                        complete();
                                        // The flag is written right after showing, and it lives in
                                        // the preferences file, so the dialog does not return on
                                        // later visits or launches.
                                        dk.put("isGetNewTaskReward", true);
                                    }
                                } else if (data2.length() < 1) { // 任务列表为空时只弹一次提示对话框
                                    if (!dk.get("isShowPersonTaskTipDialog",
                                            false)) {
                                        PersonTaskTipDialog ptd = new PersonTaskTipDialog(
                                                ProfileActivity.this);
                                        ptd.show();
                                        dk.put("isShowPersonTaskTipDialog",
                                                true);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse error is only logged, and the loading dialog was already
                        // closed at the top of this callback.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes,
                                  Throwable throwable) {
                // A failed request changes nothing on screen beyond closing the dialog.
                if (loadingDialog.getDialog().isShowing()) {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onFinish() {
                if (loadingDialog.getDialog().isShowing()) {
                    loadingDialog.dismiss();
                }
                super.onFinish();
            }
        }, new RequestParams());
    }

    private void complete() {

        // A fixed success dialog that sends no request of its own; initData decides when it
        // appears.
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("恭喜")
                .setContentText("恭喜你，获得2万贝壳奖励，奖励将直接打入到您的账户上，请注意查收。")
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow closes this screen.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupViews() {
        rl_count_details = (RelativeLayout) findViewById(R.id.rl_count_details);
        rl_mydetails = (RelativeLayout) findViewById(R.id.rl_mydetails);
        rl_score = (RelativeLayout) findViewById(R.id.rl_score);
        rl_sevice = (RelativeLayout) findViewById(R.id.rl_sevice);
        weixin_layout = (RelativeLayout) findViewById(R.id.weixin_layout);
        rl_count_details.setOnClickListener(this);
        rl_mydetails.setOnClickListener(this);
        rl_score.setOnClickListener(this);
        rl_sevice.setOnClickListener(this);
        // setOnClickListener makes a view clickable again, so each setupViews pass reopens the
        // WeChat row; the bound state is applied again only when initData's reply arrives.
        weixin_layout.setOnClickListener(this);
        detailTextview = (TextView) findViewById(R.id.detail_txt);
        detailTextview.setOnClickListener(this);

        level_text_state = (TextView) findViewById(R.id.level_text_state);

        proTextview = (TextView) findViewById(R.id.profile_text);

        reportTextview = (TextView) findViewById(R.id.report_text);
        reportTextview.setOnClickListener(this);

        kefuTextview = (TextView) findViewById(R.id.txt_kefu);
        kefuTextview.setOnClickListener(this);

        TextView uid = (TextView) findViewById(R.id.uid_text);
        // Shows the stored uid, or 0 when none has been saved.
        uid.setText(dataKeeper.get("uid", "0"));

        mobile_layout = (RelativeLayout) findViewById(R.id.mobile_layout);
        mobile_layout.setOnClickListener(this);
        /*** 显示手机号码 **/
        try {
            // The parsed uinfo object is thrown away, so the parse acts only as a gate: when uinfo
            // is missing, the default 0 is not a JSON object, the constructor throws, and the
            // phone label is left unchanged.
            new JSONObject(dataKeeper
                    .get("uinfo", "0"));
            String phoneNumber = dataKeeper.get("phonenumber", "0");
            TextView lvltxt = (TextView) findViewById(R.id.level_text);
            // A stored number longer than 8 characters counts as bound: the row stops taking taps
            // and shows the number; the default 0 leaves the row clickable so MobileActivity can
            // still be opened.
            if (phoneNumber.length() > 8) {
                mobile_layout.setClickable(false);
                lvltxt.setText(phoneNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A row and its text label share one case, so tapping either opens the same screen; ids
        // without a case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.rl_mydetails: {
                //我的资料
                MobclickAgent
                        .onEvent(context, "xiugaiziliao");
                Intent dp = new Intent(context, DetailProfileActivity.class);
                context.startActivity(dp);

                break;
            }
            case R.id.mobile_layout: {
                Intent i = new Intent(context, MobileActivity.class);
                context.startActivity(i);
                break;
            }
            case R.id.weixin_layout:
                MobclickAgent
                        .onEvent(context, "weixin");
                weixinBind();
                break;
            case R.id.report_text:
            case R.id.rl_score: {
                //成绩单
                MobclickAgent
                        .onEvent(context, "chengjidan");
                Intent rp = new Intent(context, ReportActivity.class);
                context.startActivity(rp);
                break;
            }
            case R.id.detail_txt:
            case R.id.rl_count_details: {
                //我的积分明细
                MobclickAgent.onEvent(context, "pmingxi");
                Intent dt = new Intent(context, DetailActivity.class);
                context.startActivity(dt);
                break;
            }
            case R.id.txt_kefu:
            case R.id.rl_sevice: {
                //客服中心
                MobclickAgent.onEvent(context, "kefu");
                Intent cs = new Intent(context, CustomActivity.class);
                context.startActivity(cs);
                break;
            }

            default:
                break;
        }

    }

    private void weixinBind() {
        // This dialog is dismissed by pushTask's response handlers once authorization completes,
        // or by the error and cancel callbacks below.
        loadingDialog.show();
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, MyConfig.wechatAppID,
                MyConfig.wechatAppSecret);
        // Registers the WeChat app credentials with the social SDK, which doOauthVerify then uses
        // for the WEIXIN platform.
        wxHandler.addToSocialSDK();

        mController.doOauthVerify(context, SHARE_MEDIA.WEIXIN,
                new SocializeListeners.UMAuthListener() {

                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onError(SocializeException e,
                                        SHARE_MEDIA platform) {
                        // Error and cancel close the dialog here because no request follows them;
                        // onStart does nothing, so the dialog stays up while authorization runs.
                        loadingDialog.dismiss();
                        Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        // 授权成功后上报绑定微信任务
                        pushTask(3);
                        // 获取个人信息
                        mController.getPlatformInfo(ProfileActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
                            @Override
                            public void onStart() {
                                Toast.makeText(ProfileActivity.this, "获取平台数据开始...",
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete(int status, Map<String, Object> info) {
                                // Only status 200 with a non-null map continues; any other result
                                // leaves the label unchanged, although the event-3 report from
                                // pushTask has already been sent.
                                if (status == 200 && info != null) {

                                    MobclickAgent
                                            .onEvent(
                                                    context,
                                                    "weixinBind");

                                    // Every key/value pair goes into one log string, and only the
                                    // nickname entry is passed on to commandWeixin.
                                    StringBuilder sb = new StringBuilder();
                                    Set<String> keys = info.keySet();
                                    for (String key : keys) {
                                        sb.append(key + "="
                                                + info.get(key).toString() + "\r\n");
                                        if (key.equals("nickname")) {
                                            commandWeixin(info.get(key).toString());

                                        }
                                    }
                                    Mylog.e("TestData", sb.toString());

                                    // Marks the row bound at once, without waiting for a fresh
                                    // task fetch.
                                    level_text_state.setText("已绑定");
                                    weixin_layout.setClickable(false);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        loadingDialog.dismiss();
                    }
                });

    }

    private void commandWeixin(String wechatNickname) {
        // The nickname is saved locally under wechat and sent as the weixin parameter; both
        // handlers are empty, so the reply is ignored and a failed send still leaves the local
        // value saved.
        RequestParams params = new RequestParams();
        params.add("weixin", wechatNickname);
        dataKeeper.put("wechat", wechatNickname);
        netHelper.pushWechatTask(
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                }, params);
    }

    /**
     * 发起微信任务 个人信息完善任务
     *
     * @param event 任务事件的类别
     */
    private void pushTask(int event) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        // taskId is always -100 here and only the event changes; weixinBind passes 3, the value
        // that initData checks for.
        params.add("taskId", "-100");
        params.add("event", "" + event);
        netHelper.pushBeginTask(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (loadingDialog.getDialog().isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (loadingDialog.getDialog().isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFinish() {
                if (loadingDialog.getDialog().isShowing()) {
                    loadingDialog.dismiss();
                }
                super.onFinish();
            }
        }, params);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    @Override
    protected void onPause() {
        // Umeng page tracking: the session that onResume starts ends here.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart on every start, so coming back from any screen opened in
        // onClick re-reads stored values and fetches the tasks again, which refreshes the bound
        // state and may trigger the one-time dialogs.
        setupViews();
        initData();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
