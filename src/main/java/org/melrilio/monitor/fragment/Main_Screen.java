/*
 * Shows a start screen with a button that asks the host activity to switch to another screen, and
 * a banner image that opens a fixed web address. The host activity is taken as a
 * CallBackConnection when the view is created, and onClick routes each click by view id.
 */
package org.melrilio.monitor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.melrilio.monitor.Collect_Interface.CallBackConnection;
import org.syrovel.gustavo.monitor.R;

public class Main_Screen extends Fragment implements View.OnClickListener {

    Button add_server_now;
    CallBackConnection callBackConnection;
    ImageView adverties_click;

    public Main_Screen() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast throws ClassCastException unless the host activity implements
        // CallBackConnection; doing it here means the callback is in place before any click can
        // arrive.
        callBackConnection = (CallBackConnection)getActivity();

        return inflater.inflate(R.layout.fragment_main__screen, container, false);
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v("Profile_User", "onActivityCreated()");
        add_server_now = (Button)getActivity().findViewById(R.id.add_server_now);

        adverties_click = (ImageView)getActivity().findViewById(R.id.adverties_click);
        adverties_click.setOnClickListener(this);

        add_server_now.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.adverties_click:
                callURL();
                break;

            case R.id.add_server_now:
               // Passes screen index 3 with an empty tag; Server_Detail asks for the same index
               // with the tag "update_server".
               callBackConnection.callFragment(3,"");
               break;
        }
    }

    public void callURL() {
        String url = "http://www.provider.example/";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

}
