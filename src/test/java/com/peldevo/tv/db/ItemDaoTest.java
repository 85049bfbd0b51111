/*
 * Checks ItemDao's stored items in a database the test opens for itself. It covers one row per
 * item through repeated saves, saveItems adding only new rows, reading rows back with their types,
 * and the favourite queries and deletions. saveItem's second argument is the stored favourite
 * state. The asserts show that 2 is listed by queryFavItems(true), 3 by queryFavItems(false), and
 * 0 by neither, and that deleteUnfavItems removes state 0.
 */
package com.peldevo.tv.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.ItemType;
import com.peldevo.tv.model.SectionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The database connection is a static that outlives a test: this test's own database instead. */
    @Before
    public void openOwnDatabase() {
        // This must run before any ItemDao call in the test.
        DatabaseHelper.getDatabase(context).close();
    }

    /**
     * Every item is a SINA text tweet in section "-1"; the content repeats the id, so rows differ.
     */
    private static Item item(String id, long favTime) {
        Item item = new Item();
        item.setItemId(id);
        item.setSectionId("-1");
        item.setSectionType(SectionType.SINA);
        item.setItemType(ItemType.TWEET_TEXT);
        item.setContent("内容" + id);
        item.setFavTime(favTime);
        return item;
    }

    private List<String> ids(List items) {
        List<String> ids = new ArrayList<String>();
        for (Object item : items) {
            ids.add(((Item) item).getItemId());
        }
        return ids;
    }

    @Test
    public void savedItemsAreKeptOncePerSectionAndItemAndReadBack() throws Exception {
        ItemDao.saveItem(item("a", 100), 2, context);
        Item changed = item("a", 300);
        changed.setContent("新内容");
        // Saving "a" again replaces its content and fav time (300) instead of adding a second row.
        ItemDao.saveItem(changed, 2, context);
        // saveItems adds only what is not stored yet.
        ItemDao.saveItems(new ArrayList(Arrays.asList(item("a", 999), item("b", 200))), context);

        List items = ItemDao.queryItems("is_fav in (1,2)", "fav_time desc", null, context);
        // "b" was saved without a favourite state, so is_fav in (1,2) leaves it out, and "a" has
        // 999 not taken from saveItems.
        assertEquals(Arrays.asList("a"), ids(items));
        Item read = (Item) items.get(0);
        assertEquals("新内容", read.getContent());
        assertEquals(300, read.getFavTime());
        assertTrue(read.isFav());
        assertEquals(SectionType.SINA, read.getSectionType());
        assertEquals(ItemType.TWEET_TEXT, read.getItemType());
        // "b" is stored all the same, just not as a favourite.
        assertFalse(((Item) ItemDao.queryItems("item_id = 'b'", null, null, context).get(0)).isFav());
    }

    @Test
    public void savingUnderAnotherSectionTypeUpdatesTheStoredRow() throws Exception {
        ItemDao.saveItem(item("a", 100), 2, context);
        Item again = item("a", 100);
        again.setSectionType(SectionType.QQ);
        // The row for "a" now has state 3, which queryFavItems(false) lists exactly once.
        ItemDao.saveItem(again, 3, context);
        assertEquals(Arrays.asList("a"), ids(ItemDao.queryFavItems(false, context)));
    }

    @Test
    public void favouriteStatesQueryAndPrune() throws Exception {
        ItemDao.saveItem(item("old", 100), 2, context);
        ItemDao.saveItem(item("new", 200), 2, context);
        ItemDao.saveItem(item("removed", 150), 3, context);
        ItemDao.saveItem(item("plain", 0), 0, context);

        // Newest favourite first: fav time 200 comes before 100.
        assertEquals(Arrays.asList("new", "old"), ids(ItemDao.queryFavItems(true, context)));
        assertEquals(Arrays.asList("removed"), ids(ItemDao.queryFavItems(false, context)));

        // deleteUnfavItems drops "plain" (state 0); deleteItem then removes "old" by id although
        // its fav time is passed as 0.
        ItemDao.deleteUnfavItems(context);
        ItemDao.deleteItem(item("old", 0), context);
        // What is left is sorted by fav time: 200, then 150.
        assertEquals(Arrays.asList("new", "removed"), ids(ItemDao.queryItems(null, "fav_time desc", null, context)));
    }
}
