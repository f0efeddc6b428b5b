/*
 * Shows one monitored server, picked by list index from SplashActivity.collect_value, and runs
 * four requests for it: fetch its editable details, test all services, ping and traceroute. Each
 * button fills the shared request map and calls callService, which starts CommonAsyncClass with a
 * tag; onTaskComplete switches on that tag to the matching handler. Service results become
 * per-service maps drawn as rows, and ping and traceroute replies are shown as HTML text. Fetched
 * details go into a static list before the host activity is asked for the update screen. Only one
 * of the three result panels is visible at a time.
 */
package org.melrilio.monitor.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.melrilio.Constants.CommonUtilities;
import org.melrilio.monitor.Collect_Interface.CallBackConnection;
import org.melrilio.monitor.Collect_Interface.CallCountOnBack;
import org.melrilio.monitor.Collect_Interface.TaskComplete;
import org.melrilio.monitor.Comman_Async.CommonAsyncClass;
import org.syrovel.gustavo.monitor.R;
import org.syrovel.gustavo.monitor.SplashActivity;

public class Server_Detail extends Fragment implements View.OnClickListener, TaskComplete {

    Button server_detail_edit, server_detail_test_services, server_detail_ping, server_detail_traceroute, server_detail_back_btn;
    String[] collect_response;
    public ArrayList<HashMap<String, String>> collect_value;
    CommonAsyncClass commonAsyncClass;
    ProgressBar progress_bar, progress_bar_ping, progress_bar_traceroute;
    LinearLayout linear_listview, linear_ping, linear_traceroute;
    FragmentTransaction fragmentTransaction;
    TextView server_detail_show,server_detail_show_ip;
    SharedPreferences sharedPreferences;
    HashMap<String, String> values;
    String response_get;
    int position;
    /**
     * Static, so the id read by the most recently created instance is shared by every instance.
     */
    static int store_user_id;
    /**
     * Static hand-off read after the "update_server" switch; each fetch replaces the whole list
     * with a new one holding a single map.
     */
    public static ArrayList<HashMap<String, String>> collect_value_for_update_fetch = new ArrayList<HashMap<String, String>>();
    ImageView adverties_click;

    HashMap<String, String> send_data_onserver = new HashMap<String, String>();

    public Server_Detail() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        sharedPreferences = getActivity().getSharedPreferences("server_user_unique_id", getActivity().MODE_PRIVATE);
        store_user_id = sharedPreferences.getInt("user_id", -1);

        View v = inflater.inflate(R.layout.fragment_server__detail, container, false);

        // getArguments() must be non-null, and the index must be valid for
        // SplashActivity.collect_value or the get below throws. If the key is absent, getInt
        // returns 0 and the first server is shown.
        position = getArguments().getInt("selected_server_posiiton");

        // values is the list's own map, not a copy; its "serverid" is what every request below
        // sends.
        values = SplashActivity.collect_value.get(position);


        // Views are looked up in the freshly inflated layout rather than the activity, so they are
        // ready before onActivityCreated.
        server_detail_show = (TextView) v.findViewById(R.id.server_detail_show);
        server_detail_show.setText(values.get("name"));

        server_detail_show_ip = (TextView) v.findViewById(R.id.server_detail_show_ip);
        server_detail_show_ip.setText(values.get("ip"));

        server_detail_edit = (Button) v.findViewById(R.id.server_detail_edit);
        server_detail_test_services = (Button) v.findViewById(R.id.server_detail_test_services);
        server_detail_ping = (Button) v.findViewById(R.id.server_detail_ping);
        server_detail_traceroute = (Button) v.findViewById(R.id.server_detail_traceroute);
        server_detail_back_btn = (Button) v.findViewById(R.id.server_detail_back_btn);

        progress_bar = (ProgressBar) v.findViewById(R.id.progress_bar);
        progress_bar_ping = (ProgressBar) v.findViewById(R.id.progress_bar_ping);
        progress_bar_traceroute = (ProgressBar) v.findViewById(R.id.progress_bar_traceroute);
        linear_listview = (LinearLayout) v.findViewById(R.id.linear_listview);
        linear_ping = (LinearLayout) v.findViewById(R.id.linear_ping);
        linear_traceroute = (LinearLayout) v.findViewById(R.id.linear_traceroute);

        adverties_click = (ImageView) v.findViewById(R.id.adverties_click);
        adverties_click.setOnClickListener(this);

        server_detail_edit.setOnClickListener(this);
        server_detail_test_services.setOnClickListener(this);
        server_detail_ping.setOnClickListener(this);
        server_detail_traceroute.setOnClickListener(this);
        server_detail_back_btn.setOnClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v("Profile_User", "onActivityCreated()");
        ((CallCountOnBack) getActivity()).setCount(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.adverties_click:
                callURL();
                break;

            case R.id.server_detail_edit:
                // Each case clears the shared map first, so a "services" key left by a test
                // request is not sent with the detail fetch.
                send_data_onserver.clear();
                send_data_onserver.put("userid", String.valueOf(store_user_id));
                send_data_onserver.put("serverid", values.get("serverid"));
                // show is 0 here and 1 for the test requests; the tag "service_for_update_fetch"
                // also keeps callService from showing the progress bar.
                callService(send_data_onserver, 0, "service_for_update_fetch", CommonUtilities.URL_FETCH_DETAIL, progress_bar);
                break;


            case R.id.server_detail_test_services:
                // Old rows are removed and the other two panels hidden before the request starts,
                // so only this panel's results are on screen.
                linear_listview.removeAllViews();
                linear_listview.setVisibility(View.VISIBLE);
                linear_ping.setVisibility(View.GONE);
                linear_traceroute.setVisibility(View.GONE);
                send_data_onserver.clear();
                send_data_onserver.put("userid", String.valueOf(store_user_id));
                send_data_onserver.put("serverid", values.get("serverid"));
                send_data_onserver.put("services", "all");

                callService(send_data_onserver, 1, "all", CommonUtilities.URL_TEST_SERVER_SERVICES, progress_bar);
                break;

            case R.id.server_detail_ping:
                linear_ping.removeAllViews();
                linear_ping.setVisibility(View.VISIBLE);
                linear_listview.setVisibility(View.GONE);
                linear_traceroute.setVisibility(View.GONE);
                send_data_onserver.clear();
                send_data_onserver.put("userid", String.valueOf(store_user_id));
                send_data_onserver.put("serverid", values.get("serverid"));
                send_data_onserver.put("services", "ping");

                callService(send_data_onserver, 1, "ping", CommonUtilities.URL_TEST_SERVER_SERVICES, progress_bar_ping);
                break;

            case R.id.server_detail_traceroute:
                linear_traceroute.removeAllViews();
                linear_traceroute.setVisibility(View.VISIBLE);
                linear_listview.setVisibility(View.GONE);
                linear_ping.setVisibility(View.GONE);
                send_data_onserver.clear();
                send_data_onserver.put("userid", String.valueOf(store_user_id));
                send_data_onserver.put("serverid", values.get("serverid"));
                send_data_onserver.put("services", "traceroute");

                callService(send_data_onserver, 1, "traceroute", CommonUtilities.URL_TEST_SERVER_SERVICES, progress_bar_traceroute);
                break;

            case R.id.server_detail_back_btn:
                fragmentTransaction = getFragmentManager().beginTransaction();
                // The transaction is not added to the back stack, so the back key does not return
                // to this detail screen.
                fragmentTransaction.replace(R.id.content_frame, new Server_Detail_List());
                fragmentTransaction.commit();
                break;
        }
    }

    public void callService(HashMap<String, String> getserver, int show, String type_service_call, String URL, final ProgressBar progress_bar) {
        Log.e("the size is stat cal i ", "?????????????");
        // The detail fetch never shows a progress bar; every other tag shows the bar passed in.
        if (!type_service_call.equals("service_for_update_fetch")) {
            progress_bar.setVisibility(View.VISIBLE);
        }
        commonAsyncClass = new CommonAsyncClass(getActivity(), URL, this, getserver, show, type_service_call);
        commonAsyncClass.execute();
    }

    @Override
    public void onTaskComplete(Object result, Object service_number) {

        // service_number is compared by its toString() text against the tags set in callService; a
        // value matching none of the four cases does nothing.
        switch (service_number.toString()) {

            case "all":
                handelResponseServerDetail(result);

                break;

            case "ping":
                handelResponseForPing(result);

                break;

            case "traceroute":
                handelResponseForTraceroute(result);
                break;

            case "service_for_update_fetch":
                handelResponseServerDetailUpdate(result);
                break;

        }
    }

    public void handelResponseForPing(Object response) {

        response_get = response.toString().trim();

        // Clearing here as well as on click keeps a second reply from stacking under the first.
        linear_ping.removeAllViews();
        progress_bar_ping.setVisibility(View.GONE);
        workAsPing(response_get);
    }

    public void handelResponseForTraceroute(Object response) {

        response_get = response.toString().trim();

        linear_traceroute.removeAllViews();
        progress_bar_traceroute.setVisibility(View.GONE);
        workAsTraceroute(response_get);
    }

    public void handelResponseServerDetailUpdate(Object response) {

        response_get = response.toString().trim();

        Log.e("theserver detail ;;;;;", response_get + "   ");

        // Splits on "|", skips field 0 and treats each later field as key:value. Example:
        // "OK|name:web|port:8080" gives name=web and port=8080 alongside userid and serverid.
        // Field 0's content is not checked.
        collect_response = response_get.split("\\|");

        collect_value = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> sub_collect = new HashMap<String, String>();
        // userid and serverid go in first, so a reply field with the same key overwrites them.
        sub_collect.put("userid", String.valueOf(store_user_id));
        sub_collect.put("serverid", values.get("serverid"));

        for (int i = 1; i < collect_response.length; i++) {
            Log.e("theserver detail ;;;;;", collect_response[i] + "   " + i);

            // Limit 2 splits only at the first colon, so "time:10:30" keeps the value "10:30"; a
            // field with no colon yields one element, and the next line then throws
            // ArrayIndexOutOfBoundsException.
            String[] sub_server_item = collect_response[i].split("\\:", 2);
            sub_collect.put(sub_server_item[0], sub_server_item[1]);
        }
        collect_value.add(sub_collect);

        Log.e("theserver detail ;;;;;", collect_value.size() + "   " + collect_value);

        // Stored before callFragment, so the data is in place before the host activity switches
        // screens.
        collect_value_for_update_fetch = collect_value;

        ((CallBackConnection) getActivity()).callFragment(3, "update_server");
    }

    public void handelResponseServerDetail(Object response) {

        response_get = response.toString().trim();

        collect_value = new ArrayList<HashMap<String, String>>();
        // There are two reply layouts. With "<br>", records are separated by "<br>" and the fields
        // inside a record by "|". Without it, every "|"-separated piece becomes its own record
        // holding only server_protocol_name. The escaped "<" in the regex matches a literal angle
        // bracket.
        if (response_get.contains("<br>")) {
            collect_response = response_get.split("\\<br>");
        } else {
            collect_response = response_get.split("\\|");
        }

        // Only a first token spelled exactly "Sucess" is parsed. Example:
        // "Sucess<br>svc_http|health:1" yields one map {server_protocol_name=svc_http, health=1}.
        if (collect_response[0].equals("Sucess")) {
            for (int i = 1; i < collect_response.length; i++) {
                HashMap<String, String> sub_collect = new HashMap<String, String>();
                String[] server_detail_item = collect_response[i].split("\\|");

                for (int j = 0; j < server_detail_item.length; j++) {

                    if (j == 0) {
                        sub_collect.put("server_protocol_name", server_detail_item[0]);
                    } else {
                        // Unlike the detail fetch, this splits at every colon and keeps only the
                        // first two parts, so "time:10:30" stores "10"; a field with no colon
                        // throws.
                        String[] sub_server_item = server_detail_item[j].split("\\:");
                        sub_collect.put(sub_server_item[0], sub_server_item[1]);
                    }
                }
                collect_value.add(sub_collect);
            }
            Log.e("theserver detail ;;;;;", collect_value.size() + "   " + collect_value);
            progress_bar.setVisibility(View.GONE);

            linear_listview.removeAllViews();
            workAsList(collect_value);

        } else if (collect_response.length > 1 && collect_response[1].equals("No servers yet")) {

        }
    }

    public void workAsList(ArrayList<HashMap<String, String>> server_model) {
        // Rows are read by index from the collect_value field, which is the same list
        // handelResponseServerDetail passes in.
        for (int i = 0; i < server_model.size(); i++) {

            LayoutInflater mInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

            // Inflating with a null parent means the row's root layout attributes are not applied
            // when it is added.
            View mLinearView = mInflater.inflate(R.layout.server_detail_row, null);

            Button imgIcon = (Button) mLinearView.findViewById(R.id.availability);
            TextView txtTitle = (TextView) mLinearView.findViewById(R.id.server_name);
            TextView view = (TextView) mLinearView.findViewById(R.id.server_ip);
            HashMap<String, String> value = collect_value.get(i);
            // Shows the text after the first underscore of the trimmed protocol name, so
            // "svc_http" shows "http"; a name without an underscore throws.
            txtTitle.setText(value.get("server_protocol_name").trim().split("\\_")[1]);
            // Only the exact string "1" counts as online; any other health value shows Offline,
            // and a missing health key throws on equals.
            if (value.get("health").equals("1")) {
                imgIcon.setText("Online");
                imgIcon.setBackgroundResource(R.mipmap.btn_online);
            } else {
                imgIcon.setText("Offline");
                imgIcon.setBackgroundResource(R.mipmap.btn_failure);
            }
            // Add the newly created View to the layout.
            linear_listview.addView(mLinearView);
        }
    }

    public void workAsPing(String server_model) {
        LayoutInflater mInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View mLinearView = mInflater.inflate(R.layout.server_test_row, null);

        TextView txtTitle = (TextView) mLinearView.findViewById(R.id.show);
        System.out.println("============="+server_model);
        // The reply is rendered as HTML, so tags such as <br> become line breaks inside the single
        // row.
        txtTitle.setText(Html.fromHtml(server_model));
        linear_ping.addView(mLinearView);
    }

    public void workAsTraceroute(String server_model) {
        LayoutInflater mInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View mLinearView = mInflater.inflate(R.layout.server_test_row, null);

        TextView txtTitle = (TextView) mLinearView.findViewById(R.id.show);
        // Renders the reply the same way as workAsPing, but into the traceroute panel.
        txtTitle.setText(Html.fromHtml(server_model));
        linear_traceroute.addView(mLinearView);
    }

    public void callURL() {
        // This is the same fixed address the other screens open; startActivity throws
        // ActivityNotFoundException if no app can view it.
        String url = "http://www.provider.example/";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
