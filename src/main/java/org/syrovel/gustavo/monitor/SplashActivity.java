/*
 * Starts the app: registers with GCM, checks for a network and then either logs in by device id
 * or, when a user id is saved, fetches that user's servers. Both requests go through
 * CommonAsyncClass and come back to onTaskComplete, told apart by the "login" tag. A successful
 * login saves the user id, waits two seconds and then fetches servers. Parsed servers go into the
 * static collect_value list, which MainActivity reads on back presses, and showScreen opens
 * MainActivity on the status list (4) or the main menu (-1).
 */
package org.syrovel.gustavo.monitor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.HashMap;

import org.melrilio.Constants.CommonUtilities;
import org.melrilio.monitor.Collect_Interface.TaskComplete;
import org.melrilio.monitor.Comman_Async.CommonAsyncClass;

import orh.moniotr.dialog.CustomDialogClass;

public class SplashActivity extends Activity implements TaskComplete {

    /**
     * Replaced with a new list on every server response, so it is empty after a failed fetch.
     */
    public static ArrayList<HashMap<String, String>> collect_value = new ArrayList<>();
    public static String regId = "";

    TelephonyManager TelephonyMgr;
    String m_deviceId;
    CommonAsyncClass commonAsyncClass;
    HashMap<String, String> send_data_onserver = new HashMap<>();
    Intent intent;
    String response_get;
    String collect_response[];
    boolean check_internet_availability;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    int store_user_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_activity);

        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);

        GCMRegistrar.register(this, CommonUtilities.SENDER_ID);

        if ("".equals(GCMRegistrar.getRegistrationId(this))) {

            GCMRegistrar.register(this, CommonUtilities.SENDER_ID);

        }

        // registerGCM stores the currently cached id under "GCMid", which callCore and
        // callAfterSplash later send as "drd".
        registerGCM();

        check_internet_availability = isNetworkConnected();

        // Without a network only the dialog is shown and no request is made.
        if (check_internet_availability == false) {
            CustomDialogClass cdd = new CustomDialogClass(SplashActivity.this);
            cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cdd.show();
        } else {
            callCore();
        }

    }


    public void callCore() {

        TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        m_deviceId = TelephonyMgr.getDeviceId();

        sharedPreferences = getSharedPreferences("server_user_unique_id", MODE_PRIVATE);
        store_user_id = sharedPreferences.getInt("user_id", -1);

        // With no saved user the device id is sent as "drd" to the login URL under the "login"
        // tag; with a saved user the stored GCM id is sent as "drd" along with the user id.
        if (store_user_id == -1) {
            send_data_onserver.put("drd", m_deviceId);
            commonAsyncClass = new CommonAsyncClass(this, CommonUtilities.URL_LOGIN, this, send_data_onserver, 1, "login");
            commonAsyncClass.execute();
        } else {

            sharedPreferences = getSharedPreferences("GCMid", MODE_PRIVATE);
            String value = sharedPreferences.getString("gcm_id", "");
            send_data_onserver.clear();
            send_data_onserver.put("userid", String.valueOf(store_user_id));
            send_data_onserver.put("drd", value);
            callService(send_data_onserver, 1);
        }
    }


    @Override
    public void onTaskComplete(Object result, Object service_number) {
        if (String.valueOf(service_number).equals("login")) {
            handelResponseLogin(result);
        } else {
            handelResponseServerDetail(result);
        }
    }

    public void handelResponseLogin(Object response) {
        response_get = response.toString().trim();
        // Splitting on both separators turns "Success|id:42" into "Success", "id", "42", so the
        // user id is the third token; a non-numeric value throws NumberFormatException and fewer
        // than three tokens throw an index error.
        collect_response = response_get.split("[|:]");

        if (collect_response[0].equals("Success")) {

            sharedPreferences = getSharedPreferences("server_user_unique_id", MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putInt("user_id", Integer.parseInt(collect_response[2]));
            editor.putBoolean("check_b", true);
            editor.commit();

            splash();

        } else {
            // On failure the raw response is shown and the splash stays open.
            Toast.makeText(getApplicationContext(), response_get, Toast.LENGTH_LONG).show();
        }
    }

    public void handelResponseServerDetail(Object response) {

        response_get = response.toString().trim();

        // With <br>, the first segment is the status and each later segment is one server made of
        // "|"-separated key:value pairs; without it the whole response is split on "|". Example:
        // "Sucess<br>id:1|name:web<br>id:2|name:db" yields two maps.
        if (response_get.contains("<br>")) {
            collect_response = response_get.split("\\<br>");
        } else {
            collect_response = response_get.split("\\|");
        }

        // Only this exact status literal is treated as success.
        if (collect_response[0].equals("Sucess")) {

            collect_value = new ArrayList<>();
            for (int i = 1; i < collect_response.length; i++) {

                HashMap<String, String> sub_collect = new HashMap<>();
                String server_detail_item[] = collect_response[i].split("\\|");

                for (int j = 0; j < server_detail_item.length; j++) {

                    String sub_server_item[] = server_detail_item[j].split("\\:", 2);

                    // A field with no colon is kept with an empty value; limit 2 keeps any further
                    // colons inside the value.
                    sub_collect.put(sub_server_item[0], sub_server_item.length > 1 ? sub_server_item[1] : "");
                }

                collect_value.add(sub_collect);

            }

            showScreen(4);
        } else {

            collect_value = new ArrayList<>();
            // The message is the second segment when there is one, else the whole response. Only
            // "No servers yet" leaves the splash; any other failure shows the toast and stays.
            String server_setup = collect_response.length > 1 ? collect_response[1] : response_get;

            Toast.makeText(getApplicationContext(), server_setup, Toast.LENGTH_LONG).show();
            if (server_setup.equals("No servers yet")) {
                showScreen(-1);
            }
        }
    }


    /**
     * finish removes the splash, so back from MainActivity does not return to it.
     */
    public void showScreen(int fragment_position) {
        intent = new Intent(this, MainActivity.class);
        intent.putExtra("show_fragment", fragment_position);
        startActivity(intent);
        finish();
    }


    /**
     * The " " tag routes this result to handelResponseServerDetail in onTaskComplete.
     */
    public void callService(HashMap<String, String> getserver, int show) {
        commonAsyncClass = new CommonAsyncClass(this, "http://monitor-host.example/monitorapp/api/get_servers.php", this, getserver, show, " ");
        commonAsyncClass.execute();
    }


    public void splash() {

        Log.d("hello...before.", "enter");
        // The delayed task runs on the main thread two seconds later; callAfterSplash re-reads the
        // user id that handelResponseLogin has just committed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("hello...in..", "enter...");
                callAfterSplash();
            }
        }, 2000);

        Log.d("hello....after.", "enter...");

    }


    public void callAfterSplash() {

        sharedPreferences = getSharedPreferences("server_user_unique_id", MODE_PRIVATE);
        store_user_id = sharedPreferences.getInt("user_id", -1);

        sharedPreferences = getSharedPreferences("GCMid", MODE_PRIVATE);
        String value = sharedPreferences.getString("gcm_id", "");
        send_data_onserver.clear();
        send_data_onserver.put("userid", String.valueOf(store_user_id));
        send_data_onserver.put("drd", value);
        callService(send_data_onserver, 1);

    }


    /**
     * Only checks that the system reports an active network; a null record means none.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else
            return true;
    }


    public void registerGCM() {

        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        // GCM registration completes asynchronously, so on a first launch this can still be empty
        // and an empty id is what gets stored.
        regId = GCMRegistrar.getRegistrationId(this);

        if (regId.equals("")) {

            GCMRegistrar.register(this, CommonUtilities.SENDER_ID);

        } else {

            System.out.println("======4============" + regId);

        }

        sharedPreferences = getSharedPreferences("GCMid", MODE_PRIVATE);
        sharedPreferences.edit().putString("gcm_id", regId).commit();
    }
}
