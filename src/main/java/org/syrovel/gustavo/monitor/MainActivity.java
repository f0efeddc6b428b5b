/*
 * Hosts the app's single screen: a toolbar, a left navigation drawer and a content frame whose
 * fragment is swapped by position number. onCreate reads the stored user id, builds the four
 * drawer rows and shows the fragment named by the "show_fragment" extra that SplashActivity puts
 * on the intent. Drawer taps, fragment callbacks and the back key all route through addFragments.
 * The notifications screen first fetches the profile through CommonAsyncClass and reaches
 * addFragments again from onTaskComplete. The static count, which fragments can set through
 * setCount, drives the two-step exit on back.
 */
package org.syrovel.gustavo.monitor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.melrilio.Constants.CommonUtilities;
import org.melrilio.monitor.Collect_Interface.CallBackConnection;
import org.melrilio.monitor.Collect_Interface.CallCountOnBack;
import org.melrilio.monitor.Collect_Interface.TaskComplete;
import org.melrilio.monitor.Comman_Async.CommonAsyncClass;
import org.melrilio.monitor.adapter.CustomNavigationDrawer;
import org.melrilio.monitor.fragment.Add_Server;
import org.melrilio.monitor.fragment.Feedback_Fragment;
import org.melrilio.monitor.fragment.Main_Screen;
import org.melrilio.monitor.fragment.Profile_User;
import org.melrilio.monitor.fragment.Server_Detail;
import org.melrilio.monitor.fragment.Server_Detail_List;
import org.melrilio.monitor.model.AreasList;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, CallBackConnection,
        CallCountOnBack, TaskComplete {

    /**
     * Filled from the profile response and kept static, so it outlives this activity and keeps
     * keys from earlier fetches until they are overwritten, since it is never cleared.
     */
    public static HashMap<String, String> get_profile_data = new HashMap<>();
    public static boolean ch = true;
    /**
     * Back-press counter: 0 means the next back press shows the server list, non-zero means it
     * exits. addFragments resets it to 0 for positions 0 to 6.
     */
    static int count = 0;
    /**
     * Drawer icons; the onCreate loop is bounded by this array and indexes titleList with the same
     * index, so both arrays must keep the same length.
     */
    int[] imageList = {
            R.drawable.server_list,
            R.drawable.profile_icon,
            R.drawable.feedback_icon,
            R.drawable.addserver_icon
    };
    String[] titleList = {
            "My Servers",
            "Notifications",
            "Feedback/Support",
            "Add New Server"};
    CustomNavigationDrawer adapterNavigation;
    List<AreasList> slidingList;
    DrawerLayout drawerLayout;
    ListView leftDrawer;
    Intent intent;
    ActionBarDrawerToggle actionBarDrawerToggle;

    /**
     * Last fragment chosen by addFragments; it is kept across calls, so a branch that creates none
     * leaves the previous instance in this field.
     */
    Fragment fragmentActivity = null;

    TextView toolbar_title;
    int value;

    /**
     * One bundle is reused for every Add_Server instance; its "addserver" key is overwritten on
     * each position 3 call.
     */
    Bundle bundel = new Bundle();

    SharedPreferences sharedPreferences;
    int store_user_id;
    CommonAsyncClass commonAsyncClass;
    /**
     * Request parameters for the profile call; only "userid" is set.
     */
    HashMap<String, String> send_data_onserver = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The GCM library's checks throw if the device or manifest cannot support GCM, so they run
        // before any registration attempt.
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);

        ch = false;

        // Registration is only requested when no registration id is cached yet.
        if ("".equals(GCMRegistrar.getRegistrationId(this))) {
            GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
        }

        // -1 means no login has stored a user id yet; SplashActivity writes this key after a
        // successful login.
        sharedPreferences = getSharedPreferences("server_user_unique_id", MODE_PRIVATE);
        store_user_id = sharedPreferences.getInt("user_id", -1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT); // status bar or the time bar at the top
        }
        setContentView(R.layout.activity_main);

        slidingList = new ArrayList<>();

        for (int i = 0; i < imageList.length; i++) {
            slidingList.add(new AreasList(imageList[i], titleList[i]));
        }

        adapterNavigation = new CustomNavigationDrawer(getApplicationContext(),
                R.layout.custom_layout_list_item, slidingList);

        // setUpToolBar must run before the next two lines, because it is what assigns leftDrawer.
        setUpToolBar();

        leftDrawer.setOnItemClickListener(this);
        leftDrawer.setAdapter(adapterNavigation);

        intent = getIntent();

        // Defaults to 0 (My servers) when the extra is absent; SplashActivity passes 4 or -1.
        value = intent.getIntExtra("show_fragment", 0);

        addFragments(value, "");
    }


    /**
     * Installs the toolbar as the action bar with a custom menu icon, hides the built-in title in
     * favour of toolbar_title, and wires the drawer toggle to the drawer.
     */
    public void setUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.menu_tab);

        leftDrawer = (ListView) findViewById(R.id.left_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.navigation_drawer);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);

        // With the drawer indicator off, a tap on the navigation icon goes to the click listener
        // below, so that listener is what opens and closes the drawer.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);

        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not stay over the opened drawer.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                if (drawerLayout.isDrawerOpen(Gravity.LEFT))
                    drawerLayout.closeDrawer(Gravity.LEFT);
                else
                    drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle with the drawer's restored open or closed state once the views exist.
        actionBarDrawerToggle.syncState();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Maps a position to a fragment and toolbar title, then replaces the content frame. Positions
     * 0 to 3 match the drawer rows; -1 (main menu), 4 (status list) and 5 (test services) come
     * from SplashActivity, the back key and fragment callbacks. update_server carries "move" for
     * position 1 and the server text for position 3.
     */
    public void addFragments(int position, String update_server) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (position == -1) {

            fragmentActivity = new Main_Screen();

            setActionBarTitle("Main Menu");

        } else if (position == 0) {
            count = 0;

            fragmentActivity = new Server_Detail_List();

            setActionBarTitle("My servers");

        } else if (position == 1) {
            count = 0;
            // Without "move" the profile is fetched first; handleUserProfileData calls back with
            // "move" once the response succeeds, and only then is Profile_User created.
            if (update_server.equals("move")) {
                fragmentActivity = new Profile_User();
                setActionBarTitle("Notifications");
            } else {
                callUserProfile();
            }

        } else if (position == 2) {
            count = 0;

            fragmentActivity = new Feedback_Fragment();

            setActionBarTitle("Feedback/Support");

        } else if (position == 3) {
            count = 0;

            // An empty update_server gives the "Add Server" title; any other value is passed to
            // the fragment and gives "Update Server".
            bundel.putString("addserver", update_server);

            fragmentActivity = new Add_Server();

            fragmentActivity.setArguments(bundel);

            if (update_server.equals("")) {
                setActionBarTitle("Add Server");
            } else {
                setActionBarTitle("Update Server");
            }

        } else if (position == 4) {
            count = 0;
            fragmentActivity = new Server_Detail_List();

            setActionBarTitle("Server Status List");

        } else if (position == 5) {
            count = 0;
            fragmentActivity = new Server_Detail();
            setActionBarTitle("Test Services");
        } else if (position == 6) {
            count = 0;
            setActionBarTitle("Test Services");
        }

        if (drawerLayout.isDrawerOpen(Gravity.LEFT))
            drawerLayout.closeDrawer(Gravity.LEFT);

        // The null check covers a call that has never created a fragment, such as a first position
        // 1 call before the profile arrives; the transaction is committed either way.
        if (fragmentActivity != null)
            fragmentTransaction.replace(R.id.content_frame, fragmentActivity);
        fragmentTransaction.commit();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        addFragments(position, "");

    }


    public void setActionBarTitle(String title) {
        toolbar_title.setText(title);
    }


    /**
     * With no servers loaded, back goes to the main menu instead of leaving. Otherwise the first
     * press shows the status list, whose addFragments call resets count to 0 before it is raised
     * to 1; a second press then exits. Example: count 0, press: list shown, count 1; press again:
     * activity finishes and count returns to 0.
     */
    @Override
    public void onBackPressed() {
        if (SplashActivity.collect_value.size() == 0) {
            addFragments(-1, "");
            Toast.makeText(getApplicationContext(), "Please Add Server", Toast.LENGTH_LONG).show();
        } else {
            if (count == 0) {
                addFragments(4, "");
                count = count + 1;
                Toast.makeText(getApplicationContext(), " For Exit Click Again ", Toast.LENGTH_LONG).show();
            } else {
                super.onBackPressed();
                count = 0;
                finish();
            }
        }
    }

    /**
     * Lets fragments switch screens through the same path as drawer taps.
     */
    @Override
    public void callFragment(int fragment_position, String update_server) {
        addFragments(fragment_position, update_server);
    }

    @Override
    public void setCount(int count) {
        MainActivity.count = count;
    }


    /**
     * Only the profile request registers this activity as listener, so every result is treated as
     * profile data.
     */
    @Override
    public void onTaskComplete(Object result, Object service_number) {
        handleUserProfileData(result);
    }


    // Parses "status|key:value|key:value..." from the part before the first <br>
    public void handleUserProfileData(Object result) {
        // Example: "Successs|a:1|b<br>x" keeps "Successs|a:1|b", which splits into the status,
        // "a:1" and "b".
        String result_response[] = result.toString().trim().split("\\<br>");
        String result_response1[] = result_response[0].split("\\|");

        // Only this exact first token counts as success; on any other status nothing is stored and
        // the screen stays as it is.
        if (result_response1[0].equals("Successs")) {
            for (int i = 1; i < result_response1.length; i++) {
                // Limit 2 keeps later colons in the value, so "t:10:30" stores t as "10:30"; a
                // piece with no colon, like "b", is stored with a single space.
                String sub_server_item[] = result_response1[i].split("\\:", 2);

                if (sub_server_item.length == 1) {
                    get_profile_data.put(sub_server_item[0], " ");
                } else {
                    get_profile_data.put(sub_server_item[0], sub_server_item[1]);
                }
            }

            addFragments(1, "move");
        }
    }


    /**
     * Sends the stored user id, which is -1 if none was saved; the answer arrives through
     * onTaskComplete.
     */
    public void callUserProfile() {
        send_data_onserver.put("userid", String.valueOf(store_user_id));
        commonAsyncClass = new CommonAsyncClass(this, CommonUtilities.URL_GET_PROFILE, this, send_data_onserver, 0, " ");
        commonAsyncClass.execute();
    }

}
