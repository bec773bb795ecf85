/*
 * Robolectric tests that reach the apprentice screen from the main screen and check what it shows
 * against a test server. The tests seed that server through api and apprentices. Each test opens
 * the screen with openApprentices, then clicks its cards to check the lists, the invitation card,
 * the strategy web page and the share sheet. Server state is built before the screen is reopened,
 * because the totals are read when the screen loads.
 */
package com.pelvavel.wz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvavel.wz.activity.MyCardActivity;
import com.pelvavel.wz.activity.TuDetailActivity;
import com.pelvavel.wz.activity.WebViewActivity;
import com.pelvavel.wz.utils.MyConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Apprentices (TuActivity): totals, my card, the strategy page, the lists, sharing. */
public class ApprenticeTest extends AppTestBase {

    /**
     * Clicks the apprentice card on a newly launched main screen and waits for the screen's data
     * before returning it, so callers can read the totals at once.
     */
    private TuActivity openApprentices() {
        MainActivity main = launchMain();
        main.findViewById(R.id.tu_layout).performClick();
        TuActivity tu = next(main, TuActivity.class);
        waitLoaded();
        return tu;
    }

    /**
     * Asks the adapter for a new view of the row at position, with no view to recycle, and reads
     * the text of one TextView in it. The list never has to be laid out for this to work.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void totalsRewardsAndLists() throws Exception {
        TuActivity tu = openApprentices();
        // none yet: the list says so
        tu.findViewById(R.id.left_layout).performClick();
        TuDetailActivity none = next(tu, TuDetailActivity.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tips).getVisibility());
        assertEquals("你还没有收取徒弟哦!\n徒弟勤奋躺着也赚钱赶紧收徒吧!", text(none, R.id.tips));
        // two apprentices, one of whom brings a disciple
        String me = uid();
        String first = newUser();
        String second = newUser();
        assertEquals(0, api("invite", "Uid", first, "code", me).getInt("code"));
        assertEquals(0, api("invite", "Uid", second, "code", me).getInt("code"));
        // apprentices(first, 1) gives the first apprentice one apprentice of its own. That user is
        // the disciple counted as 1人 below.
        apprentices(first, 1);
        // The screen is opened again because the earlier instance read its totals before these
        // invitations existed.
        tu = openApprentices();
        assertEquals("2500贝壳", text(tu, R.id.a_income));
        assertEquals("2人", text(tu, R.id.text_tunum));
        assertEquals("1人", text(tu, R.id.text_tunum2));
        assertEquals("1000贝壳", text(tu, R.id.tudi_in));
        assertEquals("500贝壳", text(tu, R.id.tudi_in2));
        tu.findViewById(R.id.left_layout).performClick();
        TuDetailActivity detail = next(tu, TuDetailActivity.class);
        ListView list = (ListView) detail.findViewById(R.id.mem_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(first, row(list, 0, R.id.nick_tu));
        assertEquals("1000贝壳", row(list, 0, R.id.income_tu));
        assertEquals("0天", row(list, 0, R.id.tu_day));
        // The disciple button switches the same detail screen to the disciples. So the list
        // reference taken above is reused and now holds a single row worth 500.
        detail.findViewById(R.id.tusun_btn).performClick();
        assertEquals("徒孙列表", text(detail, R.id.nicklist));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("500贝壳", row(list, 0, R.id.income_tu));
        // the disciples' card opens on their list
        tu.findViewById(R.id.right_layout).performClick();
        TuDetailActivity disciples = next(tu, TuDetailActivity.class);
        assertEquals("成为徒孙", text(disciples, R.id.tudilist));
        assertEquals(1, ((ListView) disciples.findViewById(R.id.mem_list)).getAdapter().getCount());
        // a reply without the share list still shows the totals
        JSONObject reply = api("apprentice", "Uid", me);
        reply.getJSONObject("data").remove("shareList");
        answer("apprentice", 200, reply.toString());
        tu = openApprentices();
        assertEquals("2500贝壳", text(tu, R.id.a_income));
        assertEquals("2人", text(tu, R.id.text_tunum));
    }

    @Test
    public void myCardShowsUidAndQrCode() {
        TuActivity tu = openApprentices();
        tu.findViewById(R.id.mycard_text).performClick();
        // The started intent is peeked before the activity is taken with next. It carries the
        // invite link built from the server address and the user's own code.
        assertEquals(MyConfig.server + "invite?code=" + uid(), shadowOf(tu).peekNextStartedActivity().getStringExtra("url"));
        MyCardActivity card = next(tu, MyCardActivity.class);
        assertEquals("我的帐号:" + uid(), text(card, R.id.myid_text));
        ImageView code = (ImageView) card.findViewById(R.id.code_img);
        // The QR code image is not there when the card opens, so the test polls until the
        // ImageView has a drawable.
        waitFor("QR code", () -> code.getDrawable() != null);
        // with no avatar stored the card still opens
        RuntimeEnvironment.getApplication().getSharedPreferences(MyConfig.spFilename, 0).edit().remove("avatar").commit();
        tu.findViewById(R.id.mycard_text).performClick();
        assertEquals("我的帐号:" + uid(), text(next(tu, MyCardActivity.class), R.id.myid_text));
    }

    @Test
    public void strategyPage() {
        TuActivity tu = openApprentices();
        tu.findViewById(R.id.shoutu_des).performClick();
        WebViewActivity page = next(tu, WebViewActivity.class);
        assertEquals("收徒攻略", ((android.support.v7.widget.Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(MyConfig.server + "page/strategy", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void shareToEachPlatform() {
        TuActivity tu = openApprentices();
        // buttons and posts are paired by index. Each expected post names the platform and content
        // type, and all but the QQ one carry the user's code in the text.
        int[] buttons = { R.id.share_wechat, R.id.share_moments, R.id.share_weibo, R.id.share_qq };
        String[] posts = { "WEIXIN WeiXinShareContent[title=一起来赚贝壳, text=我在玩赚，邀请码" + uid(),
                "WEIXIN_CIRCLE CircleShareContent[title=玩赚：闲时赚点零花钱, text=填写我的邀请码" + uid(),
                "SINA SinaShareContent[title=玩赚邀请你来赚贝壳, text=填写我的邀请码" + uid() + "领取奖励" + MyConfig.server,
                "QQ QQShareContent[title=一起来赚贝壳" };
        for (int i = 0; i < 4; i++) {
            // The sheet is opened again on each pass because choosing a platform dismisses it, as
            // the assertFalse below checks.
            tu.findViewById(R.id.btn_command).performClick();
            // getLatestPopupWindow gives the popup shown most recently, which is the sheet the
            // click just opened.
            PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(sheet.isShowing());
            sheet.getContentView().findViewById(buttons[i]).performClick();
            assertFalse(sheet.isShowing());
            assertTrue(posts[i], logged("UMSocialService.postShare " + posts[i]));
            assertEquals("分享成功.", toast());
        }
    }
}
