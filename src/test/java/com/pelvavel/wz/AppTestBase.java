package com.pelvavel.wz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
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
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Shared by the tests: a fresh server stand-in on the port of -Dwz.server for each test, the app
 * launched as the launcher does, a bounded wait for replies, and the server's own calls for
 * what other users do (logins, invitations).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(URI.create(MyConfig.server).getPort());
        MainActivity.trafficremind = false;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether a loading box shows. */
    protected static boolean loading() {
        return ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(R.id.loading_text) != null);
    }

    /** Waits until no loading box shows: the screen's reply has come. */
    protected static void waitLoaded() {
        waitFor("reply", () -> !loading());
    }

    /** From now on the server answers the call with this status and body, as a faulty one would. */
    protected void answer(String call, int status, String body) {
        server.createContext("/api/" + call, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /** Lets replies that should change nothing arrive. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity and waits until its login reply is stored. */
    protected static MainActivity launchMain() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(MyConfig.spFilename, 0).edit().remove("config").commit();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        waitFor("login", () -> pref("config") != null);
        return main;
    }

    /** Follows the next activity that from started, checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MyConfig.spFilename, 0).getString(key, null);
    }

    protected static String uid() {
        return pref("uid");
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The title of the latest SweetAlertDialog. */
    protected static String sweetTitle() {
        return ((TextView) dialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    /** The shown TextView (or Button) under root whose text is the given one. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void click(Dialog dialog, String text) {
        TextView view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", view);
        view.performClick();
    }

    /** Whether the stand-ins logged a line starting with the given call. */
    protected static boolean logged(String call) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("stubs")) {
            if (item.msg.startsWith(call)) {
                return true;
            }
        }
        return false;
    }

    /** One of the server's calls, as another user's app makes it; returns the reply. */
    protected static JSONObject api(String call, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(MyConfig.server + "api/" + call).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    /** A new user of another device; returns its uid. */
    protected static String newUser() throws Exception {
        return api("login", "Uid", "0").getJSONObject("data").getJSONObject("uinfo").getString("uid");
    }

    /** n new users enter uid's invitation code: uid earns n apprentice rewards. */
    protected static void apprentices(String uid, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            assertEquals(0, api("invite", "Uid", newUser(), "code", uid).getInt("code"));
        }
    }

    /** The user's points, as the exchange list reports them. */
    protected static int points(String uid) throws Exception {
        return api("exchange", "Uid", uid).getJSONArray("data").getJSONObject(0).getInt("mpoint");
    }
}
