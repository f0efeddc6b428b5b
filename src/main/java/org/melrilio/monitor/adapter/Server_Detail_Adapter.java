/*
 * Read-only list adapter that renders one row per server map with its name, its ip and an Online
 * or Offline button driven by the health field; rows get no click handling.
 */
package org.melrilio.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.melrilio.monitor.model.server_Detail_Model;
import org.syrovel.gustavo.monitor.R;

public class Server_Detail_Adapter extends BaseAdapter {
    Context context;
    public List<server_Detail_Model> server_model;
    ArrayList<HashMap<String, String>> collect_value;

    public Server_Detail_Adapter(Context context, ArrayList<HashMap<String, String>> server_model) {
        this.context=context;
        // Stores the caller's list without copying, so rows always read its current contents.
        this.collect_value=server_model;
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
        // Equal maps share the index of the first match, since indexOf compares by content.
        return collect_value.indexOf(getItem(i));
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.server_detail_row, null);
        }
        Button imgIcon = (Button) view.findViewById(R.id.availability);
        TextView txtTitle = (TextView) view.findViewById(R.id.server_name);
        TextView txtTitle_ip = (TextView) view.findViewById(R.id.server_ip);

        final HashMap<String, String> value = collect_value.get(position);
        txtTitle.setText(value.get("name"));
        txtTitle_ip.setText(value.get("ip"));

        // Each map must contain health; only the string 1 gives Online, so for example 0 or an
        // empty string shows Offline.
        if (value.get("health").equals("1")){
            imgIcon.setText("Online");
            imgIcon.setBackgroundResource(R.mipmap.btn_online);
        }
        else {
            imgIcon.setText("Offline");
            imgIcon.setBackgroundResource(R.mipmap.btn_failure);
        }
        return view;
    }
}
