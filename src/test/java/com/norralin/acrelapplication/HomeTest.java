/*
 * Checks the home grid of MainActivity. homeGrid logs in, builds a LauncherActivity with an
 * optional extraMap push payload, waits for the MainActivity it starts, and returns the grid. The
 * tests click each of the seven tiles and check the activity class and extras it starts. They also
 * check that a to-do push raises Consts.showNum and the to-do tile's badge until that tile is
 * opened.
 */
package com.norralin.acrelapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralin.acrelapplication.activity.*;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import q.rorbin.badgeview.Badge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /** Logs in, lets LauncherActivity fetch the menus, then opens the MainActivity it starts. */
    private RecyclerView homeGrid(String extraMap) {
        // showNum is a static counter that outlives a test, so it is reset before the launcher can
        // add pushes to it.
        Consts.showNum = 0;
        // Takes the launcher intent that login started off the started-activity queue, so the wait
        // below only sees what this launcher starts.
        shadowOf(login("admin", "123456")).getNextStartedActivity();   // LauncherActivity started by login
        SharedPreferencesUtils.setParam(app, "permission", "yes");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(app, LauncherActivity.class).putExtra("extraMap", extraMap)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it took, because a lambda cannot
        // assign a local variable.
        waitFor(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // Idles once more so the grid lays out and binds its tiles; tile() needs a bound view
        // holder at each position.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.newHome_rec);
    }

    private static View tile(RecyclerView grid, int i) {
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so this only works for tiles on screen.
        return grid.findViewHolderForAdapterPosition(i).itemView;
    }

    private static Intent next(RecyclerView grid) {
        return shadowOf((Activity) grid.getContext()).getNextStartedActivity();
    }

    private static int badge(View tile) {
        // The Badge is the second child of the parent that holds the tile's image.
        return ((Badge) ((ViewGroup) tile.findViewById(R.id.home_image).getParent()).getChildAt(1)).getBadgeNumber();
    }

    @Test
    public void eachTileOpensItsFunction() {
        RecyclerView grid = homeGrid(null);
        Class<?>[] screens = {WatchingActivity.class, MeterManageActivity.class, ToDoListActivity.class, PatrolRecordActivity.class,
                DefectManagementActivity.class, FileManageActivity.class, UserReportActivity.class};
        // The first tile, 配电监控, starts WatchingActivity without an actionUrl, so its expected page
        // is null.
        String[] pages = {null, "meter.html", "todo.html", "patrol.html", "defect.html", "file.html", "report.html"};
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("配电监控", ((TextView) tile(grid, 0).findViewById(R.id.home_text)).getText().toString());
        for (int i = 0; i < 7; i++) {
            tile(grid, i).performClick();
            Intent started = next(grid);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(pages[i], started.getStringExtra("actionUrl"));
        }
        // 配电监控 gets the menu id as "clickId", 文件管理 as the String "menuId"
        tile(grid, 0).performClick();
        // The 配电监控 tile passes its menu id as an int under "clickId", while 文件管理 passes "106" as a
        // String.
        assertEquals(101, next(grid).getIntExtra("clickId", 0));
        tile(grid, 5).performClick();
        assertEquals("106", next(grid).getStringExtra("menuId"));
    }

    @Test
    public void todoPushShowsBadgeUntilTodoOpens() {
        // The extraMap JSON stands for a received push of pushType "347". The test expects it to
        // raise showNum to 1 and to badge only the to-do tile at index 2.
        RecyclerView grid = homeGrid("{\"pushType\":\"347\"}");
        assertEquals(1, Consts.showNum);
        assertEquals(1, badge(tile(grid, 2)));
        assertEquals(0, badge(tile(grid, 1)));
        // Opening the to-do tile is expected to clear both the counter and that tile's badge.
        tile(grid, 2).performClick();
        assertEquals(0, Consts.showNum);
        assertEquals(0, badge(tile(grid, 2)));
    }
}
