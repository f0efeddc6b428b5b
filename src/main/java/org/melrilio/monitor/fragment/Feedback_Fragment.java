/*
 * Collects a line of feedback text from the user and posts it, with the stored user id, to the
 * feedback endpoint through CommonAsyncClass, then shows whatever result comes back in a toast.
 * onCreateView inflates the layout, and onActivityCreated finds the text field, the send button
 * and the banner image and routes their clicks to onClick. onClick then either sends the feedback
 * or opens the fixed web address. The request map is a field reused across sends, so each send
 * overwrites the same two keys.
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
import android.widget.Toast;

import java.util.HashMap;

import org.melrilio.Constants.CommonUtilities;
import org.melrilio.monitor.Collect_Interface.TaskComplete;
import org.melrilio.monitor.Comman_Async.CommonAsyncClass;
import org.syrovel.gustavo.monitor.R;

public class Feedback_Fragment extends Fragment implements View.OnClickListener, TaskComplete {

    EditText feedback_data;
    String feed_data_get;
    Button feedback_data_bttn;
    ImageView adverties_click;
    CommonAsyncClass commonAsyncClass;
    SharedPreferences sharedPreferences;
    HashMap<String, String> send_data_onserver = new HashMap<String, String>();

    public Feedback_Fragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feedback_, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v("Profile_User", "onActivityCreated()");

        // Lookups search the activity's whole view hierarchy, not only this fragment's layout; the
        // fragment's view is already attached by the time onActivityCreated runs.
        feedback_data = (EditText)getActivity().findViewById(R.id.feedback_data);
        feedback_data_bttn = (Button)getActivity().findViewById(R.id.feedback_data_bttn);

        adverties_click = (ImageView)getActivity().findViewById(R.id.adverties_click);
        adverties_click.setOnClickListener(this);


        feedback_data_bttn.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.adverties_click:
                callURL();
                break;

            case R.id.feedback_data_bttn:
                getData();
                break;
        }
    }

    /**
     * Stores the trimmed text in feed_data_get and sends it with the user id. An empty field gives
     * an empty string, not null.
     */
    public void getData() {

        feed_data_get = feedback_data.getText().toString().trim();

        // The user id is read at send time; if it was never stored, the default -1 is sent as the
        // string "-1".
        sharedPreferences = getActivity().getSharedPreferences("server_user_unique_id", getActivity().MODE_PRIVATE);
        send_data_onserver.put("userid", String.valueOf(sharedPreferences.getInt("user_id", -1)));
        send_data_onserver.put("feedback", feed_data_get);
        commonAsyncClass = new CommonAsyncClass(getActivity(), CommonUtilities.URL_FEEDBACK, this, send_data_onserver, 0, " ");
        commonAsyncClass.execute();
    }

    @Override
    public void onTaskComplete(Object result, Object service_number) {
        // Prefixing with an empty string turns a null result into the text "null" instead of
        // throwing.
        Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();
    }

    public void callURL() {
        String url = "http://www.provider.example/";
        // ACTION_VIEW lets the system pick an app that can show the web address; startActivity
        // throws ActivityNotFoundException if no such app is installed.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
