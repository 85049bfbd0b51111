/*
 * Tests reading-time records. ReadRecordCache times an article between startRecord and stopRecord
 * and keeps the records in a static list, which ObjectFileStore also saves to a file.
 * uploadRecords sends nothing while fewer than twenty records wait. Once there are twenty or more
 * it posts all of them to the server's staytime in batches, and a failed upload keeps them in
 * memory and in the file. Because the list is static, a test first loads or stops recording to
 * bring it to a known state.
 */
package com.peldevo.tv.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldevo.tv.Driver;
import com.peldevo.tv.Host;
import com.peldevo.tv.activity.DetailActivity;
import com.peldevo.tv.activity.HomeActivity;
import com.peldevo.tv.activity.SectionSlideActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadingTimeTest {
    /**
     * The file the cache and these tests read and write the records from.
     */
    private static final String STORE = "xg_collection_info_cache.bat";
    @Rule public final Driver.Served served = new Driver.Served();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readingAnArticleIsTimedAndTheTwentiethRecordSendsTheBatch() throws Exception {
        // 19 reads of an earlier session wait in the store; the app loads them at start.
        List<ReadRecord> earlier = new ArrayList<ReadRecord>();
        // With 19 saved records, the read in this test is the twentieth.
        for (int i = 0; i < 19; i++) {
            earlier.add(record("90" + i));
        }
        ObjectFileStore.saveObject(context, STORE, earlier);

        HomeActivity home = Driver.home();
        Driver.tap(home, "科技前沿");
        SectionSlideActivity page = Host.follow(SectionSlideActivity.class);
        Host.until(() -> Driver.find(page.getWindow().getDecorView(), "开源软件的十年") != null);
        Driver.tap(page, "开源软件的十年");
        ActivityController<DetailActivity> detail = Driver.follow(DetailActivity.class);
        // Visits shorter than about three seconds are not recorded (see the next test), so the
        // wait must be longer.
        Thread.sleep(3100);
        detail.get().onBackPressed();
        // Pausing the detail screen is what ends the timing of the read.
        detail.pause();

        assertTrue(Host.until(() -> served.server.data.toString().contains("\"articleId\":\"1002\"")));
        JSONArray stored = served.server.data.getJSONArray("staytime");
        // "90" + 18 gives "9018", the last of the earlier records, showing they went up with the
        // new one.
        assertTrue(stored.toString(), stored.length() >= 20 && stored.toString().contains("\"articleId\":\"9018\""));
        JSONObject read = null;
        for (int i = 0; i < stored.length(); i++) {
            // A scan finds the 1002 record; if there were several matches, the last one would win.
            if ("1002".equals(stored.getJSONObject(i).getString("articleId"))) {
                read = stored.getJSONObject(i);
            }
        }
        // The section type is sent as a string.
        assertEquals("0", read.getString("sectiontype"));
        // The 3.1 s wait gives a gap of at least 3 between start and end time.
        assertTrue(read.toString(), read.getLong("endtime") - read.getLong("starttime") >= 3);
        // A successful upload empties the in-memory list.
        assertTrue(Host.until(() -> ReadRecordCache.records.isEmpty()));
    }

    @Test
    public void shortVisitsAreNotRecordedAndAReturnToTheArticleIsTimedAgain() throws Exception {
        ReadRecordCache.stopRecord(context);
        // Stopping any running record and loading the file leaves the static list in a known
        // state.
        ReadRecordCache.loadRecords(context);
        ReadRecordCache.startRecord(context, "1001", "0");
        ReadRecordCache.stopRecord(context);
        // A start followed at once by a stop adds nothing.
        assertEquals(0, ReadRecordCache.records.size());

        ReadRecordCache.startRecord(context, "1001", "0");
        Thread.sleep(3100);
        ReadRecordCache.stopRecord(context);
        assertEquals(1, ReadRecordCache.records.size());
        ReadRecord read = (ReadRecord) ReadRecordCache.records.get(0);
        assertEquals("1001", read.getArticleId());
        assertEquals("0", read.getSectionType());
    }

    @Test
    public void recordsGoUpInBatchesOfTwentyAndStayStoredWhenTheUploadFails() throws Exception {
        ReadRecordCache.loadRecords(context);
        for (int i = 0; i < 19; i++) {
            ReadRecordCache.records.add(record("a" + i));
        }
        ReadRecordCache.uploadRecords(context);
        // With 19 waiting, no staytime request is made.
        assertFalse(served.server.log.toString().contains("staytime"));
        // The 19 are still saved to the file.
        assertTrue(Host.until(() -> stored() == 19));

        for (int i = 19; i < 45; i++) {
            ReadRecordCache.records.add(record("a" + i));
        }
        ReadRecordCache.uploadRecords(context);
        // 45 records take three requests, 20 + 20 + 5.
        assertEquals(3, served.server.log.stream().filter(line -> line.contains("/i/user/staytime")).count());
        assertEquals(45, served.server.data.getJSONArray("staytime").length());
        assertEquals(0, ReadRecordCache.records.size());

        // Stopping the server makes the next upload fail.
        served.server.stop();
        for (int i = 0; i < 20; i++) {
            ReadRecordCache.records.add(record("b" + i));
        }
        ReadRecordCache.uploadRecords(context);
        // All 20 stay in memory, and the next line shows they stay in the file too.
        assertEquals(20, ReadRecordCache.records.size());
        assertTrue(Host.until(() -> stored() == 20));
        // A fresh server replaces the stopped one for what runs after.
        served.server = Host.serve();
    }

    /**
     * -1 means the file held nothing, which keeps it apart from an empty list.
     */
    private int stored() {
        List<?> list = (List<?>) ObjectFileStore.loadObject(context, STORE);
        return list == null ? -1 : list.size();
    }

    /**
     * Fixed times, given as strings; only the article id varies.
     */
    private static ReadRecord record(String articleId) {
        // the setters take what the cache puts in them (see ReadRecordCache.stopRecord)
        ReadRecord record = new ReadRecord();
        record.setArticleId(articleId);
        record.setSectionType("0");
        record.setStartTime("1000");
        record.setEndTime("1010");
        return record;
    }
}
