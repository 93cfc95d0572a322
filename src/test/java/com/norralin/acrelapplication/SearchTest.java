/*
 * Tests for SearchActivity, the substation picker. search() logs in, sets Consts.fSubid to 1001
 * and waits until the list holds the two substations loaded from the stub server. shown() types a
 * key into the search field and reads the "name" of each adapter item right away, so the filtering
 * must take effect within setText. The tests cover picking a row, filtering by name, initials or
 * pinyin, and backing out.
 */
package com.norralin.acrelapplication;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norralin.acrelapplication.activity.SearchActivity;
import com.norralin.acrelapplication.entity.Consts;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestBase {

    private SearchActivity search() {
        login("admin", "123456");
        Consts.fSubid = "1001";
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The list loads asynchronously; two rows means the stub server's substations have
        // arrived.
        waitFor(() -> list(s).getAdapter().getCount() == 2);
        return s;
    }

    private static ListView list(Activity s) {
        return s.findViewById(R.id.search_list);
    }

    /**
     * Each row is a Map; its "name" is read from whatever adapter the list holds after setText.
     */
    private static List<String> shown(Activity s, String key) {
        ((EditText) s.findViewById(R.id.search_edit)).setText(key);
        ListAdapter adapter = list(s).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Map<?, ?>) adapter.getItem(i)).get("name").toString());
        }
        return names;
    }

    @Test
    public void listsSubstationsAndReturnsChoice() {
        SearchActivity s = search();
        assertEquals("示例市城东路1号", ((Map<?, ?>) list(s).getAdapter().getItem(0)).get("address"));
        shadowOf(list(s)).performItemClick(1);
        assertTrue(s.isFinishing());
        // The screen returns result code 2, not RESULT_OK, along with the chosen fSubid.
        assertEquals(2, shadowOf(s).getResultCode());
        assertEquals("1002", shadowOf(s).getResultIntent().getStringExtra("fSubid"));
        assertEquals("1002", Consts.fSubid);
        // Picking also writes the chosen id and name into the static Consts fields.
        assertEquals("城西配电房", Consts.fSubname);
    }

    @Test
    public void filtersByNameInitialsOrPinyin() {
        SearchActivity s = search();
        assertEquals(Arrays.asList("城东变电所", "城西配电房"), shown(s, ""));
        assertEquals(Arrays.asList("城西配电房"), shown(s, "配电房"));
        // Spaces are trimmed and case is ignored: " cd " matches the initials of 城东 and "DONG"
        // matches part of its pinyin.
        assertEquals(Arrays.asList("城东变电所"), shown(s, " cd "));
        assertEquals(Arrays.asList("城东变电所"), shown(s, "DONG"));
        assertEquals(Arrays.asList(), shown(s, "zz"));
        // 过滤后点的是显示出的那一行
        shown(s, "cx");
        // After filtering for "cx", position 0 is 城西配电房 (1002), so the click must resolve against
        // the filtered rows and not the full list.
        shadowOf(list(s)).performItemClick(0);
        assertEquals("1002", shadowOf(s).getResultIntent().getStringExtra("fSubid"));
    }

    @Test
    public void backCancelsWithoutChoice() {
        SearchActivity s = search();
        s.findViewById(R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
        // Backing out sets no result intent and leaves Consts.fSubid at its earlier value.
        assertNull(shadowOf(s).getResultIntent());
        assertEquals("1001", Consts.fSubid);
    }
}
