/*
 * Drives MainActivity's other screens against the API replacement. It covers saving and reloading
 * the Notifications profile, sending feedback, the back button with and without servers, and the
 * advert link on every screen. Screens are opened through the show_fragment extra, the drawer or
 * callFragment. Positions used here: -1 Main_Screen, 1 Profile_User, 2 the feedback screen, 3
 * Add_Server. openNotifications is also used by PushTest, and every waitFor lets the looper run
 * until an asynchronous reply has landed.
 */
package org.syrovel.gustavo.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrilio.monitor.fragment.Main_Screen;
import org.melrilio.monitor.fragment.Profile_User;
import org.melrilio.monitor.fragment.Server_Detail_List;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends ApiTest {

    @Test
    public void notificationsLoadSaveAndLoadAgain() throws Exception {
        knownUser("device-profile");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("show_fragment", -1)).setup().get();
        openNotifications(main);
        assertEquals("Notifications", text(main, R.id.toolbar_title));
        // A user who never saved a profile starts with push off.
        assertFalse(((ToggleButton) main.findViewById(R.id.failure_alert_push_value)).isChecked());

        ((EditText) main.findViewById(R.id.email_address_1)).setText("ops@example");
        main.findViewById(R.id.profile_notification_send_btn).performClick();
        // Rejected before any request: the toast is already there without waiting, and the API saw
        // no call. The accepted address below shows that capitals and a hyphen in the domain pass.
        assertEquals("invalid email address1", ShadowToast.getTextOfLatestToast());
        assertFalse(api.calls.contains("set_user_profile.php"));

        ((EditText) main.findViewById(R.id.email_address_1)).setText("ops@Mail.example-2.com");
        ((ToggleButton) main.findViewById(R.id.failure_alert_push_value)).setChecked(true);
        ((ToggleButton) main.findViewById(R.id.failure_alert_email_value)).setChecked(true);
        main.findViewById(R.id.profile_notification_send_btn).performClick();
        // The toast is trimmed before comparing, so surrounding whitespace in the reply text does
        // not matter.
        waitFor(() -> "Profile saved".equals(ShadowToast.getTextOfLatestToast().trim()));
        // Push on is stored as play_notify 2, and the untouched alarm toggle as play_alarm 1.
        // These are the values GCMIntentService tests against 2.
        assertEquals(2, preferences("alarm_server").getInt("play_notify", 0));
        assertEquals(1, preferences("alarm_server").getInt("play_alarm", 0));

        // A separate activity opened on Profile_User must show every saved field again: the
        // address and all three toggles.
        final MainActivity again = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("show_fragment", 1)).setup().get();
        waitFor(() -> screen(again) instanceof Profile_User);
        assertEquals("ops@Mail.example-2.com", text(again, R.id.email_address_1));
        assertTrue(((ToggleButton) again.findViewById(R.id.failure_alert_push_value)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.failure_alert_alarm_value)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.failure_alert_email_value)).isChecked());
    }

    @Test
    public void feedbackIsSentAndTheReplyToasted() throws Exception {
        knownUser("device-feedback");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("show_fragment", 2)).setup().get();
        ((EditText) main.findViewById(R.id.feedback_data)).setText(" Works well ");
        main.findViewById(R.id.feedback_data_bttn).performClick();
        // Counting toasts, rather than reading the latest one, tells the second reply apart from
        // the first.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast().trim());
        // The API stored the text without its surrounding spaces.
        assertEquals("Works well", api.feedback.get(0));

        ((EditText) main.findViewById(R.id.feedback_data)).setText("");
        main.findViewById(R.id.feedback_data_bttn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Error|Feedback is empty", ShadowToast.getTextOfLatestToast().trim());
    }

    @Test
    public void backWithNoServersShowsMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("show_fragment", 2)).setup().get();
        // No user and no servers here: ApiTest emptied collect_value, so back goes to Main_Screen
        // with a prompt instead of ending the app.
        main.onBackPressed();
        idle();
        assertTrue(screen(main) instanceof Main_Screen);
        assertEquals("Please Add Server", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backWithServersShowsTheListThenEnds() throws Exception {
        MainActivity main = openDetail("device-back", "Web");
        main.onBackPressed();
        idle();
        assertTrue(screen(main) instanceof Server_Detail_List);
        // The first back from the detail returns to the list with this warning; the second back,
        // with nothing in between, finishes the activity.
        assertEquals(" For Exit Click Again ", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void everyScreensAdvertOpensItsWebPage() throws Exception {
        final MainActivity main = openDetail("device-advert", "Web");
        assertAdvertOpensAPage(main);
        // openDetail left Server_Detail shown, and each position then replaces the current screen
        // before its advert is clicked.
        for (int position : new int[] {-1, 1, 2, 3}) {
            // callFragment can swap the fragment later, so the loop waits for an instance other
            // than the one shown before the call.
            final Fragment shown = screen(main);
            main.callFragment(position, "");
            waitFor(() -> screen(main) != shown);
            assertAdvertOpensAPage(main);
        }
    }

    static void openNotifications(final MainActivity main) throws InterruptedException {
        final Fragment shown = screen(main);
        DrawerTest.pick((ListView) main.findViewById(R.id.left_drawer), 1);
        // Both checks matter: the screen must have changed, and it must be Profile_User, because
        // the old screen could already have been one.
        waitFor(() -> screen(main) != shown && screen(main) instanceof Profile_User);
    }

    static void assertAdvertOpensAPage(MainActivity main) {
        main.findViewById(R.id.adverties_click).performClick();
        // getNextStartedActivity removes the intent from the queue, so each call sees only the
        // click just made.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("http://"));
    }
}
