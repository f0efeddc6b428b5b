/*
 * Feeds a ListView from a list of string maps, one row per server, showing its name and an Online
 * or Offline button chosen by its health field. Tapping a row's edit button first calls
 * callFragment(6, "") on the host activity. It then swaps the content frame for a Server_Detail
 * fragment that carries the row's position.
 */
package org.melrilio.monitor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.melrilio.monitor.Collect_Interface.CallBackConnection;
import org.melrilio.monitor.fragment.Server_Detail;
import org.melrilio.monitor.model.server_Detail_Model;
import org.syrovel.gustavo.monitor.R;

public class ServerAdapter extends BaseAdapter{

    Context context;
    FragmentTransaction fragmentTransaction;
    public List<server_Detail_Model> server_model;
    /**
     * The caller's list is kept as given, not copied, so each getView call reads its current
     * contents.
     */
    ArrayList<HashMap<String, String>> collect_value;


    public ServerAdapter(Context context, ArrayList<HashMap<String, String>> server_model, FragmentTransaction fragmentTransaction) {
        this.context=context;
        this.collect_value=server_model;
        this.fragmentTransaction=fragmentTransaction;
        System.out.println("=============="+collect_value+"===="+fragmentTransaction);
    }

    @Override
    public int getCount() {
        return  collect_value.size();
    }

    @Override
    public Object getItem(int i) {
        return collect_value.get(i);
    }

    @Override
    public long getItemId(int i) {
        // indexOf compares maps by content, so two equal rows both get the id of the first one.
        return collect_value.indexOf(getItem(i));
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Reuses the recycled row ListView passes in and inflates the layout only when none is
        // given.
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.server_list_row, null);
        }
        System.out.println("===========getView===" +position);
        Button imgIcon = (Button) view.findViewById(R.id.availability);
        TextView txtTitle = (TextView) view.findViewById(R.id.server_name);
        ImageButton edit_detail_server=(ImageButton)view.findViewById(R.id.edit_detail_server);


        final HashMap<String, String> value = collect_value.get(position);

        txtTitle.setText(value.get("name"));
        // Every row needs a health entry; only the exact string 1 counts as Online, and anything
        // else, such as 0 or 2, shows Offline.
        if (value.get("health").equals("1")){
            imgIcon.setText("Online");
            imgIcon.setBackgroundResource(R.mipmap.btn_online);
        }
        else {
            imgIcon.setText("Offline");
            imgIcon.setBackgroundResource(R.mipmap.btn_failure);
        }

        edit_detail_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works only when the adapter was built with an activity context, and that
                // activity must also implement CallBackConnection or the cast fails.
                if (context instanceof AppCompatActivity) {
                    ((CallBackConnection) context).callFragment(6,"");

                    final Fragment fragement=new Server_Detail();
                    Bundle bundel = new Bundle();
                    // The clicked position is passed under this exact key and indexes the same
                    // list this adapter displays.
                    bundel.putInt("selected_server_posiiton",position);
                    fragement.setArguments(bundel);
                    FragmentActivity fragmentActivity= (AppCompatActivity) context;
                    // A fresh transaction is opened on each click, because a committed transaction
                    // cannot be committed again.
                    FragmentTransaction t = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    t.replace(R.id.content_frame, fragement);
                    t.commit();
                }


            }
        });


        return view;
     }
    }
