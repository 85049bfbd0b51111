/*
 * Times how long the user stays on an article, keeps each visit of at least three seconds as a
 * ReadRecord, uploads the queued records in batches of 20 and keeps the rest in a private cache
 * file. All state is static. startRecord begins timing, and switching to another article closes
 * the previous visit first. stopRecord stores a finished visit and starts an upload thread.
 * Uploading and saving each get a new thread only when the previous one is absent or has finished.
 */
package com.peldevo.tv.stats;

import android.content.Context;

import com.peldevo.tv.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReadRecordCache {
    private static boolean isTiming = false;
    private static String articleId = null;
    private static String sectionType = null;
    private static long startTime = 0;
    private static long endTime = 0;
    private static Thread uploadThread = null;
    private static Thread saveThread = null;

    /**
     * Shared with CacheSaveRunnable, which saves it; it is null until loadRecords runs and is then
     * a synchronized list.
     */
    static List records = null;

    @SuppressWarnings("unchecked")
    public static void loadRecords(Context context) {
        // The application context is used so the background threads hold no reference to an
        // activity.
        context = context.getApplicationContext();
        List<ReadRecord> cache = (List<ReadRecord>) ObjectFileStore.loadObject(context,
                "xg_collection_info_cache.bat");
        // A new list replaces any existing one, so calling loadRecords again drops in-memory
        // records that have not been saved.
        records = Collections.synchronizedList(new ArrayList<ReadRecord>());
        if (cache != null) {
            records.addAll(cache);
        }
    }

    public static void startRecord(Context context, String articleId, String sectionType) {
        context = context.getApplicationContext();
        if (records == null) {
            loadRecords(context);
        }
        // With no open visit, timing starts directly. With a visit open for a different article or
        // section type (compared ignoring case), that visit is stopped first. The same article and
        // type again keeps the running timer.
        if (ReadRecordCache.articleId == null || ReadRecordCache.sectionType == null) {
            ReadRecordCache.articleId = articleId;
            ReadRecordCache.sectionType = sectionType;
            markStart();
        } else if (ReadRecordCache.articleId != null && ReadRecordCache.sectionType != null && (!ReadRecordCache.articleId
                .equalsIgnoreCase(articleId) || !ReadRecordCache.sectionType
                .equalsIgnoreCase(sectionType))) {
            stopRecord(context);
            ReadRecordCache.articleId = articleId;
            ReadRecordCache.sectionType = sectionType;
            markStart();
        }
    }

    public static void stopRecord(Context context) {
        context = context.getApplicationContext();
        if (records != null && isTiming) {
            endTime = System.currentTimeMillis();
            // The duration is compared in whole seconds, so a 2900 ms visit gives 2900 / 1000 = 2
            // and is dropped.
            if ((endTime - startTime) / 1000 >= 3L) {
                ReadRecord record = new ReadRecord();
                record.setArticleId(articleId);
                record.setSectionType(sectionType);
                // Millisecond clock values are divided by 1000 and stored as strings of whole
                // seconds.
                record.setStartTime("" + startTime / 1000);
                record.setEndTime("" + endTime / 1000);
                records.add(record);
                if (uploadThread == null || !uploadThread.isAlive()) {
                    uploadThread = new Thread(new CacheUploadRunnable(context));
                    uploadThread.start();
                }
            }
            // Cleared even when a short visit is dropped, so the next startRecord begins a new
            // visit.
            articleId = null;
            sectionType = null;
            isTiming = false;
        }
    }

    public static void uploadRecords(Context context) {
        context = context.getApplicationContext();
        // When no list is loaded yet, this call only loads the cache, and nothing is uploaded
        // until a later call.
        if (records == null) {
            loadRecords(context);
        } else {
            if (records == null || records.size() != 0) {
                if (AppUtils.isNetworkAvailable(context)) {
                    // Fewer than 20 records are never sent and are only saved; with 20 or more,
                    // the loop sends full batches and then a final short one.
                    if (records.size() >= 20) {
                        List<ReadRecord> buffer = new ArrayList<ReadRecord>();
                        int bufferSize = 0;
                        for (int i = 0; i < records.size(); i++) {
                            buffer.add((ReadRecord) records.get(i));
                            bufferSize++;
                            // Worked case with 45 records: 20 are sent, leaving 25; the scan
                            // restarts and sends 20 more, leaving 5; the scan then reaches the
                            // last index with 5 buffered and sends them in the tail branch.
                            if (bufferSize == 20) {
                                if (uploadBatch(context, buffer)) {
                                    synchronized (records) {
                                        records.removeAll(buffer);
                                    }
                                    buffer.removeAll(buffer);
                                    bufferSize = 0;
                                    // restart from the head of the shrunk list
                                    i = -1;
                                } else {
                                    // A failed batch stops the loop; the unsent records stay in
                                    // the list and are saved below for a later attempt.
                                    break;
                                }
                            } else if (i == records.size() - 1) {
                                if (bufferSize != 0) {
                                    if (uploadBatch(context, buffer)) {
                                        synchronized (records) {
                                            records.removeAll(buffer);
                                        }
                                        buffer.removeAll(buffer);
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }
                        // Whether or not every batch was sent, the records that remain are written
                        // to the cache file on the save thread.
                        synchronized (records) {
                            saveRecordsAsync(context);
                        }
                        return;
                    }
                }
                // Also reached when offline or with fewer than 20 records: the list is saved
                // without any upload.
                saveRecordsAsync(context);
            }
        }
    }

    private static void saveRecordsAsync(Context context) {
        if (saveThread == null || !saveThread.isAlive()) {
            saveThread = new Thread(new CacheSaveRunnable(context));
            saveThread.start();
        }
    }

    /**
     * Returns the reporter's success flag; an error while building the JSON counts as a failure,
     * so the batch stays queued.
     */
    private static boolean uploadBatch(Context context, List<ReadRecord> records) {
        try {
            JSONArray array = new JSONArray();
            for (ReadRecord record : records) {
                JSONObject object = new JSONObject();
                object.put("starttime", record.getStartTime());
                object.put("endtime", record.getEndTime());
                object.put("articleId", record.getArticleId());
                object.put("sectiontype", record.getSectionType());
                array.put(object);
            }

            return StayTimeReporter.reportStayTime(context, array.toString());
        } catch (JSONException e) {
            return false;
        }
    }

    private static void markStart() {
        startTime = System.currentTimeMillis();
        endTime = 0;
        isTiming = true;
    }
}
