/*
 * Stand-in for Google Cloud Messaging's GCMBaseIntentService (see GCMRegistrar): not the real
 * library. The platform hands a push to the app's service as an intent of action
 * com.google.android.c2dm.intent.RECEIVE whose extras are the message's fields; this base passes
 * it on to onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(getApplicationContext(), intent);
        }
    }

    /** A push: its fields are the intent's extras. */
    protected abstract void onMessage(Context context, Intent intent);
}
