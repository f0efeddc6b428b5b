package org.melrilio.monitor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.melrilio.monitor.adapter.ServerAdapter;
import org.syrovel.gustavo.monitor.R;
import org.syrovel.gustavo.monitor.SplashActivity;

/**
 * The user's servers, as SplashActivity.collect_value holds them, with their status; a row's edit
 * button opens Server_Detail for that row.
 */
public class Server_Detail_List extends Fragment {

    ListView server_list;
    ServerAdapter serverAdapter;

    public Server_Detail_List() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_server__detail__list, container, false);

        // The activity is the adapter's context: its edit button calls back into it.
        serverAdapter = new ServerAdapter(getActivity(), SplashActivity.collect_value, getFragmentManager().beginTransaction());
        server_list = (ListView) v.findViewById(R.id.server_list);
        server_list.setAdapter(serverAdapter);

        return v;
    }
}
