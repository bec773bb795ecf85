/*
 * Lets the user spend a points balance, passed in through the intent, on a data package sent to a
 * mobile number. On creation it restores a saved number, binds the views, then downloads the
 * number prefixes and packages. refreshFlowTag keeps the packages whose type matches the number's
 * first three digits and shows them as tags. A tag tap picks that package's code and points cost,
 * and the command button posts the code with the number, showing the reply in a dialog whose
 * confirm button closes the screen. setupViews must run before initData, because the text watcher
 * and the download callback both redraw the views bound there.
 */
package com.pelvavel.wz.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvavel.wz.R;
import com.pelvavel.wz.utils.AppUtils;
import com.pelvavel.wz.utils.Mylog;
import com.pelvavel.wz.utils.NetHelper;
import com.pelvavel.wz.view.ShapeLoadingDialog;
import com.pelvavel.wz.view.flowtag.FlowLayout;
import com.pelvavel.wz.view.flowtag.TagAdapter;
import com.pelvavel.wz.view.flowtag.TagFlowLayout;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiumiActivity extends ActionBarActivity {
    /**
     * Maps a three-character number prefix (an operator's yvalue) to its ytype. initData fills it
     * and never clears it, so a repeated key keeps the latest type.
     */
    private HashMap<String, Integer> operatorsMap = new HashMap<>();
    /**
     * Every package from the last successful download; initData refills it each time.
     */
    private ArrayList<FlowModel> models = new ArrayList<>();
    /**
     * The packages whose type matches the current number. It backs the tag adapter, so tag
     * positions index into this list.
     */
    private ArrayList<FlowModel> tarmodels = new ArrayList<>();
    private ShapeLoadingDialog loadingDialog;
    private Context context;
    private NetHelper netHelper;
    private RelativeLayout rl_details;
    private LinearLayout phoneNumberDes;
    private EditText inputNumber;
    private TextView number_text;
    private ImageButton input_reset;
    private TextView reqtext, incometext;
    private TagFlowLayout mFlowLayout;
    private Button btn_command;
    private String phoneNumber = "";
    /**
     * Package code sent by command. refreshFlowTag sets it to the first matching package, and each
     * tag click replaces it.
     */
    private String llcode = "";
    private boolean desisvisable = true;
    private boolean inputisvisable = false;
    private TextView tv_type, tv_wan;
    /**
     * Points balance from the intent extra, 0 when absent. It is compared with each package's
     * points to enable or disable the button.
     */
    private int income = 0;

    private SweetAlertDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liumi);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        income = getIntent().getIntExtra("income", 0);

        netHelper = new NetHelper(this);
        context = this;
        loadingDialog = new ShapeLoadingDialog(this);
        loadingDialog.setLoadingText("加载中...");
        // The stored number wins. The fallback is the number saved after the last exchange reply,
        // so that number reappears when none is stored.
        phoneNumber = AppUtils.getDataKeeper(this).get("phonenumber", "");
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = AppUtils.getDataKeeper(this).get("phonenumberLast", "");
        }
        // Must follow setupViews, since its callback calls refreshFlowTag, which writes to the
        // views bound there.
        setupViews();

        initData();
    }

    /**
     * 初始化界面
     */
    private void setupViews() {
        rl_details = (RelativeLayout) findViewById(R.id.rl_details);

        tipDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        // Not cancelable, so it can only close through the confirm button below, which also
        // finishes the activity whatever the reply said.
        tipDialog.setCancelable(false);

        tv_type = (TextView) findViewById(R.id.tv_type);

        tipDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                finish();
            }
        });

        tv_wan = (TextView) findViewById(R.id.my_wan);
        // The unit label is hidden up to 10000, where formatIncome prints the plain number.
        if (income <= 10000) {
            tv_wan.setVisibility(View.GONE);
        }

        phoneNumberDes = (LinearLayout) findViewById(R.id.phonenumber_txt_layout);
        inputNumber = (EditText) findViewById(R.id.input_phonenumber);
        input_reset = (ImageButton) findViewById(R.id.btn_editreset);

        number_text = (TextView) findViewById(R.id.phonenumber_txt);
        // An 11-character saved number is shown as text with the details visible; anything else
        // opens the input field with the details hidden.
        if (phoneNumber.length() == 11) {
            setdisplay();
        } else {
            setinput();
        }
        inputNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Mylog.e("edittext", "before");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Mylog.e("edittext", "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps phoneNumber in step with the field, so command validates what is currently
                // typed.
                phoneNumber = s.toString();
                Mylog.e("edittext", "after---" + phoneNumber);
                // Fires from length 11 up, but refreshFlowTag ignores anything not exactly 11
                // long. Typing the eleventh digit triggers the lookup; a twelfth does nothing.
                if (phoneNumber.length() > 10) {
                    refreshFlowTag();
                }
            }
        });

        // Tapping the shown number returns to editing without clearing it.
        phoneNumberDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setinput();
            }
        });

        input_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPhoneNumber();
            }
        });

        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);


        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A position outside the filtered list leaves llcode and the button as they were.
                if (tarmodels.size() > position) {
                    llcode = tarmodels.get(position).getCode();
                    reqtext.setText(formatIncome(tarmodels.get(position).getPoints()));
                    // With income 500, a package costing 300 enables the button, while one costing
                    // 800 gets the disabled label and background.
                    if (income >= tarmodels.get(position).getPoints()) {
                        btn_command.setText("兑换");
                        btn_command.setClickable(true);
                        btn_command.setBackgroundResource(R.drawable.btn_bg_red2);
                    } else {
                        btn_command.setText("贝壳不足");
                        btn_command.setClickable(false);
                        btn_command.setBackgroundResource(R.drawable.btn_bg_red3);
                    }

                }
                Mylog.e("tag click", llcode);
                return true;
            }
        });

        // Binding the button after registering the tag listener works because the listener only
        // runs on a later tap.
        btn_command = (Button) findViewById(R.id.btn_command);
        btn_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                command();
            }
        });

        reqtext = (TextView) findViewById(R.id.req_cent);
        incometext = (TextView) findViewById(R.id.my_cent);
        incometext.setText(formatIncome(income));
    }


    /**
     * Checks the number with isMobile, then posts the current package code and number. The loading
     * dialog opens before the request and closes in whichever callback comes.
     */
    private void command() {
        if (!isMobile(phoneNumber)) {
            Toast.makeText(LiumiActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.add("llpackage", llcode);
            params.add("mobile", phoneNumber);

            loadingDialog.show();
            netHelper.liumiExchange(new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The isShowing guard matters because onFinish follows onSuccess or onFailure
                    // and dismisses again.
                    if (loadingDialog.getDialog().isShowing())
                        loadingDialog.dismiss();
                    try {
                        Mylog.e("llb success", new String(responseBody, "UTF-8"));
                        exLiumiFinish(new String(responseBody, "UTF-8"));
                        // The number is saved after any decoded reply, even one with an error
                        // code, and onCreate reads it back as the fallback.
                        AppUtils.getDataKeeper(LiumiActivity.this).put("phonenumberLast", phoneNumber);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (loadingDialog.getDialog().isShowing())
                        loadingDialog.dismiss();
                }

                @Override
                public void onFinish() {
                    if (loadingDialog.getDialog().isShowing())
                        loadingDialog.dismiss();
                    super.onFinish();
                }
            }, params);

        }
    }

    /**
     * A reply shorter than five characters counts as a system error before any parsing. Code 0
     * shows the success title and any other code shows the server's msg. optInt also yields 0 when
     * code is absent, so such a reply takes the success branch.
     */
    private void exLiumiFinish(String json) {
        if (json == null || json.length() < 5) {
            Toast.makeText(LiumiActivity.this, "系统错误", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.optInt("code");
            String msg = obj.optString("msg");
            if (code == 0) {
                tipDialog.setTitleText("兑换成功!");
                tipDialog.show();
            } else {
                tipDialog.setTitleText(msg);
                tipDialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(LiumiActivity.this, "系统错误", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Clearing the text runs afterTextChanged with an empty string, so phoneNumber becomes empty
     * and no lookup happens.
     */
    private void resetPhoneNumber() {
        Mylog.e("clear", "click");
        inputNumber.setText("");
        setinput();
    }

    private void setdisplay() {
        desisvisable = true;
        inputisvisable = false;
        number_text.setText(phoneNumber);
        inputNumber.setVisibility(View.GONE);
        phoneNumberDes.setVisibility(View.VISIBLE);
        rl_details.setVisibility(View.VISIBLE);
    }

    /**
     * The number text is made INVISIBLE rather than GONE, so it keeps its space while the field
     * shows; the details panel is removed from layout.
     */
    private void setinput() {
        desisvisable = false;
        inputisvisable = true;
        phoneNumberDes.setVisibility(View.INVISIBLE);
        inputNumber.setVisibility(View.VISIBLE);
        rl_details.setVisibility(View.GONE);
    }

    /**
     * 初始化流量标签
     */
    private void refreshFlowTag() {
        // -1 marks a prefix not found in operatorsMap and leads to the default branch below.
        int type = -1;
        if (phoneNumber.length() == 11) {
            Mylog.e("phonetype", phoneNumber.substring(0, 3) + " type : " + type);
            // For 13800000000 the key is "138". If the map holds it, type becomes its ytype and
            // tarmodels is rebuilt from every package of that type.
            if (operatorsMap.get(phoneNumber.substring(0, 3)) != null) {
                type = operatorsMap.get(phoneNumber.substring(0, 3));
                Mylog.e("type is", type);
                tarmodels.clear();
                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i).getType() == type) {
                        tarmodels.add(models.get(i));
                    }
                }
                // With no matching package the method returns before touching the views, so the
                // previous tags, labels and keyboard stay as they were.
                if (tarmodels.size() < 1) {
                    return;
                }
                llcode = tarmodels.get(0).getCode();
                reqtext.setText(formatIncome(tarmodels.get(0).getPoints()));
            }
            // For an unknown prefix, tarmodels still holds the previous filter. The adapter is
            // built but only the default branch runs, and that branch never installs it.
            final LayoutInflater mInflater = LayoutInflater.from(LiumiActivity.this);
            TagAdapter<FlowModel> adapter = new TagAdapter<FlowModel>(tarmodels) {
                @Override
                public View getView(FlowLayout parent, int position, FlowModel s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.flow_item, mFlowLayout, false);
                    tv.setText(s.getName());
                    return tv;
                }
            };
            Mylog.e("phonetype", " 2 type : " + type);
            // Types 1 to 3 differ only in the label text. Each installs the adapter, preselects
            // the first tag to match llcode, shows the details and sets the button from the first
            // package's cost. get(0) is reached only after the non-empty check above.
            switch (type) {
                case 1:
                    tv_type.setText("中国电信 全国可用 立即生效 月结日失效");
                    tv_type.setTextColor(Color.parseColor("#999999"));
                    mFlowLayout.setAdapter(adapter);
                    adapter.setSelectedList(0);
                    setdisplay();
                    if (income >= tarmodels.get(0).getPoints()) {
                        btn_command.setText("兑换");
                        btn_command.setClickable(true);
                        btn_command.setBackgroundResource(R.drawable.btn_bg_red2);
                    } else {
                        btn_command.setText("贝壳不足");
                        btn_command.setClickable(false);
                        btn_command.setBackgroundResource(R.drawable.btn_bg_red3);
                    }
                    break;
                case 2:
                    tv_type.setText("中国移动 全国可用 立即生效 月结日失效");
                    tv_type.setTextColor(Color.parseColor("#999999"));
                    mFlowLayout.setAdapter(adapter);
                    adapter.setSelectedList(0);
                    setdisplay();
                    if (income >= tarmodels.get(0).getPoints()) {
                        btn_command.setText("兑换");
                        btn_command.setClickable(true);
                        btn_command.setBackgroundResource(R.drawable.btn_bg_red2);
                    } else {
                        btn_command.setText("贝壳不足");
                        btn_command.setClickable(false);
                        btn_command.setBackgroundResource(R.drawable.btn_bg_red3);
                    }
                    break;
                case 3:
                    tv_type.setText("中国联通 全国可用 立即生效 月结日失效");
                    tv_type.setTextColor(Color.parseColor("#999999"));
                    mFlowLayout.setAdapter(adapter);
                    adapter.setSelectedList(0);
                    setdisplay();
                    if (income >= tarmodels.get(0).getPoints()) {
                        btn_command.setText("兑换");
                        btn_command.setClickable(true);
                        btn_command.setBackgroundResource(R.drawable.btn_bg_red2);
                    } else {
                        btn_command.setText("贝壳不足");
                        btn_command.setClickable(false);
                        btn_command.setBackgroundResource(R.drawable.btn_bg_red3);
                    }
                    break;
                // Any other type, including -1 before the prefix list has loaded, shows the red
                // error label and the typed number as text. rl_details keeps whatever visibility
                // it had.
                default:
                    tv_type.setText("请输入正确的手机号");
                    tv_type.setTextColor(Color.parseColor("#ff0000"));
                    phoneNumberDes.setVisibility(View.VISIBLE);
                    inputNumber.setVisibility(View.GONE);
                    number_text.setText(phoneNumber);
                    break;
            }
            // This hides the soft keyboard each time an 11-digit number is processed.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputNumber.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }


    }

    /**
     * Downloads one JSON whose data holds an operators array and a flows array. data and each
     * array are parsed from their string values, then the packages are drawn for the current
     * number.
     */
    private void initData() {
        loadingDialog.show();
        netHelper.liumiFlowList(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (loadingDialog.getDialog().isShowing())
                    loadingDialog.dismiss();
                try {
                    Mylog.e("liumi success", new String(responseBody, "UTF-8"));
                    JSONObject json = new JSONObject(new String(responseBody, "UTF-8"));
                    // optString gives an empty string for a missing key, which makes the
                    // constructor throw. The catch below then leaves the lists unchanged.
                    JSONObject data = new JSONObject(json.optString("data"));
                    JSONArray operators = new JSONArray(data.optString("operators"));
                    JSONArray flows = new JSONArray(data.optString("flows"));
                    if (operators.length() > 0) {
                        for (int i = 0; i < operators.length(); i++) {
                            operatorsMap.put(operators.getJSONObject(i).optString("yvalue"), operators.getJSONObject(i).optInt("ytype"));
                        }
                    }
                    // Cleared only after both arrays have parsed, so a parse failure above keeps
                    // the previous packages.
                    models.clear();
                    if (flows.length() > 0) {
                        for (int i = 0; i < flows.length(); i++) {
                            JSONObject obj = flows.getJSONObject(i);
                            FlowModel model = new FlowModel();
                            model.setCode(obj.optString("lcode"));
                            model.setName(obj.optString("lname"));
                            model.setPoints(obj.optInt("points"));
                            model.setType(obj.optInt("ytype"));
                            models.add(model);
                        }

                        // The first refresh uses the number restored in onCreate. With an empty
                        // flows array it is skipped and no tags appear.
                        refreshFlowTag();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Mylog.e("liumi failed", "failed");
                if (loadingDialog.getDialog().isShowing())
                    loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                if (loadingDialog.getDialog().isShowing())
                    loadingDialog.dismiss();
                super.onFinish();
            }
        }, new RequestParams());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Accepts exactly 11 digits, starting with 1 and with a non-zero second digit. "13800000000"
     * passes; "10800000000" and any 10-digit number fail. The pattern is compiled on every call.
     */
    public boolean isMobile(String number) {
        Pattern pattern = Pattern.compile("^[1][1-9][0-9]{9}$"); //验证手机号
        Matcher m = pattern.matcher(number);
        return m.matches();
    }

    /**
     * Values up to 10000 print as plain integers, matching the hidden unit label. Larger values
     * are divided by 10000 and shown with two decimals. 25000 gives 2.5, shown as "2.50"; 12345
     * gives "1.23"; 10000 stays "10000".
     */
    private String formatIncome(int income) {
        String result = "" + income;
        if (income > 10000) {
            double wan = income / 10000.0;
            DecimalFormat df = new DecimalFormat("#.00");
            result = df.format(wan);
        }
        return result;
    }

    /**
     * 流量数据model
     * 表示流量类型
     */
    public class FlowModel {
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * type is matched against the values in operatorsMap, points is compared with income, code
         * is sent as llpackage and name is the tag text.
         */
        public int type;
        public int points;
        public String code;
        public String name;

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
