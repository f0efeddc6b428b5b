/*
 * Follows SplashActivity from launch. A new device logs in and reaches Main_Screen. A known user
 * with servers skips the login and reaches the list. A failed login, server list or request leaves
 * a toast and keeps the splash open. With no network, the splash shows CustomDialogClass. start is
 * the launch the other tests share: it builds the splash, waits until the splash starts the next
 * activity, and returns that intent, whose show_fragment tells MainActivity which screen to open.
 */
package org.syrovel.gustavo.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrilio.monitor.fragment.Main_Screen;
import org.melrilio.monitor.fragment.Server_Detail_List;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import orh.moniotr.dialog.CustomDialogClass;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ApiTest {

    @Test
    public void newDeviceLogsInAndWithNoServersReachesMainScreen() throws Exception {
        phone("device-new");
        Intent next = start();

        // The first login against a fresh API run stores user id 1.
        assertEquals(1, preferences("server_user_unique_id").getInt("user_id", -1));
        // -1 sends MainActivity to Main_Screen; 4 in the next test sends it to the server list.
        assertEquals(-1, next.getIntExtra("show_fragment", 0));
        assertEquals("No servers yet", ShadowToast.getTextOfLatestToast());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(screen(main) instanceof Main_Screen);
    }

    @Test
    public void knownUserWithServersSkipsTheLoginAndReachesTheList() throws Exception {
        int user = knownUser("device-known");
        api.reply("add_server.php", form("userid", "" + user, "name", "Web: main", "server_ip", "127.0.0.1", "ping", "1"));
        // Cleared after the setup calls, so only the splash's own requests are checked.
        api.calls.clear();
        // Two launches, yet collect_value still holds a single entry, so a relaunch does not
        // duplicate the list.
        start();
        Intent next = start(); // launched again while the app's process lives

        assertFalse(api.calls.contains("login.php"));
        assertEquals(4, next.getIntExtra("show_fragment", 0));
        assertEquals(1, SplashActivity.collect_value.size());
        assertEquals("Web: main", SplashActivity.collect_value.get(0).get("name"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(screen(main) instanceof Server_Detail_List);
    }

    @Test
    public void failedLoginServerListOrRequestIsToastedAndTheSplashStays() throws Exception {
        // Three failures in order: an empty device id at login, then a stored id the API does not
        // know, then a stopped API. Once an id is stored, the login is skipped and the device id
        // no longer matters.
        phone("");
        assertStaysWithToast("Error|No device id");

        preferences("server_user_unique_id").edit().putInt("user_id", 42).commit();
        assertStaysWithToast("Unknown user");

        // With the API stopped, the request gets no answer at all, which yields the generic retry
        // toast.
        api.stop();
        assertStaysWithToast("Request failed, please try again");
    }

    static void assertStaysWithToast(final String toast) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void withNoNetworkTheDialogShowsAndItsButtonEndsTheSplash() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // A null active network is what the app treats as no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        CustomDialogClass dialog = (CustomDialogClass) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        // No request is sent while there is no network.
        assertTrue(api.calls.isEmpty());
    }

    /** Starts the app as its launcher does and gives the screen that the splash opens. */
    static Intent start() throws InterruptedException {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent queued, so getNextStartedActivity can still take it below.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }
}
