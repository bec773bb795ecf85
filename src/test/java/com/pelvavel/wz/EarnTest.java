/*
 * Robolectric tests for the earn screen reached from the main screen: its banner, its grid of nine
 * offer walls, the server's recommended tasks and the mobile-data reminder. Wall launches are
 * checked through the lines each wall logs. Some walls first open a hosting activity, while others
 * are shown straight from the grid. The reminder test relies on the static
 * MainActivity.trafficremind flag and on the active network reported by the shadow
 * ConnectivityManager.
 */
package com.pelvavel.wz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavel.wz.WallActivity.BeiduoWall;
import com.pelvavel.wz.WallActivity.DatouniaoWall;
import com.pelvavel.wz.WallActivity.WapsWall;
import com.pelvavel.wz.WallActivity.YoumiWall;
import com.pelvavel.wz.view.TrafficRemindDialog;
import com.pelvavel.wz.view.banner.ViewFlow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Earn (TaskActivity): the banner, the offer walls, the recommended tasks, the traffic reminder. */
public class EarnTest extends AppTestBase {

    /**
     * Unlike the other screens, nothing is awaited here: callers poll for whatever they need, such
     * as the recommended list.
     */
    private TaskActivity openEarn() {
        MainActivity main = launchMain();
        main.findViewById(R.id.quzq_layout).performClick();
        return next(main, TaskActivity.class);
    }

    @Test
    public void bannerAndTheNineOfferWalls() {
        TaskActivity earn = openEarn();
        ViewFlow banner = (ViewFlow) earn.findViewById(R.id.viewflow);
        assertTrue(banner.getChildCount() > 0 && banner.getChildAt(0) instanceof ImageView);
        GridView grid = (GridView) earn.findViewById(R.id.task_list);
        assertEquals(9, grid.getAdapter().getCount());
        // four walls open through their own activities, each showing its SDK's wall for the user
        Class<?>[] hosts = { YoumiWall.class, null, null, WapsWall.class, DatouniaoWall.class, BeiduoWall.class };
        String[] shown = { "OffersManager.showOffersWall", "DOW.show", "DevInit.showOffers", "AppConnect.showOffers " + uid(),
                "AppConnect(Datouniao).ShowAdsOffers", "BeiduoPlatform.showOfferWall", "DianCai.showOfferWall",
                "QDOpenWall.show " + uid(), "JYOfferWall.showOfferWall" };
        for (int i = 0; i < 9; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            // The length check keeps positions 6 to 8 from indexing past hosts.
            if (i < hosts.length && hosts[i] != null) {
                // asSubclass narrows the Class<?> entry to an Activity class so it can be passed
                // to next.
                next(earn, hosts[i].asSubclass(Activity.class));
            }
            assertTrue(shown[i], logged(shown[i]));
        }
        // Two of the walls are also given the user id; only that this was logged is checked, not
        // when.
        assertTrue(logged("BeiduoPlatform.setUserId " + uid()));
        assertTrue(logged("DianCai.setUserId " + uid()));
    }

    @Test
    public void recommendedTasksComeFromTheServer() {
        TaskActivity earn = openEarn();
        ListView list = (ListView) earn.findViewById(R.id.nslv);
        // The recommended tasks come from a server request after the screen opens, and the list
        // has no adapter until they arrive.
        waitFor("recommended tasks", () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("快看新闻", ((TextView) row.findViewById(R.id.tv_name1)).getText().toString());
        assertEquals("下载后阅读任意3篇文章", ((TextView) row.findViewById(R.id.tv_explain1)).getText().toString());
    }

    @Test
    public void trafficReminderOnlyOnceAndOnlyOffWifi() {
        // on mobile data: reminded once
        MainActivity main = launchMain();
        main.findViewById(R.id.quzq_layout).performClick();
        next(main, TaskActivity.class);
        Dialog remind = dialog();
        assertTrue(remind instanceof TrafficRemindDialog && remind.isShowing());
        assertNotNull(find(remind.getWindow().getDecorView(), "流量提醒"));
        click(remind, "知道了");
        main.findViewById(R.id.quzq_layout).performClick();
        next(main, TaskActivity.class);
        // The latest dialog still being the same instance shows that no new reminder appeared on
        // the second opening.
        assertTrue(dialog() == remind);
        // on WiFi: never
        MainActivity.trafficremind = false;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the connectivity service report a connected WiFi network as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.findViewById(R.id.quzq_layout).performClick();
        next(main, TaskActivity.class);
        assertTrue(dialog() == remind);
    }
}
