/*
 * Edits the user's notification profile: two alert email addresses and three on/off switches for
 * push, alarm and email alerts. Starting values come from the map MainActivity.get_profile_data,
 * and the user id comes from shared preferences. On send, getData validates both addresses and
 * builds a request map with the switch states as "1" or "0". It then writes the local alarm and
 * notification settings through sharedData and posts the map via callUserProfileSet, and the
 * server's reply is shown in a toast. getRadioButtonID must fill the toggles array before
 * onActivityCreated reads it.
 */
package org.melrilio.monitor.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.HashMap;

import org.melrilio.Constants.CommonUtilities;
import org.melrilio.monitor.Collect_Interface.TaskComplete;
import org.melrilio.monitor.Comman_Async.CommonAsyncClass;
import org.syrovel.gustavo.monitor.MainActivity;
import org.syrovel.gustavo.monitor.R;

public class Profile_User extends Fragment implements View.OnClickListener, TaskComplete {

    CommonAsyncClass commonAsyncClass;
    EditText email_address1,email_address2;
    Button profile_notification_send_btn;
    SharedPreferences sharedPreferences,alarm_sharedprefernces;

    RadioButton radioButton;
    int radio_button_id;

    ImageView adverties_click;

    String[] profile_notification;
    String[] profile_notification_key;
    ToggleButton[] toggleButtons;
    int store_user_id;

    SharedPreferences.Editor editor;

    public static boolean count_visit_in_screen = false;
    public HashMap<String,String> get_profile_data_fetch;
    HashMap<String,String> send_data_onserver= new HashMap<String,String>();

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    String address1_value,address2_value;

    public Profile_User() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // This is the same map object MainActivity holds, not a copy, so later changes to it there
        // are seen here.
        get_profile_data_fetch = MainActivity.get_profile_data ;
        sharedPreferences = getActivity().getSharedPreferences("server_user_unique_id", getActivity().MODE_PRIVATE);
        store_user_id = sharedPreferences.getInt("user_id",-1);

        return inflater.inflate(R.layout.fragment_profile__user, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v("Profile_User", "onActivityCreated()");

        email_address1 = (EditText)getActivity().findViewById(R.id.email_address_1);
        email_address2 = (EditText)getActivity().findViewById(R.id.email_address_2);
        email_address1.setText(get_profile_data_fetch.get("email1"));
        email_address2.setText(get_profile_data_fetch.get("email2"));

        // Must run before the toggle loop below, which indexes the array this call creates.
        getRadioButtonID();

        profile_notification_send_btn = (Button)getActivity().findViewById(R.id.profile_notification_send_btn);
        profile_notification_send_btn.setOnClickListener(this);

        adverties_click = (ImageView)getActivity().findViewById(R.id.adverties_click);
        adverties_click.setOnClickListener(this);

        profile_notification = getResources().getStringArray(R.array.profile_notification_alert);
        // Index i of this array pairs with toggleButtons[i], both when reading saved states here
        // and when building the request in getData.
        profile_notification_key = getResources().getStringArray(R.array.profile_notification_alert_api);

        System.out.println("========profile_notification_key.length====="+profile_notification_key.length+"===="+get_profile_data_fetch);

        // The loop indexes toggleButtons, which has exactly three entries (push, alarm, email). So
        // profile_notification_key must have at most three entries, in that order. Every key must
        // also exist in get_profile_data_fetch, or get() returns null before equals(). Only the
        // exact string "1" checks a button.
        for(int i=0;i<profile_notification_key.length;i++){
            if(get_profile_data_fetch.get(profile_notification_key[i]).equals("1")){
                toggleButtons[i].setChecked(true);
            }
            else{
                toggleButtons[i].setChecked(false);
            }
        }
    }

    public void getRadioButtonID() {
        // The index order is fixed: 0 is push, 1 is alarm, 2 is email. getData relies on indexes 0
        // and 1 for the local sound settings.
        toggleButtons= new ToggleButton[3];
        toggleButtons[0] = (ToggleButton)getActivity().findViewById(R.id.failure_alert_push_value);
        toggleButtons[1] = (ToggleButton)getActivity().findViewById(R.id.failure_alert_alarm_value);
        toggleButtons[2] = (ToggleButton)getActivity().findViewById(R.id.failure_alert_email_value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.adverties_click:
                callURL();
                break;

            case R.id.profile_notification_send_btn:
                getData();
                break;
        }
    }

    public void getData() {

        address1_value = email_address1.getText().toString().trim();
        address2_value = email_address2.getText().toString().trim();
        // An empty address is accepted, so the user can clear either field; only a non-empty one
        // must match emailPattern. The first address is checked first, so at most one error toast
        // appears per click.
        if(address1_value.length()>0 && !address1_value.matches(emailPattern)){
            Toast.makeText(getActivity(), "invalid email address1", Toast.LENGTH_SHORT).show();
        }
        else if(address2_value.length()>0 && !address2_value.matches(emailPattern)){
            Toast.makeText(getActivity(), "invalid email address2", Toast.LENGTH_SHORT).show();
        }
       else {
            // The map is a field reused on every send, but the same keys are written each time, so
            // no earlier values are left in it.
            send_data_onserver.put("userid",String.valueOf(store_user_id));
            send_data_onserver.put("email1",address1_value);
            send_data_onserver.put("email2",address2_value);

            for(int i=0;i<profile_notification_key.length;i++){
                if(toggleButtons[i].isChecked()){
                    send_data_onserver.put(profile_notification_key[i],"1");
                }
                else{
                    send_data_onserver.put(profile_notification_key[i],"0");
                }
            }

            // Maps the alarm toggle (index 1) and the push toggle (index 0) to local settings.
            // play_alarm is 2 when alarm is on, else 1. play_notify is 2 when push is on, else 1.
            // alarm_play is true only when both are on. For example, alarm on and push off gives
            // (false, 2, 1).
            if(toggleButtons[1].isChecked()&&toggleButtons[0].isChecked()){
               sharedData(true,2,2);
            }
            else if(toggleButtons[1].isChecked()&&!toggleButtons[0].isChecked()){
                sharedData(false,2,1);
            }
            else if(!toggleButtons[1].isChecked()&&toggleButtons[0].isChecked()){
                sharedData(false,1,2);
            }
            else {
                sharedData(false,1,1);
           }

            // The local preferences are written before the request starts, so they change whatever
            // the server later replies.
            callUserProfileSet(send_data_onserver);
        }
    }

    public void sharedData(boolean _set,int alarm,int notification){
        alarm_sharedprefernces = getActivity().getSharedPreferences("alarm_server", getActivity().MODE_PRIVATE);
        editor = alarm_sharedprefernces.edit();
            editor.putBoolean("alarm_play", _set);
            editor.putInt("play_alarm", alarm);
            editor.putInt("play_notify", notification);
            // commit() writes synchronously on the calling thread and returns only after the write
            // finishes.
            editor.commit();
    }

    public void callUserProfileSet(HashMap<String,String> send_data_onserver) {

        commonAsyncClass = new CommonAsyncClass(getActivity(), CommonUtilities.URL_SET_PROFILE, this, send_data_onserver, 0," ");
        commonAsyncClass.execute();

    }

    @Override
    public void onTaskComplete(Object result, Object service_number) {
        // Shows the raw reply; a null result appears as the text "null".
        Toast.makeText(getActivity(), ""+result, Toast.LENGTH_LONG).show();
    }

    public void callURL() {
        String url = "http://www.provider.example/";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
