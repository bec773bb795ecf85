/*
 * Robolectric tests for the main screen: what login fills in, the new-user red packet and
 * invitation code, daily sign-in, the income details, the games page and the back key. Most tests
 * also act on the server through api, then check both the screen and the server's point totals.
 * This separates the app's own refusals from the server's. dialog() gives the latest dialog, so a
 * check that it still returns the same object shows that nothing new was shown.
 */
package com.pelvavel.wz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvavel.wz.activity.GameActivity;
import com.pelvavel.wz.view.MyDialog;
import com.pelvavel.wz.view.VerifyDialog;
import com.pelvavel.wz.view.banner.FlowIndicator;
import com.pelvavel.wz.view.banner.ViewFlow;

import java.time.Duration;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;

/** The main screen: login, totals, the new-user red packet, sign-in, details, games, exit. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void loginFillsTheScreen() {
        MainActivity main = launchMain();
        assertEquals("0", text(main, R.id.tv_allincome));
        assertEquals("今日已赚0贝壳", text(main, R.id.qz_txt_des));
        assertEquals("已收徒0人，徒孙0人", text(main, R.id.tu_txt_des));
        assertEquals("可用0贝壳，话费流量随心换", text(main, R.id.dui_txt_des));
        // Invitation codes under five characters are refused by the app, so a user's own uid must
        // be at least five long to be usable as a code.
        assertTrue(uid().length() >= 5);
        // a new user still has the red packet to claim
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_red_point).getVisibility());
        // For a user who has not claimed it, the red packet offer is already showing when the
        // screen opens.
        assertTrue(dialog() instanceof MyDialog && dialog().isShowing());
        // the banner moves on by itself every three seconds
        final int[] shown = new int[1];
        ((ViewFlow) main.findViewById(R.id.viewflow)).setFlowIndicator(new FlowIndicator() {
            public void setViewFlow(ViewFlow view) {}
            public void onScrolled(int h, int v, int oldh, int oldv) {}
            public void onSwitched(View view, int position) { shown[0] = position; }
        });
        // Setting the indicator reports the current position at once, 2000, before any time has
        // passed.
        assertEquals(2000, shown[0]);
        // Idling 3500 ms passes one three-second step but not a second one, so the position moves
        // exactly once, to 2001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(2001, shown[0]);
    }

    @Test
    public void totalsAboveTenThousandAreShownInWan() throws Exception {
        launchMain();
        // Ten apprentices at 1000 each; the main screen is launched again so it reads the new
        // totals.
        apprentices(uid(), 10);
        MainActivity main = launchMain();
        // Exactly 10000 is still shown as a plain number.
        assertEquals("10000", text(main, R.id.tv_allincome));
        assertEquals("已收徒10人，徒孙0人", text(main, R.id.tu_txt_des));
        main.findViewById(R.id.rl_sign).performClick();
        // Sign-in adds 100. 10100 is above ten thousand, so it is divided by 10000 and shown with
        // two decimals as 1.01万.
        waitFor("total after sign-in", () -> text(main, R.id.tv_allincome).equals("1.01万"));
    }

    @Test
    public void newUserClaimsRedPacketAndRedPointGoes() throws Exception {
        MainActivity main = launchMain();
        Dialog offer = dialog();
        click(offer, "领取红包");
        waitFor("claim", () -> !offer.isShowing());
        assertEquals("领取成功", toast());
        // The red packet is worth 2000 points on the server.
        assertEquals(2000, points(uid()));
        // the screen reloads: the new total, no red packet left, no second offer
        waitFor("reload", () -> text(main, R.id.tv_allincome).equals("2000"));
        assertEquals(View.GONE, main.findViewById(R.id.iv_red_point).getVisibility());
        // dialog() still returning the claimed offer means the reload did not show the offer
        // again.
        assertTrue(dialog() == offer);
    }

    @Test
    public void claimRefusedByServerShowsItsMessage() throws Exception {
        launchMain();
        // Claiming directly on the server first makes the app's claim a repeat, so the toast
        // carries the server's refusal.
        assertEquals(0, api("newuser", "Uid", uid()).getInt("code"));
        Dialog offer = dialog();
        click(offer, "领取红包");
        waitFor("refusal", () -> !offer.isShowing());
        assertEquals("新手红包已经领取过了", toast());
    }

    @Test
    public void invitationCodeRewardsBothUsers() throws Exception {
        String inviter = newUser();
        MainActivity main = launchMain();
        click(dialog(), "输入邀请码");
        VerifyDialog code = (VerifyDialog) dialog();
        ((EditText) code.findViewById(R.id.edit_vercode)).setText(inviter);
        // The code is the inviter's uid. Both sides gain: this screen's total reaches 1000, and
        // the inviter gets 1000 and lists this user as its first apprentice.
        code.findViewById(R.id.ver_btn).performClick();
        waitFor("total after the code", () -> text(main, R.id.tv_allincome).equals("1000"));
        assertEquals("领取成功", toast());
        assertFalse(code.isShowing());
        JSONObject list = api("apprentice", "Uid", inviter).getJSONObject("data");
        assertEquals(uid(), list.getJSONArray("apprentice").getJSONObject(0).getString("uid"));
        assertEquals(1000, points(inviter));
    }

    @Test
    public void invitationCodeRules() throws Exception {
        launchMain();
        click(dialog(), "输入邀请码");
        VerifyDialog code = (VerifyDialog) dialog();
        EditText input = (EditText) code.findViewById(R.id.edit_vercode);
        // under five characters: nothing is asked, the dialog stays
        input.setText("1000");
        code.findViewById(R.id.ver_btn).performClick();
        // The four-character code is refused without a request, so settling is enough before
        // reading the toast.
        settle();
        assertEquals("请输入正确的邀请码", toast());
        assertTrue(code.isShowing());
        // a code nobody has: the server's message
        input.setText("99999");
        code.findViewById(R.id.ver_btn).performClick();
        waitFor("refusal", () -> !code.isShowing());
        assertEquals("邀请码不存在", toast());
        // A refused code adds no points.
        assertEquals(0, points(uid()));
    }

    @Test
    public void redPacketDialogShowsTheLoginState() {
        MainActivity main = launchMain();
        main.findViewById(R.id.rl_red_packet).performClick();
        Dialog packet = dialog();
        assertTrue(packet.isShowing());
        // From the login state: a balance of 2000, valid until seven days after today, none
        // claimed yet.
        assertEquals("红包余额：2000贝壳", ((TextView) packet.findViewById(R.id.tv_hb_balance)).getText().toString());
        assertEquals("有效期：" + LocalDate.now().plusDays(7),
                ((TextView) packet.findViewById(R.id.tv_hb_effective)).getText().toString());
        assertEquals("已领红包：0个", ((TextView) packet.findViewById(R.id.tv_hb_snum)).getText().toString());
        // Opening the packet dialog also hides the red point.
        assertEquals(View.GONE, main.findViewById(R.id.iv_red_point).getVisibility());
        click(packet, "知道了");
        assertFalse(packet.isShowing());
    }

    @Test
    public void dailySignIn() throws Exception {
        MainActivity main = launchMain();
        main.findViewById(R.id.rl_sign).performClick();
        waitFor("sign-in reply", () -> dialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
        assertEquals("签到成功", sweetTitle());
        assertEquals("获取到100个贝壳奖励", ((TextView) dialog().findViewById(cn.pedant.SweetAlert.R.id.content_text))
                .getText().toString());
        waitFor("new total", () -> text(main, R.id.tv_allincome).equals("100"));
        assertEquals(100, points(uid()));
    }

    @Test
    public void signInRefusedTheSecondTimeTheSameDay() throws Exception {
        MainActivity main = launchMain();
        // signed in already today on the server: its refusal is shown
        assertEquals(0, api("sign", "Uid", uid()).getInt("code"));
        main.findViewById(R.id.rl_sign).performClick();
        waitFor("sign-in reply", () -> dialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
        assertEquals("今天已经签到过了，明天再来吧！", sweetTitle());
        // from then on the app refuses by itself
        Dialog first = dialog();
        main.findViewById(R.id.rl_sign).performClick();
        // The app's refusal needs no request, so the new dialog is there right after the click
        // with no polling.
        assertTrue(dialog() != first);
        assertEquals("已经签过,明天再来吧！", sweetTitle());
        // settle lets anything pending run before the server total is read. It stays at the 100
        // from the single sign-in made through api.
        settle();
        assertEquals(100, points(uid()));
    }

    @Test
    public void incomeDetails() throws Exception {
        MainActivity main = launchMain();
        // One sign-in on the server gives the single income row checked below.
        assertEquals(0, api("sign", "Uid", uid()).getInt("code"));
        main.findViewById(R.id.rl_allincome).performClick();
        DetailActivity detail = next(main, DetailActivity.class);
        ListView list = (ListView) detail.findViewById(R.id.detail_list);
        waitFor("incomes", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("每日签到", ((TextView) row.findViewById(R.id.tname)).getText().toString());
        assertEquals("+100", ((TextView) row.findViewById(R.id.earn)).getText().toString());
        // nothing spent yet
        ((RadioButton) detail.findViewById(R.id.rb_spend)).setChecked(true);
        // Spendings load after the tab changes. An empty result shows the tips view instead of
        // rows.
        waitFor("spendings", () -> detail.findViewById(R.id.detail_tips).getVisibility() == View.VISIBLE);
        assertEquals("暂无支出记录", text(detail, R.id.detail_tips));
    }

    @Test
    public void gamesCardOpensTheGamesPage() {
        MainActivity main = launchMain();
        main.findViewById(R.id.dui3_layout).performClick();
        GameActivity games = next(main, GameActivity.class);
        assertEquals("游戏中心", ((android.support.v7.widget.Toolbar) games.findViewById(R.id.toolbar)).getTitle().toString());
        WebView web = (WebView) games.findViewById(R.id.webview);
        assertEquals(com.pelvavel.wz.utils.MyConfig.server + "game", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void firstBackOnlyWarns() {
        MainActivity main = launchMain();
        // onKeyDown returns true, so the first back press is consumed and the screen stays open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
    }
}
