/*
 * Checks GCMIntentService against the "alarm_server" preferences. The first test launches through
 * the splash to get a registration id, then saves push on and alarm off on the Notifications
 * screen. It expects one notification carrying the message and no sound. The second test writes
 * the preferences directly and expects sound without a notification. deliver starts the service
 * with a push intent, waits until the service stops itself, and counts each MediaPlayer created as
 * one alarm sound.
 */
package org.syrovel.gustavo.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends ApiTest {

    final Context app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /** The alarm's sound is played through a MediaPlayer. */
    final AtomicInteger players = new AtomicInteger();

    @Test
    public void registrationIdReachesTheApiAndAPushFollowsTheSavedChoices() throws Exception {
        phone("device-push");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.start()).setup().get();
        String registrationId = GCMRegistrar.getRegistrationId(app);
        assertFalse(registrationId.isEmpty());
        // The id the app got from GCMRegistrar must be the one the API replacement recorded.
        assertEquals(registrationId, api.registrationIds.get(1));

        ScreensTest.openNotifications(main);
        ((ToggleButton) main.findViewById(R.id.failure_alert_push_value)).setChecked(true);
        ((ToggleButton) main.findViewById(R.id.failure_alert_alarm_value)).setChecked(false);
        main.findViewById(R.id.profile_notification_send_btn).performClick();
        // waitFor keeps the looper running until the save's reply has arrived and been toasted.
        waitFor(() -> ShadowToast.shownToastCount() == 2); // "No servers yet", then the save's reply

        deliver("Web: HTTP Offline");
        // The push toggle saved play_notify as 2, the value onMessage checks, so exactly one
        // notification is posted. The alarm toggle left play_alarm at 1, so no player is created.
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Web: HTTP Offline", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, players.get());
    }

    @Test
    public void alarmAloneSoundsWithoutANotification() throws Exception {
        // Only play_alarm is 2 here, so onMessage plays the alarm and skips the notification. No
        // login or activity is needed, since the service reads the preferences itself.
        preferences("alarm_server").edit().putInt("play_alarm", 2).putInt("play_notify", 1).commit();
        deliver("Web: PING Offline");
        assertEquals(1, players.get());
        assertEquals(0, shadowOf(notifications).size());
    }

    /** A push, as the platform hands it to the app's service; returns once the service is done. */
    void deliver(String message) throws InterruptedException {
        // Registered on every delivery, so each MediaPlayer created during this push increments
        // this test's counter.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.incrementAndGet());
        // The literal "message" key has to match CommonUtilities.EXTRA_MESSAGE, the extra that
        // onMessage reads.
        Intent push = new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("message", message);
        // GCMBaseIntentService is an IntentService: onMessage runs on a worker thread, and the
        // service stops itself afterwards. That is why the call returns before the push is handled
        // and the wait below is needed.
        final GCMIntentService service = Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }
}
