/*
 * Shows a form for adding a monitored server or, when its arguments say update_server, for editing
 * the first entry of Server_Detail.collect_value_for_update_fetch. onCreateView reads the stored
 * user id and binds the host activity as a CallBackConnection, and onActivityCreated then finds
 * the views in the activity and sets the seven service toggles. Submitting posts the name, the
 * host and one 1/0 flag per toggle through CommonAsyncClass, tagging each request so
 * onTaskComplete can route its reply. A Sucess reply clears the form and fetches the server list.
 * That list is parsed, stored in SplashActivity.collect_value and followed by callFragment(4, "").
 */
package org.melrilio.monitor.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.melrilio.Constants.CommonUtilities;
import org.melrilio.monitor.Collect_Interface.CallBackConnection;
import org.melrilio.monitor.Collect_Interface.TaskComplete;
import org.melrilio.monitor.Comman_Async.CommonAsyncClass;
import org.syrovel.gustavo.monitor.R;
import org.syrovel.gustavo.monitor.SplashActivity;

public class Add_Server extends Fragment implements View.OnClickListener, TaskComplete {
    /**
     * Static, so the mode is shared by every instance; each onActivityCreated resets it from the
     * arguments.
     */
    static String status_server;
    CallBackConnection callBackConnection;
    public ArrayList<HashMap<String, String>> collect_value_data;
    Button server_monitor_send_btn;
    TextView header_title;
    EditText server_name;
    EditText host_name;
    /**
     * Seven toggles in a fixed order; index i pairs with entry i of the key arrays, so those
     * arrays may hold no more than seven entries.
     */
    ToggleButton[] radioButton;
    int store_user_id;
    String update_server_id;
    String selected_moniotr;
    String update_user_id;
    String host_name_value;
    String server_name_value;
    String[] server_moniotr_array;
    String[] server_moniotr_array_key;
    int radio_button_id;
    public ArrayList<HashMap<String, String>> collect_value_detail;
    CommonAsyncClass commonAsyncClass;
    String[] collect_response;
    String response_get;
    ImageView adverties_click;
    /**
     * One map reused for every request. CommonAsyncClass copies it when built, so later changes do
     * not reach a request already created, but keys stay in the map between submits until
     * callListDeatil clears it.
     */
    HashMap<String,String> send_data_onserver=new HashMap<>();
    SharedPreferences sharedPreferences;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        sharedPreferences=activity.getSharedPreferences("server_user_unique_id",activity. MODE_PRIVATE);
        // Yields -1 when no user id has been saved in this preferences file.
        store_user_id=sharedPreferences.getInt("user_id",-1);
        // The host activity must implement CallBackConnection, otherwise this cast throws
        // ClassCastException.
        callBackConnection = (CallBackConnection) getActivity();
        return inflater.inflate(R.layout.fragment_add__server, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v("Profile_User", "onActivityCreated()");
        server_monitor_send_btn = (Button) getActivity().findViewById(R.id.server_monitor_send_btn);
        header_title = (TextView) getActivity().findViewById(R.id.header_title);
        // The arguments must hold addserver; only the value update_server selects edit mode, and
        // any other value gives add mode.
        status_server = this.getArguments().get("addserver").toString();
        host_name = (EditText) getActivity().findViewById(R.id.host_name);
        server_name = (EditText) getActivity().findViewById(R.id.server_name);
        adverties_click = (ImageView) getActivity().findViewById(R.id.adverties_click);

        adverties_click.setOnClickListener(this);
        server_monitor_send_btn.setOnClickListener(this);
        // Must run before the toggles are set below, since it fills the radioButton array.
        getRadioButtonID();
        server_moniotr_array = getResources().getStringArray(R.array.server_moniotr_array);
        server_moniotr_array_key = getResources().getStringArray(R.array.server_moniotr_array_key);

        if (status_server.equals("update_server")) {

           collect_value_data=Server_Detail.collect_value_for_update_fetch;
           // Only entry 0 is used, so the shared list must be non-empty here.
           final HashMap<String, String> values = collect_value_data.get(0);
            Log.e("data under update;;;;",collect_value_data.size()+"   "+collect_value_data);
            server_monitor_send_btn.setText("Save");
            header_title.setText("Update Server");

            host_name.setText(values.get("ip"));
            server_name.setText(values.get("name"));
             update_user_id = values.get("userid");
             update_server_id = values.get("serverid");
            // Each key must be present in the map. A value such as 1<br>text is read by its part
            // before the first <br>, so it checks the toggle, while 0 or 0<br>text leaves it
            // unchecked.
            for (int i = 0; i < server_moniotr_array_key.length; i++) {
                if (values.get(server_moniotr_array_key[i]).contains("<br>")) {
                    String[] values1 = values.get(server_moniotr_array_key[i]).split("\\<br>");
                    if (values1[0].equals("1")) {
                        radioButton[i].setChecked(true);
                    }else {
                        radioButton[i].setChecked(false);
                    }
                }
                else if(values.get(server_moniotr_array_key[i]).equals("1")){
                    radioButton[i].setChecked(true);
                }
                else {
                    radioButton[i].setChecked(false);

                }
            }
        } else {
            server_monitor_send_btn.setText(getResources().getString(R.string.start_monitor_btn));
            header_title.setText(getResources().getString(R.string.add_server_text));
            // New servers start with the first two toggles checked, which are the http and ping
            // ones by their view ids.
            radioButton[0].setChecked(true);
            radioButton[1].setChecked(true);

        }
    }

    public void getRadioButtonID() {
        radioButton = new ToggleButton[7];
        radioButton[0] = (ToggleButton) getActivity().findViewById(R.id.radio_server_http);
        radioButton[1] = (ToggleButton) getActivity().findViewById(R.id.radio_server_ping);
        radioButton[2] = (ToggleButton) getActivity().findViewById(R.id.radio_server_imap);
        radioButton[3] = (ToggleButton) getActivity().findViewById(R.id.radio_server_pop);
        radioButton[4] = (ToggleButton) getActivity().findViewById(R.id.radio_server_smtp);
        radioButton[5] = (ToggleButton) getActivity().findViewById(R.id.radio_server_ftp);
        radioButton[6] = (ToggleButton) getActivity().findViewById(R.id.radio_server_ssh);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.server_monitor_send_btn:

                getData();
                break;
            case R.id.adverties_click:

                callURL();
                break;
            default:
                break;

        }

    }

    /**
     * Builds the request from the trimmed fields and one flag per toggle. In edit mode
     * testPushNotification posts first, then userid and serverid are set and the update is posted.
     * Both requests carry the tag UPDATE_SERVER, so each reply reaches updateResponse. In add mode
     * the stored user id is sent with a tag of a single space, which onTaskComplete trims to empty
     * and routes to addServerResponse.
     */
    public void getData() {

        server_name_value = server_name.getText().toString().trim();
        host_name_value = host_name.getText().toString().trim();
            send_data_onserver.put("server_ip",host_name_value);
            send_data_onserver.put("name",server_name_value);

        // The bound is the length of whatever server_moniotr_array holds now; after
        // testPushNotification it holds the push-notification key array.
        for (int i = 0; i < server_moniotr_array.length; i++) {
           if (radioButton[i].isChecked()) {
               send_data_onserver.put(server_moniotr_array_key[i],"1");
                } else {
               send_data_onserver.put(server_moniotr_array_key[i],"0");
            }
        }
        if (status_server.equals("update_server")) {
            testPushNotification();
            send_data_onserver.put("userid",update_user_id);
            send_data_onserver.put("serverid",update_server_id);
            callServer(send_data_onserver,CommonUtilities.URL_UPDATE_SERVER,"UPDATE_SERVER");
        } else {
            send_data_onserver.put("userid", String.valueOf(store_user_id));
            callServer(send_data_onserver,CommonUtilities.URL_ADD_SERVER," ");
        }

    }

    /**
     * Returns true as soon as any toggle in range is checked, for example only ftp, and false when
     * none of the first server_moniotr_array.length toggles is on.
     */
    public boolean checkMonitor() {
        boolean store_check = false;

        for (int i = 0; i < server_moniotr_array.length; i++) {
            if (radioButton[i].isChecked()) {
                store_check = true;
            }
        }

        return store_check;
    }

    public void callServer(HashMap<String, String> send_data_onserver, String URL,String reponse_name) {
        // progress_show 0 makes CommonAsyncClass show a non-cancelable Please wait dialog until
        // the reply arrives, and the tag comes back as service_number.
        commonAsyncClass = new CommonAsyncClass(getActivity(), URL, this, send_data_onserver,0,reponse_name);
        commonAsyncClass.execute();
    }

    @Override
    public void onTaskComplete(Object response_data, Object service_number) {
        // The tag is trimmed, so the add request's single space becomes empty and falls to
        // default. A failed request gives a null response_data, and the toString calls in the
        // handlers then throw; CommonAsyncClass catches that and shows its failure toast.
        switch(service_number.toString().trim()) {
             case "SERVER_DETAIL":
                handelResponseServerDetail(response_data);
                break;
            case "UPDATE_SERVER":
                updateResponse(response_data);
                break;
            default:
                addServerResponse(response_data);
                break;
        }
    }

    public void testPushNotification(){
        // Replaces the shared server_moniotr_array field, so later loops in getData,
        // updateResponse and addServerResponse use this array's length.
        server_moniotr_array = getResources().getStringArray(R.array.server_moniotr_array_key_pushnotification);
        for (int i = 0; i < server_moniotr_array.length; i++) {
            if (radioButton[i].isChecked()) {
                send_data_onserver.put(server_moniotr_array[i],"1");
            } else {
                send_data_onserver.put(server_moniotr_array[i],"0");
            }
        }
            // These flags stay in send_data_onserver, so the update request that getData posts
            // next also carries them.
            send_data_onserver.put("userid",update_user_id);
            send_data_onserver.put("serverid",update_server_id);
            callServer(send_data_onserver, CommonUtilities.URL_UPDATE_SERVER_push,"UPDATE_SERVER");

    }

    public void updateResponse(Object response) {
        // CommonAsyncClass ends each line with a carriage return, so the reply is trimmed before
        // the exact comparison with Sucess.
        if (response.toString().trim().equals("Sucess")) {
            server_name.setText("");
            host_name.setText("");
            for (int i = 0; i < server_moniotr_array.length; i++) {
                if (radioButton[i].isChecked()) {
                    radioButton[i].setChecked(false);
                }
            }
            callListDeatil();

        } else {
            // Any other reply text is shown to the user unchanged.
            Toast.makeText(getActivity(), response+"", Toast.LENGTH_LONG).show();
        }
    }

    public void addServerResponse(Object response) {
        // Same success check as updateResponse: after a Sucess reply the form is cleared, the
        // toggles are unchecked and the server list is reloaded.
        if (response.toString().trim().equals("Sucess")) {
            server_name.setText("");
            host_name.setText("");
                   for (int i = 0; i < server_moniotr_array.length; i++) {
                        if (radioButton[i].isChecked()) {
                            radioButton[i].setChecked(false);
                        }
                    }
                        callListDeatil();
                }else{
            Toast.makeText(getActivity(), response+"", Toast.LENGTH_LONG).show();


        }

    }



    public void callListDeatil() {
        FragmentActivity activity = getActivity();
        // Overwrites the sharedPreferences field with the GCMid file; the stored id falls back to
        // an empty string when missing.
        sharedPreferences = activity.getSharedPreferences("GCMid", activity.MODE_PRIVATE);
        String value = sharedPreferences.getString("gcm_id", "");
        // Cleared so that only userid and drd are posted, dropping the form keys of the previous
        // request.
        send_data_onserver.clear();
        send_data_onserver.put("userid",String.valueOf(store_user_id));
        send_data_onserver.put("drd",value);
        callService(send_data_onserver,0);
     }

    public void callService(HashMap<String, String> getserver, int show) {
        Log.e("the size is stat cal i ","?????????????");
        // Tagged SERVER_DETAIL so the reply goes to handelResponseServerDetail; a show value other
        // than 0 suppresses the progress dialog.
        commonAsyncClass = new CommonAsyncClass(getActivity(), CommonUtilities.URL_CHECK_SERVER, this, getserver,show,"SERVER_DETAIL");
        commonAsyncClass.execute();

    }

    // Servers are separated by <br>, their fields by | and each field is key:value
    public void handelResponseServerDetail(Object response) {
        response_get = response.toString().trim();

        if (response_get.contains("<br>")) {
            collect_response = response_get.split("\\<br>");
            collect_value_detail = new ArrayList<>();
        } else {
            // Without <br> the reply is split on |, so for X|No servers yet the second piece
            // triggers the toast below; other non-success replies show nothing.
            collect_response = response_get.split("\\|");
        }
        if (collect_response[0].equals("Sucess")) {

            // Starts at 1 because piece 0 is the status word.
            for (int i = 1; i < collect_response.length; i++) {
                HashMap<String, String> sub_collect = new HashMap<>();
                String[] server_detail_item = collect_response[i].split("\\|");
                for (int j = 0; j < server_detail_item.length; j++) {
                    String[] sub_server_item = server_detail_item[j].split("\\:", 2);
                    sub_collect.put(sub_server_item[0], sub_server_item.length > 1 ? sub_server_item[1] : "");
                }
                collect_value_detail.add(sub_collect);
            }

            Log.e("the size is ;;;;;;;",collect_value_detail.size()+"   "+collect_value_detail);
            // Publishes the parsed list through a static field first, then asks the activity to
            // switch to position 4.
            SplashActivity.collect_value=collect_value_detail;
            callBackConnection.callFragment(4,"");

        }else if (collect_response.length > 1 && collect_response[1].equals("No servers yet")){
            Toast.makeText(getActivity(), " No servers yet ", Toast.LENGTH_LONG).show();
        }
    }
    public void callURL(){
        // Opens a fixed web address in whichever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if no app does.
        Intent i = new Intent(Intent.ACTION_VIEW);
        String url = "http://www.copahost.com/";
        i.setData(Uri.parse(url));
        startActivity(i);
    }
    }
