package com.norralin.acrelapplication;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.norralin.acrelapplication.util.ActivityCollectorUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the stand-in server (stubs/server), started once on a free port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public abstract class AppTestBase {
    protected static StubServer server;
    protected Application app;

    @Before
    public void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        app = RuntimeEnvironment.getApplication();
    }

    /** Lets running calls answer in this test, and takes its activities off the static EventBus and list. */
    @After
    public void settle() {
        waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        for (Activity a : ActivityCollectorUtil.activityList) {
            if (EventBus.getDefault().isRegistered(a)) {
                EventBus.getDefault().unregister(a);
            }
        }
        ActivityCollectorUtil.activityList.clear();
    }

    /** Runs the main looper until the condition holds: the app's HTTP answers come from okhttp's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Address of a loopback server that answers every request with body (null: 404) once gate opens, for answers the stand-in never gives. */
    protected static String answering(String body, CountDownLatch gate) throws IOException {
        HttpServer raw = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        raw.createContext("/", ex -> {
            try {
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(UTF_8);
            ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        raw.start();
        return "http://127.0.0.1:" + raw.getAddress().getPort();
    }

    protected String stored(String key) {
        return (String) SharedPreferencesUtils.getParam(app, key, "");
    }

    /** Logs in through LoginActivity as a user does; the session is left in the stored settings. */
    protected LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ip_edit)).setText(server.address());
        ((EditText) activity.findViewById(R.id.user_edit)).setText(user);
        ((EditText) activity.findViewById(R.id.pass_edit)).setText(password);
        activity.login();
        waitFor(() -> !TextUtils.isEmpty(stored("accessToken")));
        return activity;
    }
}
