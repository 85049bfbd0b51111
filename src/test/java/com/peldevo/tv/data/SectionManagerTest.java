/*
 * Exercises the SectionManager singleton's home list: adding, moving and removing sections, and
 * the two preference flags these changes set. reset runs both before and after each test, so
 * sections held by the static instance never carry into another test. getInstance is called only
 * after that reset.
 */
package com.peldevo.tv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldevo.tv.Driver;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home list's add, move and remove, which the tile menu and the catalogue use. */
@RunWith(RobolectricTestRunner.class)
public class SectionManagerTest {
    @Before
    @After
    public void reset() {
        SectionManager.reset();
    }

    /**
     * Each id is followed by a space, so the expected strings end in one.
     */
    private static String ids(SectionManager manager) {
        StringBuilder ids = new StringBuilder();
        for (Object section : manager.getSections()) {
            ids.append(((Section) section).getId()).append(' ');
        }
        return ids.toString();
    }

    @Test
    public void addSkipsKnownSectionsMovesKeepOrderAndRemovingTheLastAsksToConfirmAnEmptySync() {
        Context context = RuntimeEnvironment.getApplication();
        SectionManager manager = SectionManager.getInstance(context);
        Section a = Driver.section("1", SectionType.NORMAL);
        Section b = Driver.section("2", SectionType.TOPIC);
        Section c = Driver.section("3", SectionType.NORMAL);
        manager.addSection(a);
        manager.addSection(b);
        manager.addSection(c);
        // A second "1" of type NORMAL is skipped, but "1" of type TOPIC is added: a section counts
        // as known by id and type together.
        manager.addSection(Driver.section("1", SectionType.NORMAL));
        manager.addSection(Driver.section("1", SectionType.TOPIC));
        assertEquals("1 2 3 1 ", ids(manager));
        // Adding a section marks the list to be synced.
        assertTrue(Preferences.getBoolean("section_to_sync", context));

        manager.moveSectionToTop(c);
        // After moving c to the top the list is 3 1 2 1(TOPIC); moving index 3 to index 1 gives 3
        // 1(TOPIC) 1 2.
        manager.moveSection(3, 1);
        assertEquals("3 1 1 2 ", ids(manager));

        manager.removeSection(c);
        assertFalse(manager.containsSection("3", SectionType.NORMAL));
        // While sections remain, no confirmation of an empty sync is asked for.
        assertFalse(Preferences.getBoolean("section_list_empty_sync_confirm", context));
        for (Object section : manager.getSections()) {
            manager.removeSection((Section) section);
        }
        assertTrue(manager.isEmpty());
        // Removing the last section sets the flag that asks to confirm syncing an empty list.
        assertTrue(Preferences.getBoolean("section_list_empty_sync_confirm", context));
    }
}
