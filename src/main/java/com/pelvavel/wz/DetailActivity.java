/*
 * Shows the user's point records of one of two types, 0 for income and 1 for spending, switched by
 * a radio group. Each type is fetched once through NetHelper.getPointsDetail and kept in details,
 * and a later switch to a loaded type redraws from that map without a request. showType records
 * the current type, loadDetail posts the request and fills the map, and refreshList draws
 * whichever list the current type points at. A reply for a tab no longer shown is stored but not
 * drawn.
 */
package com.pelvavel.wz;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelvavel.wz.adapter.TaskDetailAdapter;
import com.pelvavel.wz.model.TaskDetailModel;
import com.pelvavel.wz.utils.Mylog;
import com.pelvavel.wz.utils.NetHelper;
import com.pelvavel.wz.view.ShapeLoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贝壳明细: the user's incomes (type 0) and spendings (type 1), each list fetched from the server
 * the first time its tab is shown.
 */
public class DetailActivity extends ActionBarActivity implements RadioGroup.OnCheckedChangeListener {

    private Context context;
    private NetHelper netHelper;
    private ShapeLoadingDialog loadingDialog;
    private ListView listView;
    private TextView tips;
    /**
     * Tab currently shown. loadDetail compares it with the type it fetched before drawing, and
     * refreshList reads it to pick both the list and the empty-list text.
     */
    private int type = 0;
    // type -> its records, once loaded
    private HashMap<Integer, ArrayList<TaskDetailModel>> details = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        netHelper = new NetHelper(this);
        loadingDialog = new ShapeLoadingDialog(this);
        loadingDialog.setLoadingText("加载中...");
        listView = (ListView) findViewById(R.id.detail_list);
        tips = (TextView) findViewById(R.id.detail_tips);
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_detail);
        rg.setOnCheckedChangeListener(this);
        // Starts on incomes, matching type's initial value, so the first request goes out before
        // any tab is tapped.
        showType(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than rb_spend maps to incomes, so the group works with just these
        // two buttons.
        showType(checkedId == R.id.rb_spend ? 1 : 0);
    }

    private void showType(int t) {
        type = t;
        // A type enters the map only after its reply parsed fully. A failed, rejected or
        // unparsable load leaves no entry, so the next switch to that tab requests again.
        if (details.containsKey(t)) {
            refreshList();
        } else {
            // Clears the other tab's rows and its empty-list text so they don't show under this
            // tab while it loads.
            listView.setAdapter(null);
            tips.setVisibility(View.GONE);
            loadDetail(t);
        }
    }

    private void loadDetail(final int t) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        // The type is sent as text, e.g. 1 becomes "1". NetHelper then adds the common user and
        // device fields to this same object.
        params.add("type", "" + t);
        netHelper.getPointsDetail(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) {
                    return;
                }
                try {
                    String json = new String(responseBody, "UTF-8");
                    Mylog.e("points detail", json);
                    JSONObject obj = new JSONObject(json);
                    // A missing code reads as -1, so only an explicit 0 counts as success. Any
                    // other code shows the server's msg, or the default text when msg is absent.
                    if (obj.optInt("code", -1) != 0) {
                        Toast.makeText(context, obj.optString("msg", "加载失败"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // "data" may come as an array or as a string holding one.
                    JSONArray data = new JSONArray(obj.optString("data", "[]"));
                    ArrayList<TaskDetailModel> list = new ArrayList<TaskDetailModel>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        TaskDetailModel model = new TaskDetailModel();
                        model.setTask_name(item.optString("task_name"));
                        model.setTask_time(item.optString("task_time"));
                        // optInt gives 0 when task_num is missing or not a number, and optString
                        // gives an empty name or time.
                        model.setTask_num(item.optInt("task_num"));
                        list.add(model);
                    }
                    // Stored even when the array is empty, so refreshList shows the no-records
                    // text instead of requesting again.
                    details.put(t, list);
                    // The user may switch tabs while this request runs, so the list is always kept
                    // but only drawn if its tab is still current. E.g. load type 0 and switch to 1
                    // before the reply arrives: the type-0 list goes into the map and the spending
                    // view is left alone.
                    if (type == t) {
                        refreshList();
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(context, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the loading dialog closes however the
                // request ends. The check skips dismissing a dialog that is already closed.
                if (loadingDialog.getDialog().isShowing()) {
                    loadingDialog.dismiss();
                }
                super.onFinish();
            }
        }, params);
    }

    private void refreshList() {
        // Only called once details holds the current type, so list is not null here. A new adapter
        // is built on each call rather than the old one being updated.
        ArrayList<TaskDetailModel> list = details.get(type);
        listView.setAdapter(new TaskDetailAdapter(context, type, list));
        if (list.isEmpty()) {
            tips.setText(type == 0 ? "暂无收入记录" : "暂无支出记录");
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Reports the screen's resume to the analytics library, paired with the pause report
        // below.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
