package org.syrovel.gustavo.monitor;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import org.melrilio.Constants.CommonUtilities;

/**
 * Receives the failure pushes: shows the message as a notification and sounds the default alarm,
 * each when Profile_User kept it chosen (2) in the "alarm_server" preferences.
 */
public class GCMIntentService extends GCMBaseIntentService {

    @Override
    protected void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
        SharedPreferences alarm_sharedprefernces = context.getSharedPreferences("alarm_server", MODE_PRIVATE);

        if (alarm_sharedprefernces.getInt("play_notify", 1) == 2) {
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true);
            ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(0, notification.build());
        }
        if (alarm_sharedprefernces.getInt("play_alarm", 1) == 2) {
            Ringtone alarm = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            if (alarm != null) { // null where the phone has no alarm sound
                alarm.play();
            }
        }
    }
}
