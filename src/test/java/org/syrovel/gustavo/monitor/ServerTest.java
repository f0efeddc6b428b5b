/*
 * Covers adding, listing, inspecting, editing and testing servers through MainActivity against the
 * API replacement. Most tests start from openDetail, which has the API add ping-only servers and
 * the app start on the last one's detail. The rest log a user in with knownUser and open a screen
 * by show_fragment (-1 Main_Screen, 3 Add_Server). fill sets the form's name and host, and waitFor
 * runs the looper until a screen, a row or a toast shows that a reply arrived.
 */
package org.syrovel.gustavo.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrilio.monitor.fragment.Add_Server;
import org.melrilio.monitor.fragment.Server_Detail_List;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerTest extends ApiTest {

    @Test
    public void addedServerShowsInTheListWithItsHealth() throws Exception {
        knownUser("device-add");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("show_fragment", -1)).setup().get();
        main.findViewById(R.id.add_server_now).performClick();
        idle();
        assertTrue(screen(main) instanceof Add_Server);

        // Only the name and host are set; the toggles stay as the form shows them until the next
        // line.
        fill(main, "Web", "127.0.0.1");
        ((ToggleButton) main.findViewById(R.id.radio_server_http)).setChecked(false); // ping alone
        main.findViewById(R.id.server_monitor_send_btn).performClick();
        // The add's reply has to switch the screen to the list before the row can be read.
        waitFor(() -> screen(main) instanceof Server_Detail_List);

        assertEquals("Server Status List", text(main, R.id.toolbar_title));
        View row = row(main, 0);
        assertEquals("Web", text(row, R.id.server_name));
        assertEquals("Online", text(row, R.id.availability));
    }

    @Test
    public void addServerErrorIsToastedAndNothingIsAdded() throws Exception {
        knownUser("device-add-error");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("show_fragment", 3)).setup().get();
        // An empty host is refused with an Error| toast. Because get_servers.php is never called,
        // the failure also does not trigger a list refresh.
        fill(main, "Web", "");
        main.findViewById(R.id.server_monitor_send_btn).performClick();
        // Robolectric clears toasts between tests, so null here means no reply has been toasted
        // yet.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Error|Host is empty", ShadowToast.getTextOfLatestToast().trim());
        assertTrue(screen(main) instanceof Add_Server);
        assertFalse(api.calls.contains("get_servers.php"));
    }

    @Test
    public void listRowEditButtonOpensThatServer() throws Exception {
        // With two servers, openDetail clicks row 1, so the detail must show Web and not row 0's
        // Db. This proves the edit button opens its own row's server.
        MainActivity main = openDetail("device-list", "Db", "Web");

        assertEquals("Test Services", text(main, R.id.toolbar_title));
        assertEquals("Web", text(main, R.id.server_detail_show));
        assertEquals("127.0.0.1", text(main, R.id.server_detail_show_ip));
    }

    @Test
    public void detailTestsServicesPingsTracesAndGoesBack() throws Exception {
        final MainActivity main = openDetail("device-detail", "Web");
        final ViewGroup services = (ViewGroup) main.findViewById(R.id.linear_listview);
        main.findViewById(R.id.server_detail_test_services).performClick();
        // The server was added with ping alone, so testing its services yields one row, PING.
        waitFor(() -> services.getChildCount() > 0);
        assertEquals(1, services.getChildCount());
        assertEquals("PING", text(services.getChildAt(0), R.id.server_name));
        assertEquals("Online", text(services.getChildAt(0), R.id.availability));

        final ViewGroup ping = (ViewGroup) main.findViewById(R.id.linear_ping);
        main.findViewById(R.id.server_detail_ping).performClick();
        waitFor(() -> ping.getChildCount() > 0);
        assertTrue(text(ping, R.id.show).contains("Reply from 127.0.0.1"));
        // Each action fills its own container, and running one hides the previous container.
        assertEquals(View.GONE, services.getVisibility());

        final ViewGroup trace = (ViewGroup) main.findViewById(R.id.linear_traceroute);
        main.findViewById(R.id.server_detail_traceroute).performClick();
        waitFor(() -> trace.getChildCount() > 0);
        assertTrue(text(trace, R.id.show).contains("1. 127.0.0.1"));
        assertEquals(View.GONE, ping.getVisibility());

        main.findViewById(R.id.server_detail_back_btn).performClick();
        idle();
        assertTrue(screen(main) instanceof Server_Detail_List);
    }

    @Test
    public void editFillsTheFormAndSavingUpdatesTheList() throws Exception {
        // A name with a colon and a space checks that the value survives the trip into the form
        // and back into the list.
        final MainActivity main = openDetail("device-edit", "Web: main");
        main.findViewById(R.id.server_detail_edit).performClick();
        waitFor(() -> screen(main) instanceof Add_Server);

        assertEquals("Update Server", text(main, R.id.toolbar_title));
        assertEquals("Web: main", text(main, R.id.server_name));
        assertEquals("127.0.0.1", text(main, R.id.host_name));
        assertFalse(((ToggleButton) main.findViewById(R.id.radio_server_http)).isChecked());
        assertTrue(((ToggleButton) main.findViewById(R.id.radio_server_ping)).isChecked());

        ((EditText) main.findViewById(R.id.server_name)).setText("Web: 2");
        main.findViewById(R.id.server_monitor_send_btn).performClick();
        waitFor(() -> screen(main) instanceof Server_Detail_List && api.calls.contains("update_server.php"));
        // row asks the adapter for a fresh view on every poll, so the wait sees the list's data as
        // it changes, not one stale view.
        waitFor(() -> "Web: 2".equals(text(row(main, 0), R.id.server_name)));
        // A successful update is also expected to be followed by a send_gcm.php call.
        assertTrue(api.calls.contains("send_gcm.php"));
    }

    @Test
    public void failedUpdateIsToasted() throws Exception {
        final MainActivity main = openDetail("device-edit-error", "Web");
        main.findViewById(R.id.server_detail_edit).performClick();
        waitFor(() -> screen(main) instanceof Add_Server);
        ((EditText) main.findViewById(R.id.host_name)).setText("");
        main.findViewById(R.id.server_monitor_send_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error|Host is empty", ShadowToast.getTextOfLatestToast().trim());
    }

    @Test
    public void testingAServerThatMonitorsNoServiceShowsNoRow() throws Exception {
        int user = knownUser("device-idle");
        // Added without a ping pair, so this server monitors no service.
        api.reply("add_server.php", form("userid", "" + user, "name", "Idle", "server_ip", "127.0.0.1"));
        // Launching through the splash loads the new server into collect_value before MainActivity
        // shows the list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.start()).setup().get();
        row(main, 0).findViewById(R.id.edit_detail_server).performClick();
        idle();
        final View progress = main.findViewById(R.id.progress_bar);
        main.findViewById(R.id.server_detail_test_services).performClick();
        // With no row to wait for, the progress bar going away is the sign that the test request
        // is done.
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.linear_listview)).getChildCount());
    }

    static void fill(MainActivity main, String name, String host) {
        ((EditText) main.findViewById(R.id.server_name)).setText(name);
        ((EditText) main.findViewById(R.id.host_name)).setText(host);
    }
}
