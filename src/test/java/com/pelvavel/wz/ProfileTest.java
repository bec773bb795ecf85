/*
 * Robolectric tests for the personal centre and the screens it opens: phone binding by SMS code,
 * WeChat binding, profile editing, the report with sharing, customer service and the points
 * details. Server state is checked through api. uinfo reads the user record from a login reply.
 * events joins the event numbers of the user's recorded tasks, where 1, 2 and 3 come from phone,
 * profile and WeChat binding. SMS codes are taken from what the test server prints on standard
 * output, captured by sms. The main field keeps one main screen per test for repeated openProfile
 * calls.
 */
package com.pelvavel.wz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelvavel.wz.activity.CustomActivity;
import com.pelvavel.wz.activity.DetailProfileActivity;
import com.pelvavel.wz.activity.MobileActivity;
import com.pelvavel.wz.activity.ReportActivity;
import com.pelvavel.wz.activity.WebViewActivity;
import com.pelvavel.wz.utils.MyConfig;
import com.pelvavel.wz.view.PersonTaskTipDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Personal centre (ProfileActivity) and the screens it opens. */
public class ProfileTest extends AppTestBase {

    /**
     * JUnit builds a new test instance for each test, so this starts null every time. Tests that
     * must seed the server before the profile opens launch the main screen themselves and store it
     * here.
     */
    private MainActivity main;

    private ProfileActivity openProfile() {
        if (main == null) {
            main = launchMain();
        }
        // Each call starts a new ProfileActivity from the same main screen and waits for its data.
        main.findViewById(R.id.dui2_layout).performClick();
        ProfileActivity profile = next(main, ProfileActivity.class);
        waitLoaded();
        return profile;
    }

    private static JSONObject uinfo() throws Exception {
        // Reads the user record from a login request sent straight to the server, to check what
        // the app saved there.
        return api("login", "Uid", uid()).getJSONObject("data").getJSONObject("uinfo");
    }

    private static String events() throws Exception {
        // begintask lists the user's recorded tasks. Their event numbers are joined in reply
        // order: one phone task gives "1", and no task gives "".
        JSONArray tasks = api("begintask", "Uid", uid()).getJSONArray("data");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tasks.length(); i++) {
            s.append(tasks.getJSONObject(i).getInt("event"));
        }
        return s.toString();
    }

    /** Runs the request and reads the code that the server's SMS gateway printed for mobile. */
    private static String sms(String mobile, Runnable request) throws Exception {
        // Standard output is swapped for a buffer so the server's printed SMS line can be read.
        // The old stream is put back in finally, even when the wait fails.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // autoflush is on, so each printed line reaches the buffer as soon as it is written.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            request.run();
            // The number appearing in the output means the request has got as far as the gateway's
            // printout.
            waitFor("SMS", () -> out.toString().contains(mobile));
        } finally {
            System.setOut(console);
        }
        // Takes the six digits that follow the number, a closing bracket and the message text. The
        // buffer is decoded as UTF-8, the charset the stream above writes.
        Matcher m = Pattern.compile(mobile + "\\] 您的验证码是(\\d{6})").matcher(out.toString("UTF-8"));
        assertTrue(m.find());
        return m.group(1);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void uidPhoneWechatAndTaskTip() {
        ProfileActivity profile = openProfile();
        assertEquals(uid(), text(profile, R.id.uid_text));
        // Neither phone nor WeChat is bound for a new user.
        assertEquals("未绑定", text(profile, R.id.level_text));
        assertEquals("未绑定", text(profile, R.id.level_text_state));
        // no task done: the tip, once
        Dialog tip = dialog();
        // With no task done, the tip dialog opens along with the screen.
        assertTrue(tip instanceof PersonTaskTipDialog && tip.isShowing());
        click(tip, "知道了");
        assertFalse(tip.isShowing());
        openProfile();
        // Reopening shows no new tip dialog, so the tip appears only once.
        assertTrue(dialog() != tip && !(dialog() instanceof PersonTaskTipDialog));
    }

    @Test
    public void allTasksDoneShowBadgeAndReward() throws Exception {
        main = launchMain();
        // Pushing events 1, 2 and 3 on the server marks all three tasks done before the screen
        // opens.
        for (String event : new String[] { "1", "2", "3" }) {
            assertEquals(0, api("pushtask", "Uid", uid(), "event", event).getInt("code"));
        }
        ProfileActivity profile = openProfile();
        assertEquals("已绑定", text(profile, R.id.level_text_state));
        // Once bound, the WeChat row no longer takes clicks.
        assertFalse(profile.findViewById(R.id.weixin_layout).isClickable());
        // All three tasks done brings the congratulation dialog, and the server balance reaches
        // 20000.
        assertTrue(dialog() instanceof SweetAlertDialog);
        assertEquals("恭喜", sweetTitle());
        assertEquals(20000, points(uid()));
    }

    @Test
    public void bindPhoneBySmsCode() throws Exception {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.mobile_layout).performClick();
        MobileActivity mobile = next(profile, MobileActivity.class);
        type(mobile, R.id.mobilenum, "13812345678");
        // The send button is clicked inside sms so that output is captured while the request runs.
        String code = sms("13812345678", () -> mobile.findViewById(R.id.btntime).performClick());
        // While counting down, the button's label ends with the resend text and it takes no
        // clicks.
        waitFor("countdown", () -> text(mobile, R.id.btntime).endsWith("秒后重发"));
        assertFalse(mobile.findViewById(R.id.btntime).isClickable());
        type(mobile, R.id.vercode, code);
        mobile.findViewById(R.id.btn_command).performClick();
        // A successful binding swaps the form for the success view.
        waitFor("binding", () -> mobile.findViewById(R.id.bindsuccess).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mobile.findViewById(R.id.bindlayout).getVisibility());
        assertEquals("13812345678", pref("phonenumber"));
        assertEquals("13812345678", uinfo().getString("mobile"));
        // The phone task is recorded after the binding, so begintask is polled until it lists
        // event 1. Checked exceptions become AssertionError, so a failing request stops the test
        // instead of counting as not ready yet.
        waitFor("phone task", () -> {
            try {
                return events().equals("1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Reopened, the profile shows the number and the phone row no longer takes clicks.
        ProfileActivity again = openProfile();
        assertEquals("13812345678", text(again, R.id.level_text));
        assertFalse(again.findViewById(R.id.mobile_layout).isClickable());
    }

    @Test
    public void phoneNumberAndCodeRules() throws Exception {
        // another account has bound 13912345678
        String other = newUser();
        // Another user asks for and verifies a code for 13912345678 straight through the server,
        // so that number is bound to another account.
        String theirs = sms("13912345678", () -> {
            try {
                api("smscode", "Uid", other, "mobile", "13912345678");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(0, api("verifsms", "Uid", other, "mobile", "13912345678", "vcode", theirs).getInt("code"));
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.mobile_layout).performClick();
        MobileActivity mobile = next(profile, MobileActivity.class);
        View send = mobile.findViewById(R.id.btntime);
        View submit = mobile.findViewById(R.id.btn_command);
        // no number asked for yet
        submit.performClick();
        assertEquals("请输入正确的手机号码", toast());
        // 154 is no mobile prefix: nothing is sent
        type(mobile, R.id.mobilenum, "15412345678");
        send.performClick();
        assertEquals("请输入正确的手机号码", toast());
        // The button keeps its label, so no countdown was started.
        assertEquals("获取验证码", text(mobile, R.id.btntime));
        // a code of the wrong length, then a wrong code
        type(mobile, R.id.mobilenum, "13812345678");
        String code = sms("13812345678", () -> send.performClick());
        waitFor("countdown", () -> text(mobile, R.id.btntime).endsWith("秒后重发"));
        // Refused by length before any request, so the toast can be read at once.
        type(mobile, R.id.vercode, "1234");
        submit.performClick();
        assertEquals("请输入正确的验证码", toast());
        // Keeps the first five digits and swaps the last for a different digit, so the code has
        // the right length but is wrong. For example, 123450 becomes 123451 and 123457 becomes
        // 123450.
        type(mobile, R.id.vercode, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        submit.performClick();
        // The server's refusal arrives later, so the toast is polled.
        waitFor("refusal", () -> "手机绑定失败".equals(toast()));
        assertEquals(View.GONE, mobile.findViewById(R.id.bindsuccess).getVisibility());
        // After the refusal the server still has an empty mobile for the user.
        assertEquals("", uinfo().getString("mobile"));
        // after two minutes a code can be asked for again; a number of another account is refused
        assertFalse(send.isClickable());
        // Idling 121 seconds on the main looper runs the whole 120-second countdown. After that
        // the button takes clicks and shows its label again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(121));
        assertTrue(send.isClickable());
        assertEquals("获取验证码", text(mobile, R.id.btntime));
        type(mobile, R.id.mobilenum, "13912345678");
        send.performClick();
        // The server refuses the number bound in the first step, and the button is ready again
        // with no countdown.
        waitFor("refusal", () -> "该手机号已绑定其他帐号".equals(toast()));
        assertTrue(send.isClickable());
        assertEquals("获取验证码", text(mobile, R.id.btntime));
        // a server error with a body lets the user ask again too
        answer("smscode", 500, "{\"code\":500}");
        type(mobile, R.id.mobilenum, "13812345678");
        send.performClick();
        // While the request runs, the button shows the fetching label. After the error it returns
        // to its normal label and takes clicks.
        assertEquals("获取中...", text(mobile, R.id.btntime));
        waitFor("error", send::isClickable);
        assertEquals("获取验证码", text(mobile, R.id.btntime));
    }

    @Test
    public void bindWechat() throws Exception {
        ProfileActivity profile = openProfile();
        // the user cancels, then WeChat fails: the loading box goes each time
        UMSocialService weChat = profile.mController;
        // A one-element array lets the test switch the stub between cancel and error after
        // creating it, since the anonymous class can only read effectively final locals.
        boolean[] cancel = { true };
        // The stub answers doOauthVerify at once through the listener, so no real authorisation
        // runs.
        profile.mController = new UMSocialService() {
            @Override
            public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
                if (cancel[0]) {
                    listener.onCancel(platform);
                } else {
                    listener.onError(new SocializeException(), platform);
                }
            }
        };
        profile.findViewById(R.id.weixin_layout).performClick();
        // After a cancel, no loading box is left open.
        assertFalse(loading());
        cancel[0] = false;
        profile.findViewById(R.id.weixin_layout).performClick();
        assertFalse(loading());
        // An error shows the authorisation-failed toast, and the state stays unbound.
        assertEquals("授权失败", toast());
        assertEquals("未绑定", text(profile, R.id.level_text_state));
        profile.mController = weChat;
        // With the real controller back, binding succeeds: the start toast, the bound state, a row
        // that no longer takes clicks, and the nickname stored in preferences under wechat.
        profile.findViewById(R.id.weixin_layout).performClick();
        assertEquals("获取平台数据开始...", toast());
        assertEquals("已绑定", text(profile, R.id.level_text_state));
        assertFalse(profile.findViewById(R.id.weixin_layout).isClickable());
        assertEquals("微信用户", pref("wechat"));
        // The server has to receive both the WeChat name and the WeChat task, event 3.
        waitFor("WeChat on the server", () -> {
            try {
                return uinfo().getString("weixin").equals("微信用户") && events().equals("3");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void editProfileAndSubmit() throws Exception {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.rl_mydetails).performClick();
        DetailProfileActivity edit = next(profile, DetailProfileActivity.class);
        // The sex text showing 男 is used as the sign that the form has loaded.
        waitFor("industries", () -> "男".equals(text(edit, R.id.pro_xb_txt)));
        edit.findViewById(R.id.nc_layout).performClick();
        ((EditText) dialog().findViewById(R.id.etName)).setText("小明");
        // The nickname is typed into the dialog's field and confirmed with 完成.
        click(dialog(), "完成");
        assertEquals("小明", text(edit, R.id.uid_text));
        edit.findViewById(R.id.xb_layout).performClick();
        click(dialog(), "女");
        assertEquals("女", text(edit, R.id.pro_xb_txt));
        edit.findViewById(R.id.bir_layout).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("birthday", () -> text(edit, R.id.pro_bir_txt).length() > 0);
        String birthday = text(edit, R.id.pro_bir_txt);
        assertTrue(birthday, birthday.matches("1990-\\d\\d-\\d\\d"));
        edit.findViewById(R.id.zy_layout).performClick();
        // Choosing 金融 is later saved on the server as industry "2".
        click(dialog(), "金融");
        assertEquals("金融", text(edit, R.id.pro_zy_txt));
        // a picture from the gallery, cropped
        edit.findViewById(R.id.tx_layout).performClick();
        click(dialog(), "从相册中选择");
        ShadowActivity shadow = shadowOf(edit);
        // The gallery pick is started for a result. Answering it with RESULT_OK and an image URI
        // makes the screen start the crop activity next.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // a crop that hands back no picture changes nothing
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop", "true"));
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        // up submits
        shadow.clickMenuItem(android.R.id.home);
        waitFor("update", edit::isFinishing);
        assertEquals("更新成功", toast());
        JSONObject u = uinfo();
        assertEquals("小明", u.getString("nick"));
        // 女 is stored as sex 1.
        assertEquals(1, u.getInt("sex"));
        assertEquals(birthday, u.getString("birthday"));
        assertEquals("2", u.getString("industry"));
        // The uploaded avatar's URL ends with version 1.
        assertTrue(u.getString("avatar").endsWith("?v=1"));
        // The updated record is also kept in preferences under uinfo, as JSON.
        assertEquals("小明", new JSONObject(pref("uinfo")).getString("nick"));
        waitFor("profile task", () -> {
            try {
                return events().equals("2");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void emptyNicknameIsRefusedAndNothingIsSent() throws Exception {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.rl_mydetails).performClick();
        DetailProfileActivity edit = next(profile, DetailProfileActivity.class);
        waitFor("industries", () -> "男".equals(text(edit, R.id.pro_xb_txt)));
        edit.findViewById(R.id.nc_layout).performClick();
        // Pressing 完成 with nothing typed is refused with a toast, and the nickname stays empty.
        click(dialog(), "完成");
        assertEquals("啥都没填呢", toast());
        assertEquals("", text(edit, R.id.uid_text));
        // nothing changed: up just closes
        shadowOf(edit).clickMenuItem(android.R.id.home);
        assertTrue(edit.isFinishing());
        // settle lets any request run, so the empty events string shows that no task was recorded.
        settle();
        assertEquals("", events());
    }

    @Test
    public void reportWithShare() throws Exception {
        main = launchMain();
        // Two apprentices give the report's 2人 and its 2000-point figures.
        apprentices(uid(), 2);
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.report_text).performClick();
        ReportActivity report = next(profile, ReportActivity.class);
        waitFor("report", () -> text(report, R.id.r_tunum).equals("2人"));
        assertEquals("ID:" + uid(), text(report, R.id.txt_level));
        assertEquals("1天", text(report, R.id.r_time));
        assertEquals("2000贝壳", text(report, R.id.r_income));
        assertEquals("2000贝壳", text(report, R.id.r_tuincome));
        assertEquals("2000贝壳", text(report, R.id.r_tuj));
        assertEquals("0贝壳", text(report, R.id.r_tsj));
        // The report button opens the share sheet. The share_moments choice posts only the picture
        // saved in the external cache.
        report.findViewById(R.id.btn_command).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.share_moments).performClick();
        assertEquals("分享成功.", toast());
        assertTrue(logged("UMSocialService.postShare WEIXIN_CIRCLE CircleShareContent[title=null, text=null, url=null, image="
                + report.getExternalCacheDir() + "/share.png]"));
        // where the picture cannot be written, the share sheet still opens
        File picture = new File(report.getExternalCacheDir(), "share.png");
        // Replacing share.png with a directory means the picture cannot be written. A new popup
        // appearing shows the sheet still opens.
        assertTrue(picture.delete() && picture.mkdir());
        report.findViewById(R.id.btn_command).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != sheet);
        // with no profile stored on the phone, the report is still filled
        RuntimeEnvironment.getApplication().getSharedPreferences(MyConfig.spFilename, 0).edit().remove("uinfo").commit();
        // Even without the stored profile, the report is filled from the server.
        profile.findViewById(R.id.report_text).performClick();
        ReportActivity again = next(profile, ReportActivity.class);
        waitFor("report", () -> text(again, R.id.r_tunum).equals("2人"));
        assertEquals("2000贝壳", text(again, R.id.r_income));
    }

    @Test
    public void customerService() {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.txt_kefu).performClick();
        CustomActivity custom = next(profile, CustomActivity.class);
        // The help text comes from the server after the screen opens, so it is polled.
        waitFor("help data", () -> text(custom, R.id.textview2).equals("客服邮箱（kefu@example.com）"));
        // The FAQ button opens the help page in a WebView screen with its own title.
        custom.findViewById(R.id.pb_d).performClick();
        WebViewActivity help = next(custom, WebViewActivity.class);
        assertEquals("常见问题", ((android.support.v7.widget.Toolbar) help.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(MyConfig.server + "page/help", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void pointDetailsListSpendings() throws Exception {
        main = launchMain();
        apprentices(uid(), 3);
        // Exchanging the YD10 package straight through the server spends the 3000 points from
        // three apprentices, which gives one spending row.
        assertEquals(0, api("flowexchange", "Uid", uid(), "llpackage", "YD10", "mobile", "13800000000").getInt("code"));
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.detail_txt).performClick();
        DetailActivity detail = next(profile, DetailActivity.class);
        ListView list = (ListView) detail.findViewById(R.id.detail_list);
        waitFor("incomes", () -> list.getAdapter() != null);
        // Three incomes, one per apprentice.
        assertEquals(3, list.getAdapter().getCount());
        ((RadioButton) detail.findViewById(R.id.rb_spend)).setChecked(true);
        // Switching the tab reloads the list, and the poll waits for the single spending.
        waitFor("spendings", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("流量充值10M（13800000000）", ((TextView) row.findViewById(R.id.tname)).getText().toString());
        // The spending is shown as a negative amount: -3000, the whole balance.
        assertEquals("-3000", ((TextView) row.findViewById(R.id.earn)).getText().toString());
    }
}
