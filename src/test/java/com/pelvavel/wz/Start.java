/*
 * Launches the app's launcher activity under Robolectric, waits until the login reply has saved
 * its config, then prints the main screen's four texts and the texts of any dialog still open. The
 * activity class is read from the package manager's launch intent, so the test starts whichever
 * activity the manifest marks as launcher. The waiting loop must finish before any text is read;
 * otherwise the views still hold only their layout values.
 */
package com.pelvavel.wz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvavel.wz.utils.MyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the app as Android does, the manifest's launcher activity, under Robolectric,
 * against the server that -Dwz.server names, and prints what the main screen then shows.
 * Run with: mvn -q test -Dtest=Start -Dwz.server=http://127.0.0.1:8765/
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A null launch intent, when the manifest has no launcher, fails at getComponent with
        // NullPointerException; asSubclass throws ClassCastException if the component is not an
        // Activity.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the layout is inflated
        // and findViewById works below.
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        // the login reply comes on loopj's thread and is handed to the main looper
        for (int i = 0; i < 100 && !app.getSharedPreferences(MyConfig.spFilename, 0).contains("config"); i++) {
            // Sleeping gives the reply time to arrive, and idle() then runs what was posted to the
            // main looper; after at most 100 rounds of 100 ms, about 10 seconds, the loop gives up
            // and the screen is printed as it stands.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + main.getSimpleName() + " against " + MyConfig.server);
        System.out.println("总收入: " + text(activity, R.id.tv_allincome));
        System.out.println("去赚钱: " + text(activity, R.id.qz_txt_des));
        System.out.println("收徒弟: " + text(activity, R.id.tu_txt_des));
        System.out.println("去兑换: " + text(activity, R.id.dui_txt_des));
        // Only the most recent dialog is checked, so an earlier one still showing beneath it is
        // not printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder texts = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), texts);
            System.out.println("对话框:" + texts);
        }
    }

    private static String text(Activity activity, int id) {
        // Throws NullPointerException if the id is absent from the current layout, and
        // ClassCastException if that view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first walk in child order, each text prefixed by a space. A hidden or empty TextView
     * falls to the else branch and, not being a ViewGroup, is skipped. Only the view's own
     * visibility is tested, so a visible TextView inside a GONE parent is still collected.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
