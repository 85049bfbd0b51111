/*
 * Robolectric test of the catalogue's user-defined group, reached through home's add button. It
 * checks the QQ space search hint, then searches page by page with the settings' article count as
 * page size. Paging goes through the load-more footer, and the test adds one result and checks its
 * row's mark.
 */
package com.peldevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.peldevo.tv.activity.AddCustomSectionActivity;
import com.peldevo.tv.activity.MoreActivity;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding a custom section from the catalogue's user-defined group. */
@RunWith(RobolectricTestRunner.class)
public class AddCustomSectionTest {
    /**
     * The rule supplies served.server, whose log shows the search requests.
     */
    @Rule public final Driver.Served served = new Driver.Served();

    @Test
    public void customGroupSearchesPageByPageAndAddsAResult() throws Exception {
        // The settings' article count (10) is the page size.
        Preferences.putString("article_num", "10", RuntimeEnvironment.getApplication());
        // Home's add button opens the catalogue, and its custom tab lists the kinds of custom
        // section.
        Driver.home().findViewById(R.id.add).performClick();
        MoreActivity more = Host.follow(MoreActivity.class);
        more.findViewById(R.id.more_custom).performClick();
        ListView kinds = (ListView) more.findViewById(R.id.section_list);

        // QQ spaces are searched with the QQ space hint.
        Driver.click(kinds, 2);
        // Row 2 opens the add screen with the QQ space hint in its search box.
        AddCustomSectionActivity qzone = Host.follow(AddCustomSectionActivity.class);
        assertEquals(qzone.getString(R.string.addcustomsection_hint_qqspace),
                ((EditText) qzone.findViewById(R.id.customsection_searchinput)).getHint().toString());

        Driver.click(kinds, 3);
        // Row 3 opens the add screen used for the keyword search below.
        AddCustomSectionActivity add = Host.follow(AddCustomSectionActivity.class);
        ((EditText) add.findViewById(R.id.customsection_searchinput)).setText("博客");
        add.findViewById(R.id.customsection_search).performClick();
        ListView results = (ListView) add.findViewById(R.id.customsection_result);
        // The first page brings 10 results, and the footer row makes the count 11.
        assertTrue(Host.until(() -> results.getAdapter() != null && results.getCount() == 11));
        // The request carries the keyword as UTF-8 in URL encoding, type 0, page index 0 and count
        // 10.
        assertTrue(served.server.log.toString().contains("keyword=%E5%8D%9A%E5%AE%A2&type=0&pi=0&count=10"));

        // The "load more" footer fetches the next page; a short page ends the list.
        View footer = add.findViewById(R.id.loadmore_layout);
        // The footer sits at position 10; page 1 brings 2 results, so the count reaches 13 with
        // the footer still counted. Fewer than 10 results marks the last page, so the footer goes
        // and a loaded-all toast shows.
        results.performItemClick(footer, 10, 0);
        assertTrue(Host.until(() -> results.getCount() == 13));
        assertTrue(served.server.log.toString().contains("&pi=1&count=10"));
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(add.getString(R.string.search_loaded_all) + " | ", Host.texts(ShadowToast.getLatestToast().getView()));

        // Tapping a result adds it and hides its add mark.
        results.setSelection(11);
        Host.until(() -> true);
        Driver.click(results, 11);
        // The tap adds section 711 as a NORMAL section and makes the row's add mark invisible.
        assertTrue(SectionManager.getInstance(add).containsSection("711", SectionType.NORMAL));
        View row = results.getChildAt(11 - results.getFirstVisiblePosition());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.checkbox).getVisibility());
    }
}
