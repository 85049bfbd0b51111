package com.peldevo.tv.base;

import static org.junit.Assert.assertEquals;

import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionKind;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** App.upgradeIfNeeded, which the cover's start runs: each version step in turn. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    @Before
    @After
    public void reset() {
        SectionManager.reset();
    }

    private static Section section(String id, String beingsId, SectionKind kind, SectionType type, String title) {
        Section section = new Section();
        section.setId(id);
        section.setBeingsId(beingsId);
        section.setKind(kind);
        section.setSectionType(type);
        section.setTitle(title);
        return section;
    }

    @Test
    public void upgradeFromTheFirstVersionRunsEveryStepOnTheListTheStepBeforeLeft() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Version 1.0 left its first-start flag and a section list, but no version code.
        Preferences.putString("isFistIn", "no", app);
        SectionManager.getInstance(app).setSections(new ArrayList(Arrays.asList(
                section("a", "1040638", SectionKind.NORMAL, SectionType.NORMAL, "科技"),
                section("b", "b", SectionKind.SINA, SectionType.SINA, "微博"),
                section("c", "777", SectionKind.NORMAL, SectionType.NORMAL, "C"),
                section("d", "888", SectionKind.NORMAL, SectionType.NORMAL, "D"))));

        app.upgradeIfNeeded();

        // 12: ids become the beings ids and weibo sections go, then the last section goes; 17: the old
        // picks become tags; 21: the types follow the kinds.
        StringBuilder sections = new StringBuilder();
        for (Object section : SectionManager.getInstance(app).getSections()) {
            Section s = (Section) section;
            sections.append(s.getId()).append(' ').append(s.getTitle()).append(' ').append(s.getSectionType()).append("; ");
        }
        assertEquals("64 科技精选 TAG; 777 C NORMAL; ", sections.toString());
        assertEquals(27, Preferences.getInt("version_code", -1, app));
    }

    @Test
    public void upgradeFromVersion16KeepsTheReaderSectionsItsFirstStepDropped() {
        App app = (App) RuntimeEnvironment.getApplication();
        Preferences.putInt("version_code", 16, app);
        SectionManager.getInstance(app).setSections(new ArrayList(Arrays.asList(
                section("c", "777", SectionKind.NORMAL, SectionType.NORMAL, "C"),
                section("r", "r", SectionKind.XIANGUORSS, SectionType.XIANGUORSS, "阅读器"))));

        app.upgradeIfNeeded();

        // 17 drops the reader section; 21 resets the types of what is left
        assertEquals(1, SectionManager.getInstance(app).getSections().size());
        assertEquals("c", ((Section) SectionManager.getInstance(app).getSections().get(0)).getId());
    }
}
