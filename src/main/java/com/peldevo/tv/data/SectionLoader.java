/*
 * Builds and extends the item lists (SectionData) behind each section. Favorite sections read from
 * FavoriteApi. Other sections start from the copy cached in StoragePaths, or from a fresh
 * SectionData for a ComplexSection, and are filled by FeedApi only when empty. loadNewItems merges
 * newer items by sinceId and loadMore appends older ones by maxId; both end in savePages, which
 * paginates through LayoutManager and persists non-complex sections. The remaining methods start
 * background threads for deleting, pruning, saving and resetting sinceIds.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.db.ItemDao;
import com.peldevo.tv.model.ComplexSection;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionData;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.AppUtils;
import com.peldevo.tv.util.GridLayoutHelper;
import com.peldevo.tv.util.LayoutManager;
import com.peldevo.tv.widget.WidgetStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SectionLoader {
    /**
     * Returns null when section is null. A CLOUD_FAVORITE section throws when no favorites are
     * found either locally or remotely.
     */
    public static SectionData loadSectionData(Section section, Context context) throws AppException {
        SectionData sectionData = null;
        ArrayList items = null;
        if (section != null) {
            if (section.getSectionType() == SectionType.LOCAL_FAVORITE || section.getSectionType() == SectionType.CLOUD_FAVORITE) {
                sectionData = new SectionData();
                sectionData.setSectionId(section.getId());
                sectionData.setSectionType(section.getSectionType());
                if (section.getSectionType() == SectionType.LOCAL_FAVORITE) {
                    items = FavoriteApi.getFavoriteItems(0, context);
                } else if (section.getSectionType() == SectionType.CLOUD_FAVORITE) {
                    String id = section.getId();
                    List favoriteItems = FavoriteApi.getFavoriteItems(0, context);
                    // The local favorites from offset 0 are used only when they are non-empty and
                    // the device is offline; otherwise the remote list for this section id
                    // replaces them.
                    if (favoriteItems.isEmpty() || AppUtils.isNetworkAvailable(context)) {
                        favoriteItems = FavoriteApi.getFavorites(id, context);
                    }
                    if (favoriteItems.isEmpty()) {
                        throw new AppException("没有收藏内容！");
                    }
                    items = (ArrayList) favoriteItems;
                }
                if (items != null && items.size() > 0) {
                    sectionData.addItems(items);
                    savePages(section, sectionData, context);
                }
            } else {
                if (section instanceof ComplexSection) {
                    sectionData = new SectionData();
                    sectionData.setSectionId(section.getId());
                    sectionData.setSectionType(section.getSectionType());
                } else {
                    // Non-complex sections start from the stored copy, so a section that is
                    // already cached returns without a network call.
                    sectionData = StoragePaths.loadSectionData(section.getId(), section.getSectionType().getValue(), context);
                }

                // Only empty data triggers a fetch; the update flag is then cleared, and the count
                // of new items goes to SectionFetcher.fillCoverItem.
                if (sectionData.getItemCount() == 0) {
                    int newCount = loadNewItems(section, sectionData, context);
                    section.setToUpdate(false);
                    SectionFetcher.fillCoverItem(section, sectionData, newCount, context);
                }
            }
        }
        return sectionData;
    }

    /**
     * Requests up to articleNum items newer than sinceId, which is null when nothing is cached,
     * and returns how many came back. A result of 0 leaves the data and storage untouched.
     */
    public static int loadNewItems(Section section, SectionData sectionData, Context context) throws AppException {
        int articleNum = GridLayoutHelper.getArticleNum(context);
        String sinceId = sectionData.getSinceId();
        List newItems = FeedApi.fetchSectionItems(section, null, sinceId, articleNum, context);
        if (newItems.size() > 0) {
            if (section.getTopicTagIds() == null || (section instanceof ComplexSection)) {
                // A first load (null sinceId) and the section with id "1240931" replace the list
                // outright; otherwise addNewItems merges the batch, bounded by articleNum.
                if (sinceId == null || "1240931".equals(section.getId())) {
                    sectionData.setItems(newItems);
                } else {
                    sectionData.addNewItems(newItems, articleNum);
                }
            } else {
                // Sections with topic tags get a synthetic head Item built from the section's
                // title, image and description, with its time and cursor id copied from the newest
                // fetched item.
                Item item = new Item();
                item.setSectionId(section.getId());
                item.setSectionType(section.getSectionType());
                item.setArticleTitle(section.getTitle());
                item.setDataImagePath(section.getTopicImage());
                item.setArticleDesc(section.getTopicDescription());
                item.setArticleContent(section.getTopicDescription());
                item.setTime(((Item) newItems.get(0)).getTime());
                item.setTopicHead(true);
                item.setCursorId(((Item) newItems.get(0)).getCursorId());
                int i = 0;
                // Removes the first existing item whose id is null, which matches the earlier head
                // item since the head built here never gets setItemId, so only one head remains.
                while (i < sectionData.getItemCount()) {
                    if (sectionData.getItem(i).getItemId() == null) {
                        sectionData.getItems().remove(i);
                        break;
                    }
                    i++;
                }
                // The head goes in at index 0 so it leads the merged batch.
                newItems.add(0, item);
                sectionData.addNewItems(newItems, articleNum);
            }
            // The widget state receives the full merged list before it is paginated and saved.
            WidgetStateManager.getInstance(context).updateItemsForSection((ArrayList) sectionData.getItems());
            savePages(section, sectionData, context);
        }
        return newItems.size();
    }

    /**
     * Replaces the whole list. For sections that are not favorites, items stay null and nothing
     * changes.
     */
    public static void loadFavorites(Section section, SectionData sectionData, Context context) throws AppException {
        SectionType sectionType = section.getSectionType();
        List items = null;
        if (sectionType == SectionType.LOCAL_FAVORITE) {
            items = FavoriteApi.getFavoriteItems(0, context);
        } else if (sectionType == SectionType.CLOUD_FAVORITE) {
            items = FavoriteApi.getFavorites(section.getId(), context);
        }
        if (items != null) {
            sectionData.setItems(items);
            savePages(section, sectionData, context);
        }
    }

    /**
     * Always returns the same SectionData it was given, extended in place when older items were
     * found.
     */
    public static SectionData loadMore(Section section, SectionData sectionData, Context context) throws AppException {
        SectionType sectionType = section.getSectionType();
        List items = null;
        if (sectionType == SectionType.LOCAL_FAVORITE) {
            // Local favorites are paged by offset, using the current item count; with 40 items
            // loaded, the next read starts at 40.
            items = FavoriteApi.getFavoriteItems(sectionData.getItemCount(), context);
        } else if (sectionType == SectionType.CLOUD_FAVORITE) {
            String id = section.getId();
            String maxId = sectionData.getMaxId();
            if (AppUtils.isNetworkAvailable(context)) {
                // When online, the page after maxId is stored through ItemDao and then read back
                // locally, so the items come from the local store either way. When offline with
                // nothing stored locally, it throws.
                ItemDao.saveItems(FavoriteApi.fetchFavorites(id, maxId, context), context);
                items = FavoriteApi.getFavoritesBefore(maxId, context);
            } else {
                List favoritesBefore = FavoriteApi.getFavoritesBefore(maxId, context);
                if (favoritesBefore.isEmpty()) {
                    throw new AppException("请连接网络获取更多内容！");
                }
                items = favoritesBefore;
            }
        } else {
            String maxContinuation = null;
            String maxId = sectionData.getMaxId();
            // For KAIXIN, a maxId of "-1" returns the data unchanged without making any request.
            if (sectionType != SectionType.KAIXIN || !"-1".equals(maxId)) {
                maxContinuation = maxId;
            } else {
                return sectionData;
            }
            items = FeedApi.fetchSectionItems(section, maxContinuation, null, GridLayoutHelper.getArticleNum(context), context);
        }
        // Every branch that reaches this point has assigned items, and an empty page leaves both
        // the data and storage unchanged.
        if (items.size() != 0) {
            sectionData.addItems(items);
            savePages(section, sectionData, context);
        }
        return sectionData;
    }

    /**
     * A null result from paginate skips both setting the pages and saving. ComplexSection data is
     * paginated but kept only in memory.
     */
    private static void savePages(Section section, SectionData data, Context context) {
        HashMap pages = LayoutManager.getInstance(context).paginate(data);
        if (pages != null) {
            data.setPages(pages);
            if (!(section instanceof ComplexSection)) {
                StoragePaths.saveSectionData(section.getId(), data, context);
            }
        }
    }

    public static synchronized void deleteSectionDataAsync(Section section, Context context) {
        new SectionDataDeleteThread(section, context).start();

    }

    public static synchronized void pruneSectionDataAsync(ArrayList sections, Context context) {
        new SectionDataPruneThread(sections, context).start();

    }

    public static void saveSectionDataAsync(SectionData data, Context context) {
        // The thread keeps its context after this method returns, so it is given the application
        // context.
        Context applicationContext = context.getApplicationContext();
        new SectionSaveThread(data, applicationContext).start();

    }

    /**
     * Clearing the stored sinceIds makes the next loadNewItems for each section treat it as a
     * first load and replace its items.
     */
    public static void refreshAllSections(Context context) {
        new SectionRefreshThread(context).start();
    }
}
