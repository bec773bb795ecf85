/*
 * Robolectric tests for the exchange screens: the category list, a single item's web page, items
 * with several values, and the data top-up. Each test first seeds the user's points through
 * apprentices, where each apprentice is worth 1000 points, so the balance the screens read is
 * known. openDataTopUp goes on into the fourth category and fills in a phone number. The top-up
 * tests then change that number to drive the operator lookup and the price checks. Item pages are
 * checked through the URL their WebView last loaded.
 */
package com.pelvavel.wz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelvavel.wz.activity.CreditActivity;
import com.pelvavel.wz.activity.LiumiActivity;
import com.pelvavel.wz.activity.MultiActivity;
import com.pelvavel.wz.activity.MyCreditActivity;
import com.pelvavel.wz.utils.MyConfig;
import com.pelvavel.wz.view.flowtag.TagFlowLayout;

import org.junit.Test;

/** Exchange (MyCreditActivity): the categories, single and multi items, data top-up. */
public class ExchangeTest extends AppTestBase {

    /** Opens the exchange list for the launched user after it earned the given points. */
    private MyCreditActivity openExchange(int thousands) throws Exception {
        MainActivity main = launchMain();
        apprentices(uid(), thousands);
        main.findViewById(R.id.dui_layout).performClick();
        MyCreditActivity credit = next(main, MyCreditActivity.class);
        ListView list = (ListView) credit.findViewById(R.id.item_listview);
        // Waits until all four categories have arrived from the server. Position 3 is the data
        // top-up that openDataTopUp opens.
        waitFor("exchange list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        return credit;
    }

    /**
     * Clicks the category row at position. It builds the row's view through the adapter and passes
     * the position as both position and id.
     */
    private static void open(MyCreditActivity credit, int position) {
        ListView list = (ListView) credit.findViewById(R.id.item_listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private LiumiActivity openDataTopUp(int thousands) throws Exception {
        MyCreditActivity credit = openExchange(thousands);
        open(credit, 3);
        LiumiActivity liumi = next(credit, LiumiActivity.class);
        waitLoaded();
        ((EditText) liumi.findViewById(R.id.input_phonenumber)).setText("13800000000");
        return liumi;
    }

    @Test
    public void categoriesAndSingleItem() throws Exception {
        MyCreditActivity credit = openExchange(0);
        ListView list = (ListView) credit.findViewById(R.id.item_listview);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("话费", ((TextView) row.findViewById(R.id.tv_credit_name)).getText().toString());
        assertEquals("移动、联通、电信话费充值", ((TextView) row.findViewById(R.id.tv_credit_des)).getText().toString());
        open(credit, 0);
        Intent page = shadowOf(credit).peekNextStartedActivity();
        // The navigation colour travels as an intent extra, so it is read from the peeked intent
        // before the activity is taken.
        assertEquals("#ff8c00", page.getStringExtra("navColor"));
        CreditActivity qq = next(credit, CreditActivity.class);
        // The first category's single item is opened as item 1.1 for this user.
        assertEquals(MyConfig.server + "credit?uid=" + uid() + "&item=1.1",
                shadowOf((WebView) qq.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void multiItemOpensTheChosenOne() throws Exception {
        MyCreditActivity credit = openExchange(100);
        open(credit, 1);
        MultiActivity multi = next(credit, MultiActivity.class);
        // 100 apprentices give 100000 points, shown as 10.00万: the amount divided by 10000, with
        // two decimals.
        assertEquals("10.00万", text(multi, R.id.tv_count));
        Button exchange = (Button) multi.findViewById(R.id.btn_command);
        assertEquals("兑换", exchange.getText().toString());
        // 20元 costs 200000
        ((RadioButton) multi.findViewById(R.id.rb_20y)).setChecked(true);
        // 100000 is below the 200000 price, so the button is kept but changes its label and stops
        // taking clicks.
        assertEquals("贝壳不足", exchange.getText().toString());
        assertFalse(exchange.isClickable());
        ((RadioButton) multi.findViewById(R.id.rb_10y)).setChecked(true);
        // Going back to 10元 makes the button clickable again, so the check follows the currently
        // selected value.
        assertTrue(exchange.isClickable());
        exchange.performClick();
        CreditActivity page = next(multi, CreditActivity.class);
        // The chosen value is carried to the page as item 2.1.
        assertEquals(MyConfig.server + "credit?uid=" + uid() + "&item=2.1",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void itemsBeyondThePointsCannotBeExchanged() throws Exception {
        MyCreditActivity credit = openExchange(0);
        open(credit, 1);
        MultiActivity multi = next(credit, MultiActivity.class);
        // With no points the count is a bare 0, and even the default choice cannot be exchanged.
        assertEquals("0", text(multi, R.id.tv_count));
        Button exchange = (Button) multi.findViewById(R.id.btn_command);
        assertEquals("贝壳不足", exchange.getText().toString());
        assertFalse(exchange.isClickable());
    }

    @Test
    public void dataTopUp() throws Exception {
        // 3 apprentices give 3000 points, below 10000, so the amount is shown plainly and the wan
        // label stays hidden.
        LiumiActivity liumi = openDataTopUp(3);
        assertEquals("3000", text(liumi, R.id.my_cent));
        assertEquals(View.GONE, liumi.findViewById(R.id.my_wan).getVisibility());
        assertEquals("13800000000", text(liumi, R.id.phonenumber_txt));
        // The default package costs the full 3000, so the exchange below leaves exactly 0 on the
        // server.
        assertEquals("3000", text(liumi, R.id.req_cent));
        liumi.findViewById(R.id.btn_command).performClick();
        // The server's answer comes back later as a SweetAlertDialog, so the test polls for it.
        waitFor("exchange reply", () -> dialog() instanceof SweetAlertDialog);
        assertEquals("兑换成功!", sweetTitle());
        assertEquals(0, points(uid()));
        // The last number used is kept in preferences under phonenumberLast.
        assertEquals("13800000000", pref("phonenumberLast"));
        // Confirming the success dialog finishes the top-up screen.
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(liumi.isFinishing());
    }

    @Test
    public void operatorIsFoundFromTheNumber() throws Exception {
        LiumiActivity liumi = openDataTopUp(10);
        // exactly 10000 is shown plainly, without the unit
        assertEquals("10000", text(liumi, R.id.my_cent));
        assertEquals(View.GONE, liumi.findViewById(R.id.my_wan).getVisibility());
        TagFlowLayout tags = (TagFlowLayout) liumi.findViewById(R.id.id_flowlayout);
        EditText input = (EditText) liumi.findViewById(R.id.input_phonenumber);
        String[] numbers = { "13800000000", "13300000000", "13000000000" };
        String[] operators = { "中国移动", "中国电信", "中国联通" };
        String[] packages = { "70M", "100M", "100M" };
        // Tapping the number line shows the input each time. Prefixes 138, 133 and 130 give the
        // three operators in turn.
        for (int i = 0; i < 3; i++) {
            liumi.findViewById(R.id.phonenumber_txt_layout).performClick();
            assertEquals(View.VISIBLE, input.getVisibility());
            input.setText(numbers[i]);
            assertEquals(operators[i] + " 全国可用 立即生效 月结日失效", text(liumi, R.id.tv_type));
            assertEquals(3, tags.getChildCount());
            // Each operator offers three packages, and the third one differs by operator: 70M for
            // the first number, 100M for the other two.
            assertEquals(packages[i], ((TextView) tags.getChildAt(2)).getText().toString());
            assertEquals(View.VISIBLE, liumi.findViewById(R.id.rl_details).getVisibility());
        }
        // ten digits are not looked at; an unknown prefix offers nothing
        liumi.findViewById(R.id.phonenumber_txt_layout).performClick();
        // A ten-digit number triggers no new lookup, so the operator from the previous 130 number
        // is still shown.
        input.setText("1990000000");
        assertEquals("中国联通 全国可用 立即生效 月结日失效", text(liumi, R.id.tv_type));
        input.setText("19900000000");
        // An eleven-digit number with the 199 prefix replaces the operator with a prompt. The
        // typed number is kept and the package details are hidden.
        assertEquals("请输入正确的手机号", text(liumi, R.id.tv_type));
        assertEquals("19900000000", text(liumi, R.id.phonenumber_txt));
        assertEquals(View.GONE, liumi.findViewById(R.id.rl_details).getVisibility());
    }

    @Test
    public void packagesBeyondThePointsCannotBeExchanged() throws Exception {
        LiumiActivity liumi = openDataTopUp(5);
        TagFlowLayout tags = (TagFlowLayout) liumi.findViewById(R.id.id_flowlayout);
        Button exchange = (Button) liumi.findViewById(R.id.btn_command);
        // 70M costs 10000
        tags.getChildAt(2).performClick();
        assertEquals("10000", text(liumi, R.id.req_cent));
        // 10000 is above the 5000 balance, so the button changes its label and stops taking
        // clicks.
        assertEquals("贝壳不足", exchange.getText().toString());
        assertFalse(exchange.isClickable());
        // 30M costs exactly the 5000 the user has
        tags.getChildAt(1).performClick();
        assertEquals("5000", text(liumi, R.id.req_cent));
        // A price equal to the balance is allowed: 5000 against 5000 restores the exchange label
        // and the click.
        assertEquals("兑换", exchange.getText().toString());
        assertTrue(exchange.isClickable());
    }
}
