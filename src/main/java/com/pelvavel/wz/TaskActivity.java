/*
 * Shows a grid of offer-wall providers built from a fixed list in code, a banner carousel, and a
 * list of recommended tasks supplied by the server. Tapping a grid cell looks up that position in
 * the same list, logs an analytics event, and opens the matching provider, either by starting a
 * wall activity or by calling the provider SDK with the stored uid. The recommended list appears
 * only when its request succeeds and every entry parses, because the adapter is attached after the
 * loop. On mobile data, a traffic warning is shown once, tracked by a flag on MainActivity.
 */
package com.pelvavel.wz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import cn.dow.android.DOW;

import com.dc.wall.DianCai;
import com.jy.func.JYOfferWall;
import com.litesuits.common.assist.Network;
import com.litesuits.common.data.DataKeeper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qidian.intwal.QDOpenWall;
import com.umeng.analytics.MobclickAgent;
import com.pelvavel.wz.WallActivity.BeiduoWall;
import com.pelvavel.wz.WallActivity.DatouniaoWall;
import com.pelvavel.wz.WallActivity.WapsWall;
import com.pelvavel.wz.WallActivity.YoumiWall;
import com.pelvavel.wz.adapter.RecommentTaskAdapter;
import com.pelvavel.wz.adapter.TaskListAdapter;
import com.pelvavel.wz.model.TaskModel;
import com.pelvavel.wz.utils.MyConfig;
import com.pelvavel.wz.utils.Mylog;
import com.pelvavel.wz.utils.NetHelper;
import com.pelvavel.wz.view.NoScrollGridView;
import com.pelvavel.wz.view.NoScrollListView;
import com.pelvavel.wz.view.TrafficRemindDialog;
import com.pelvavel.wz.view.banner.ImageAdapter;
import com.pelvavel.wz.view.banner.ViewFlow;
import com.zhuanbazz.DevInit;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多任务控制层
 */
public class TaskActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    /**
     * The provider grid, fed by adapter from the tasks list.
     */
    private NoScrollGridView taskList;
    private TaskListAdapter adapter; // 任务列表适配器
    /**
     * Holds the recommended tasks; the getRecomment success callback fills it, and radapter shows
     * it on nslv.
     */
    private List<TaskModel> dataTm;
    private Context context;
    private DataKeeper dataKeeper;
    /**
     * onItemClick indexes this list by grid position, so its order must match the grid's order.
     */
    private ArrayList<TaskModel> tasks;
    private ViewFlow viewFlow;
    private NoScrollListView nslv;
    private RecommentTaskAdapter radapter;
    private NetHelper netHelper;
    private ScrollView sl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        dataKeeper = new DataKeeper(this, MyConfig.spFilename);

        initBanner();// 初始化Banner视图

        // Nine entries, each with an icon, a display name and the id that onItemClick dispatches
        // on; a new provider needs an entry here and a matching branch there.
        tasks = new ArrayList<TaskModel>();
        TaskModel m = new TaskModel();
        m.setRes_id(R.mipmap.youmi);
        m.setTask_name("有米");
        m.setTask_id("youmi");
        tasks.add(m);
        TaskModel m1 = new TaskModel();
        m1.setRes_id(R.mipmap.duomeng);
        m1.setTask_name("多盟");
        m1.setTask_id("duomeng");
        tasks.add(m1);
        TaskModel m2 = new TaskModel();
        m2.setRes_id(R.mipmap.dianle);
        m2.setTask_name("点乐");
        m2.setTask_id("dianle");
        tasks.add(m2);
        TaskModel m3 = new TaskModel();
        m3.setRes_id(R.mipmap.waps);
        m3.setTask_name("万普");
        m3.setTask_id("waps");
        tasks.add(m3);
        TaskModel m4 = new TaskModel();
        m4.setRes_id(R.mipmap.bigheadbird);
        m4.setTask_name("大头鸟");
        m4.setTask_id("datouniao");
        tasks.add(m4);
        TaskModel m5 = new TaskModel();
        m5.setRes_id(R.mipmap.beiduo);
        m5.setTask_name("贝多");
        m5.setTask_id("beiduo");
        tasks.add(m5);
        TaskModel m6 = new TaskModel();
        m6.setRes_id(R.mipmap.diancai);
        m6.setTask_name("点财");
        m6.setTask_id("diancai");
        tasks.add(m6);
        TaskModel m7 = new TaskModel();
        m7.setRes_id(R.mipmap.lindian);
        m7.setTask_name("麒点");
        m7.setTask_id("qidian");
        tasks.add(m7);
        TaskModel m8 = new TaskModel();
        m8.setRes_id(R.mipmap.jiongyou);
        m8.setTask_name("炅友");
        m8.setTask_id("jiongyou");
        tasks.add(m8);
        // The adapter is built from the full list before initView attaches it to the grid.
        adapter = new TaskListAdapter(tasks, context);
        initView();// 初始化数据视图
    }

    /**
     * 初始化Banner 视图
     */
    private void initBanner() {
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        viewFlow.setAdapter(new ImageAdapter(this));
        viewFlow.setmSideBuffer(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        taskList = (NoScrollGridView) findViewById(R.id.task_list);
        taskList.setAdapter(adapter);
        taskList.setOnItemClickListener(this);
        nslv = (NoScrollListView) findViewById(R.id.nslv);

        // Starts empty; the success callback appends to this same list before attaching radapter
        // to nslv.
        dataTm = new ArrayList<>();
        radapter = new RecommentTaskAdapter(this, dataTm);
        sl = (ScrollView) findViewById(R.id.sl);
        // 滚动到顶部
        sl.smoothScrollTo(0, 0);

        // The warning shows only off WiFi, and only while MainActivity's trafficremind flag is
        // false; setting the flag stops it from appearing again from this screen or from any other
        // code that checks the same flag.
        if (!Network.isWifiConnected(this)) {
            if (!MainActivity.trafficremind) {
                // 非WiFi网络下提醒一次流量消耗
                TrafficRemindDialog remindDialog = new TrafficRemindDialog(
                        TaskActivity.this);
                remindDialog.show();
                MainActivity.trafficremind = true;
            }
        }

        netHelper = new NetHelper(this);
        netHelper.getRecomment(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decoded with the platform default charset.
                String json = new String(bytes); //获取到json数据
                Mylog.e("success", json);
                try {
                    // data holds a JSON string, which is parsed again as an object to read its
                    // tasks array.
                    String data = new JSONObject(json).getString("data");
                    // This local array shadows the tasks field, so the loop reads server entries
                    // and never touches the grid's list.
                    JSONArray tasks = new JSONObject(data).getJSONArray("tasks");
                    // Each entry needs taskICONURL, info.apptitle and taskDetail; a missing key
                    // throws, which keeps the earlier entries in dataTm but skips setAdapter, so
                    // nothing is shown.
                    for (int a = 0; a < tasks.length(); a++) {
                        JSONObject object = tasks.getJSONObject(a);
                        String icon_url = object.getString("taskICONURL");
                        JSONObject dataJson = object.getJSONObject("info");
                        String apptitle = dataJson.getString("apptitle");
                        String taskDetail = object.getString("taskDetail");
                        TaskModel model = new TaskModel();
                        model.setIcon_url(icon_url);
                        model.setTask_name(apptitle);
                        model.setTask_details(taskDetail);
                        dataTm.add(model);
                    }
                    nslv.setAdapter(radapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored; nslv gets no adapter and the recommended list stays empty.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        }, new RequestParams());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the fixed list, for example position 2 gives dianle and calls
        // dianle(); the ifs below are independent, but the ids are unique, so only one branch
        // runs.
        String taskId = tasks.get(i).getTask_id();
        //有米
        if (taskId.equals("youmi")) {
            MobclickAgent.onEvent(context, "youmi");
            youmi();
        }
        //万普
        if (taskId.equals("waps")) {
            MobclickAgent.onEvent(context, "wanpu");
            waps();
        }
        //点乐
        if (taskId.equals("dianle")) {
            MobclickAgent.onEvent(context, "dianle");
            dianle();
        }
        //多盟
        if (taskId.equals("duomeng")) {
            MobclickAgent.onEvent(context, "duomeng");
            duomeng();
        }

        //大头鸟
        if (taskId.equals("datouniao")) {
            MobclickAgent.onEvent(context, "duomeng");
            datouniao();
        }
        //贝多
        if (taskId.equals("beiduo")) {
            MobclickAgent.onEvent(context, "duomeng");
            beiduo();
        }
        //点财
        if (taskId.equals("diancai")) {
            MobclickAgent.onEvent(context, "duomeng");
            diancai();
        }
        // 麒点
        if (taskId.equals("qidian")) {
            MobclickAgent.onEvent(context, "duomeng");
            qidian();
        }
        //炅友
        if (taskId.equals("jiongyou")) {
            MobclickAgent.onEvent(context, "duomeng");
            jiongyou();
        }
    }

    private void qidian() {
        // The app id and service type are set before show, which receives the stored uid or 0.
        QDOpenWall.setAppId(this,"YOUR_QIDIAN_APP_ID");
        QDOpenWall.initServiceType(this);
        QDOpenWall.getInstance().show(dataKeeper.get("uid", "0"));
    }

    private void jiongyou() {
        // Opens this wall without passing a user id.
        JYOfferWall.getInstance(this).showOfferWall(this);
    }

    private void diancai() {
        // Falls back to uid 0 when none is stored.
        DianCai.setUserId(dataKeeper.get("uid", "0")); //设置当前应用得用户id
        DianCai.showOfferWall();  // 进入积分墙页面
    }

    /**
     * Four providers, including this one, open a wall activity instead of calling an SDK from
     * here.
     */
    private void beiduo() {
        Intent b = new Intent(context, BeiduoWall.class);
        context.startActivity(b);
    }


    private void datouniao() {
        Intent d = new Intent(context, DatouniaoWall.class);
        context.startActivity(d);
    }

    private void duomeng() {
        // Both calls go through getInstance(this), and the user id is set before show.
        DOW.getInstance(this).setUserId(dataKeeper.get("uid",
                "0"));
        DOW.getInstance(this).show(this);
    }

    private void dianle() {
        // The user id is set before the offers are shown, with 0 when none is stored.
        DevInit.setCurrentUserID(this, dataKeeper.get("uid", "0"));
        DevInit.showOffers(this);
    }

    private void waps() {
        Intent w = new Intent(context, WapsWall.class);
        context.startActivity(w);
    }

    private void youmi() {
        Intent w = new Intent(context, YoumiWall.class);
        context.startActivity(w);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Umeng page tracking: the session starts here and ends in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }


}
