package org.syrovel.gustavo.monitor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import monitorapi.MonitorApi;

import org.junit.After;
import org.junit.Before;
import org.melrilio.monitor.fragment.Server_Detail;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the API replacement of stubs/ for each test, as the proxy of the app's HTTP calls, so that
 * the app's own URLs reach it.
 */
public abstract class ApiTest {

    protected MonitorApi api;

    @Before
    public void startApi() throws IOException {
        api = MonitorApi.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        // the app's statics outlive an activity, and Robolectric keeps them from test to test
        SplashActivity.collect_value = new ArrayList<>();
        MainActivity.count = 0;
    }

    @After
    public void stopApi() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        api.stop();
    }

    /** Lets the main looper and its clock run until the condition holds, 20 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The phone's part: READ_PHONE_STATE granted and a device id. */
    public static void phone(String deviceId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId(deviceId);
    }

    /** A user that logged in before: the API knows the device and the phone keeps the id. */
    int knownUser(String deviceId) {
        int user = Integer.parseInt(api.reply("login.php", form("drd", deviceId)).split(":")[1]);
        preferences("server_user_unique_id").edit().putInt("user_id", user).commit();
        return user;
    }

    static SharedPreferences preferences(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static Map<String, String> form(String... pairs) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return form;
    }

    static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Starts the app for a user with these servers (ping alone) and opens the last one's detail. */
    MainActivity openDetail(String device, String... servers) throws Exception {
        int user = knownUser(device);
        for (String name : servers) {
            api.reply("add_server.php", form("userid", "" + user, "name", name, "server_ip", "127.0.0.1", "ping", "1"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.start()).setup().get();
        row(main, servers.length - 1).findViewById(R.id.edit_detail_server).performClick();
        idle();
        assertTrue(screen(main) instanceof Server_Detail);
        return main;
    }

    static View row(MainActivity main, int position) {
        ListView list = (ListView) screen(main).getView().findViewById(R.id.server_list);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
