/*
 * Checks the section catalogue fetcher against the served test server. It covers the order and
 * types of the fetched groups, the copy kept on the device, the inputs that parse to an empty
 * list, and the keyword search and custom-section lookups. createDirs must run before any fetch,
 * because stored catalogues are read from and written to the StoragePaths directories. The tests
 * prove that a call sent no request by comparing the size of served.server.log before and after
 * it.
 */
package com.peldevo.tv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldevo.tv.Driver;
import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.model.SectionGroup;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.Preferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectionGroupFetcherTest {
    /**
     * The rule gives each test a served server, and its log is what the cache assertions count.
     */
    @Rule public final Driver.Served served = new Driver.Served();
    private Context context;

    @Before
    public void createDirs() {
        context = RuntimeEnvironment.getApplication();
        // Without these directories there is nowhere to keep the fetched catalogue, and the second
        // fetch and loadSectionGroups below would have no stored copy to read.
        StoragePaths.createDirs(context);
    }

    @Test
    public void catalogueIsParsedTypedAndKept() throws Exception {
        List groups = SectionGroupFetcher.fetchSectionGroups(context);
        // titles puts a comma after every title, so five groups give a string that ends in a
        // comma; the order matters because later lines pick groups by index 2, 3 and 4.
        assertEquals("我的频道,资讯,话题,社交网络,自定义,", titles(groups));
        SectionGroup social = (SectionGroup) groups.get(3);
        SectionGroup custom = (SectionGroup) groups.get(4);
        assertEquals(SectionType.SOCIAL_GROUP, social.getSectionType());
        // A sub-group gets its own type, distinct from its parent's SOCIAL_GROUP.
        assertEquals(SectionType.SINA, ((SectionGroup) social.getSubSectionGroupList().get(0)).getSectionType());
        // The account entry (type 1) gets the PeldeVo community and reader entries.
        SectionGroup account = (SectionGroup) social.getSubSectionGroupList().get(7);
        assertEquals(SectionType.PELDEVO_ACCOUNT, account.getSectionType());
        assertEquals(SectionType.XIANGUORSS, ((SectionGroup) account.getSubSectionGroupList().get(1)).getSectionType());
        assertEquals(SectionType.USER_DEFINED, custom.getSectionType());
        assertEquals(SectionType.QQ_SPACE, ((SectionGroup) custom.getSubSectionGroupList().get(2)).getSectionType());
        // The topic group is at index 2, and its first sub-group carries the tag names.
        SectionGroup topic = (SectionGroup) ((SectionGroup) groups.get(2)).getSubSectionGroupList().get(0);
        assertTrue(java.util.Arrays.asList(topic.getTopicTagNames()).contains("海岛"));

        // Kept on the device: a second fetch asks the server nothing; the same version, "ok", and a
        // catalogue of fewer than two groups parse to nothing.
        int requests = served.server.log.size();
        // Still five groups, and the log size is unchanged on the next line, so this list came
        // from the device.
        assertEquals(5, SectionGroupFetcher.fetchSectionGroups(context).size());
        assertEquals(requests, served.server.log.size());
        // The second argument is the version the device already holds; here it equals
        // sectionversion.
        assertEquals(0, SectionGroupFetcher.parseSectionGroups("{\"sectionversion\":\"1\",\"data\":[]}", "1", context).size());
        assertEquals(0, SectionGroupFetcher.parseSectionGroups("\"ok\"", null, context).size());
        // The version differs here, so only the single-group data is left to make the result
        // empty.
        assertEquals(0, SectionGroupFetcher.parseSectionGroups("{\"sectionversion\":\"2\",\"data\":[{}]}", "1", context).size());
    }

    @Test
    public void aBrokenCatalogueKeepsTheOneOnTheDevice() throws Exception {
        // This stores five groups and version "1", which the last two asserts expect to survive
        // the broken parses.
        SectionGroupFetcher.fetchSectionGroups(context);
        // There is no sectionversion key at all.
        assertEquals(0, SectionGroupFetcher.parseSectionGroups("{\"data\":[]}", "1", context).size());
        // The entry is left open, without its closing brace, so each use can append its own
        // ending: the first entry gains an empty description and the second gets none.
        String entry = "{\"title\":\"t\",\"avatar\":\"\",\"section_id\":\"9\",\"section_type\":0";
        String noDescription = "{\"sectionversion\":\"2\",\"data\":[" + entry + ",\"description\":\"\"}," + entry + "}]}";
        // Two groups with a new version still parse to nothing when the second entry has no
        // description key.
        assertEquals(0, SectionGroupFetcher.parseSectionGroups(noDescription, "1", context).size());
        // Both the stored groups and the stored version are unchanged by the failed parses.
        assertEquals(5, StoragePaths.loadSectionGroups(context).size());
        assertEquals("1", Preferences.getString("sectionTypeVersion", context));
    }

    @Test
    public void searchesReadSectionsAndCustomSections() throws Exception {
        List found = SectionGroupFetcher.searchSectionGroups("设计", context);
        assertEquals(1, found.size());
        SectionGroup design = (SectionGroup) found.get(0);
        // Joining id, title and type into one string lets a single assert check all three.
        assertEquals("104 设计随笔 NORMAL", design.getSectionId() + " " + design.getTitle() + " " + design.getSectionType());
        assertEquals(0, SectionGroupFetcher.searchSectionGroups("没有这个", context).size());

        // Custom sections: a blog keeps its own id, with its follower count before the description.
        SectionGroup blog = (SectionGroup) SectionGroupFetcher.fetchUserDefinedGroups("设计", 0, 0, null, context).get(0);
        // The id stays "104", the same id the search above returned for the section.
        assertEquals("104 75人关注.一位设计师的博客 RSS", blog.getSectionId() + " " + blog.getDescription());
        // A QQ weibo user is "account section$person", typed 51, with the small avatar and fans.
        SectionGroup person = (SectionGroup) SectionGroupFetcher.fetchUserDefinedGroups("摄影", 5, 0, "202", context).get(0);
        // The id joins the "202" passed in, a '$' and the person's own id.
        assertEquals("202$9102 QQ_DEFINED 410粉丝.用镜头看世界", person.getSectionId() + " " + person.getSectionType() + " " + person.getDescription());
        // The message argument prints the avatar url if the suffix check fails.
        assertTrue(person.getAvatar(), person.getAvatar().endsWith("/50"));
        // An unknown keyword gives an empty list rather than null.
        assertEquals(0, SectionGroupFetcher.fetchUserDefinedGroups("没有这个", 0, 0, null, context).size());
    }

    private static String titles(List groups) {
        StringBuilder sb = new StringBuilder();
        for (Object group : groups) {
            sb.append(((SectionGroup) group).getTitle()).append(',');
        }
        return sb.toString();
    }
}
