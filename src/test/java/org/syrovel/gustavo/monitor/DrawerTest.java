/*
 * Checks MainActivity's navigation drawer under Robolectric, without the API replacement because
 * the class does not extend ApiTest. The test starts on Main_Screen, opens and closes the drawer
 * with the toolbar's menu icon, then clicks rows 0, 2 and 3. After each click it checks both the
 * fragment in content_frame and the toolbar title. tapMenuIcon has to move the looper clock and
 * the drawer's scroll by hand, because nothing is drawn here.
 */
package org.syrovel.gustavo.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrilio.monitor.fragment.Add_Server;
import org.melrilio.monitor.fragment.Feedback_Fragment;
import org.melrilio.monitor.fragment.Main_Screen;
import org.melrilio.monitor.fragment.Server_Detail_List;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void drawerRowsOpenTheirScreensUnderTheirTitles() {
        // show_fragment -1 makes the activity start on Main_Screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("show_fragment", -1)).setup().get();
        assertScreen(activity, Main_Screen.class, "Main Menu");

        // the toolbar's menu icon opens the drawer, and closes it again
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.navigation_drawer);
        tapMenuIcon(activity, drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        tapMenuIcon(activity, drawer);
        // isDrawerVisible is stricter than isDrawerOpen: a drawer that is still sliding shut
        // counts as visible, so this proves it closed fully.
        assertFalse(drawer.isDrawerVisible(Gravity.LEFT));

        ListView rows = (ListView) activity.findViewById(R.id.left_drawer);
        // Row 1 is only read here, not clicked. The Notifications screen it opens is covered by
        // ScreensTest.openNotifications.
        assertEquals("Notifications", ((TextView) rows.getAdapter().getView(1, null, rows)
                .findViewById(R.id.drawer_title)).getText().toString());
        pick(rows, 0);
        assertScreen(activity, Server_Detail_List.class, "My servers");
        pick(rows, 2);
        assertScreen(activity, Feedback_Fragment.class, "Feedback/Support");
        pick(rows, 3);
        assertScreen(activity, Add_Server.class, "Add Server");
    }

    static void tapMenuIcon(MainActivity activity, DrawerLayout drawer) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar. The navigation icon is one of them, and
        // it toggles the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // 50 steps of 20 ms move the clock 1 s in all, long enough for the drawer's slide to
        // finish.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll(); // the drawer slides as it draws, and nothing draws here
        }
    }

    static void pick(ListView rows, int position) {
        // A null view is allowed: the click still reaches the list's item listener with position
        // and id both equal to position. The idle then runs the fragment transaction that the
        // click committed.
        rows.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertScreen(MainActivity activity, Class<? extends Fragment> screen, String title) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Compares exact classes, so a subclass of the expected screen would fail.
        assertEquals(screen, shown.getClass());
        assertEquals(title, ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
