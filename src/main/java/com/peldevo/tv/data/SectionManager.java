/*
 * Holds the app's single in-memory list of subscribed sections and a key set for fast membership
 * tests. getInstance loads the list and the hot section from StoragePaths once. Each later change
 * goes through synchronized methods that edit sections, keep sectionKeys in step, and start a
 * SectionSyncThread to write the list back to storage. Every change except setSections also sets
 * the section_to_sync preference, which SectionSyncer clears after a successful server sync. Some
 * lookups build fresh placeholder sections for login-dependent and weibo types instead of
 * returning stored ones.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.model.HotSection;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionGroup;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.AuthUtils;
import com.peldevo.tv.util.Preferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 数据处理引擎
 */
public final class SectionManager {
    /**
     * Application context taken in getInstance; it is used for preferences, auth checks, storage
     * and the sync thread.
     */
    Context context;
    private HotSection hotSection;    // 热点
    ArrayList sections;        // 栏目列表

    // 所有栏目key的集合（包含子栏目）
    private HashSet sectionKeys;
    ThreadPoolExecutor syncExecutor;    // 线程池

    /**
     * Lazily created singleton; after reset, the next getInstance call reloads everything from
     * storage.
     */
    private static SectionManager instance;

    private SectionManager() {
    }

    /**
     * Only the first call builds the instance, so a context passed on later calls is ignored.
     * Every stored section has its updating flag cleared on load, so none starts marked as
     * updating.
     */
    public static synchronized SectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SectionManager();
            instance.context = context.getApplicationContext();
            if (instance.syncExecutor == null) {
                instance.syncExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);
            }
            instance.sections = StoragePaths.getSectionList(context);
            instance.rebuildSectionKeys();
            for (Section section : (ArrayList<Section>) instance.sections) {
                section.setUpdating(false);
            }
            instance.hotSection = StoragePaths.loadHotSection(context);
        }
        return instance;
    }

    public static synchronized void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Get all local sections.
     *
     * @return {@code ArrayList} instance.
     */
    public final synchronized ArrayList getSections() {
        // Returns a copy, so callers can iterate or edit the result without touching the shared
        // list; the Section objects themselves are still shared.
        return sections == null ? new ArrayList() : new ArrayList(sections);
    }

    /**
     * This method is not synchronized and does not touch the stored list. It builds a fresh
     * CLOUD_FAVORITE section whose id is the stored peldevo_auth value, or returns null when that
     * value is missing or empty.
     */
    public final Section getCloudFavoriteSection() {
        Section cloudFavoriteSection = null;
        String userId = Preferences.getStringOr("peldevo_auth", null, context);
        if (userId != null && userId.length() > 0) {
            cloudFavoriteSection = new Section();
            cloudFavoriteSection.setSectionType(SectionType.CLOUD_FAVORITE);
            cloudFavoriteSection.setTitle(SectionType.CLOUD_FAVORITE.getName());
            cloudFavoriteSection.setId(userId);
        }
        return cloudFavoriteSection;
    }

    /**
     * Test whether the current section list is empty.
     *
     * @return {@code true} if and only if the section list is null or empty.
     *         {@code false} otherwise.
     */
    public final synchronized boolean isEmpty() {
        return sections == null || sections.isEmpty();
    }

    /**
     * Replace current local section list with a new one.
     *
     * @param sections new repository
     */
    public final synchronized void setSections(ArrayList sections) {
        // A null argument becomes an empty list, so later loops over sections never see null; a
        // non-null list is kept as given, not copied.
        if (sections == null) {
            this.sections = new ArrayList();
        } else {
            this.sections = sections;
        }
        rebuildSectionKeys();
        startSyncThread();
    }

    /**
     * Save the current section list on a background thread.
     */
    public final synchronized void startSyncThread() {
        new SectionSyncThread(this).start();
    }

    /**
     * Recomputes the key set from scratch, with one key per top-level section plus one per
     * sub-section of each GROUP section. This lets containsSection also find sections nested
     * inside groups.
     */
    private void rebuildSectionKeys() {
        if (sectionKeys == null) {
            sectionKeys = new HashSet();
        } else {
            sectionKeys.clear();
        }
        for (Section section : (ArrayList<Section>) sections) {
            sectionKeys.add(getSectionKey(section));
            if (section.getSectionType() == SectionType.GROUP &&
                section.getSubSectionList() != null) {
                for (Section s : (ArrayList<Section>) section.getSubSectionList()) {
                    sectionKeys.add(getSectionKey(s));
                }
            }
        }
    }

    private static String getSectionKey(Section section) {
        return buildSectionKey(section.getId(), section.getSectionType());
    }

    /**
     * A key is the type value, a dash and the id, so type value 3 with id "abc" gives "3-abc".
     */
    private static String buildSectionKey(String id, SectionType type) {
        return type.getValue() + "-" + id;
    }

    public final synchronized boolean containsSection(String id, SectionType type) {
        final String key = buildSectionKey(id, type);
        return sectionKeys.contains(key);
    }

    public final synchronized boolean hasSectionOfType(SectionType type) {
        for (String key : (HashSet<String>) sectionKeys) {
            // Matching the value together with the dash keeps type 1 from matching keys of type
            // 13, because "13-x" does not start with "1-".
            if (key.startsWith(type.getValue() + "-")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts a SectionGroup into a Section marked toUpdate, using the group's section id as both
     * id and beings id. It adds the section through addSection, so a duplicate is ignored.
     */
    public final void addGroupSection(SectionGroup sectionGroup) {
        Section section = new Section();
        section.setId(sectionGroup.getSectionId());
        section.setAvatar(sectionGroup.getAvatar());
        section.setBeingsId(sectionGroup.getSectionId());
        section.setTitle(sectionGroup.getTitle());
        section.setSectionType(sectionGroup.getSectionType());
        section.setTopicImage(sectionGroup.getTopicImage());
        section.setTopicTagIds(sectionGroup.getTopicTagIds());
        section.setTopicTagNames(sectionGroup.getTopicTagNames());
        section.setTopicDescription(sectionGroup.getDescription());
        section.setToUpdate(true);
        addSection(section);
    }

    /**
     * Add a section into current data collection.
     *
     * @param section a new section
     */
    public final synchronized void addSection(Section section) {
        // A section already present by type and id, including as a group child, is skipped, so
        // nothing is saved or flagged.
        if (containsSection(section.getId(), section.getSectionType())) {
            return;
        }

        sections.add(section);
        sectionKeys.add(getSectionKey(section));

        startSyncThread();
        // section_to_sync stays true until SectionSyncer.syncSections completes.
        Preferences.putBoolean("section_to_sync", true, context);
    }

    /**
     * Move an exising section to first position.
     *
     * @param topSection an existing section
     */
    public final synchronized void moveSectionToTop(Section topSection) {
        // Removing and then inserting the section keeps a single entry, and the key set needs no
        // change because membership stays the same.
        sections.remove(topSection);
        sections.add(0, topSection);

        startSyncThread();
        Preferences.putBoolean("section_to_sync", true, context);
    }

    /**
     * The index counts positions after the removal; an index above the shortened list's size
     * throws IndexOutOfBoundsException.
     */
    public final synchronized void insertSection(Section section, int index) {
        sections.remove(section);
        sections.add(index, section);
        startSyncThread();
        Preferences.putBoolean("section_to_sync", true, context);
    }

    /**
     * Remove a section from current data collection.
     *
     * @param section an existing section
     */
    public final synchronized void removeSection(Section section) {
        sections.remove(section);
        // a group's sub-sections leave with it
        rebuildSectionKeys();
        // The section's stored data is deleted asynchronously, after the list and keys have
        // already been updated.
        SectionLoader.deleteSectionDataAsync(section, context);

        // Emptying the list sets section_list_empty_sync_confirm, which lets SectionSyncer keep
        // sending the list version together with an empty list.
        if (sections == null || sections.isEmpty()) {
            Preferences.putBoolean("section_list_empty_sync_confirm", true, context);
        }
        startSyncThread();
        Preferences.putBoolean("section_to_sync", true, context);
    }

    /**
     * Change the position of an existing item in the collection.
     *
     * @param from the original position of the section.
     * @param to the expected position of the section.
     */
    public final synchronized void moveSection(int from, int to) {
        // The to index applies after the removal, so moving from 0 to 2 in [A,B,C] gives [B,C,A].
        Section section = (Section) sections.remove(from);
        sections.add(to, section);

        startSyncThread();
        Preferences.putBoolean("section_to_sync", true, context);
    }

    /**
     * Three lookups by type. isXGNormal types ignore the id and the stored list and return a fresh
     * PELDEVO section built from saved login preferences, or null when logged out. isWeiboDefined
     * types go to findSectionByType. Every other type is matched by type and id in the top-level
     * list only.
     */
    public final synchronized Section getSection(String id, SectionType type) {
        if (type.isXGNormal()) {
            if (AuthUtils.isLoggedIn(context)) {
                Section section = new Section();
                section.setId(Preferences.getStringOr(
                        "peldevo_auth", null, context));
                section.setAvatar(Preferences.getStringOr(
                        "peldevo_user_avatar", null, context));
                section.setScreenName(Preferences.getStringOr(
                        "peldevo_screen_name", null, context));
                section.setSectionType(SectionType.PELDEVO);
                return section;
            } else {
                return null;
            }
        } else if (type.isWeiboDefined()) {
            return findSectionByType(type);
        } else {
            if (sections == null) {
                return null;
            }
            for (Section section : (ArrayList<Section>) sections) {
                if (section.getSectionType() == type &&
                        section.getId().equals(id)) {
                    return section;
                }
            }
            return null;
        }
    }

    /**
     * Lists each stored weibo section in list order, then appends a placeholder with only title
     * and type for each weibo type not yet present. The PELDEVO placeholder is added only for a
     * logged-in user.
     */
    public final synchronized ArrayList getWeiboSections() {
        ArrayList defaultWeiboTypes = SectionType.getAllWeiboSectionTypes();
        ArrayList weiboSections = new ArrayList();
        for (Section section : (ArrayList<Section>) sections) {
            if (section.getSectionType().isWeibo()) {
                weiboSections.add(section);
                // Removing the type here records it as present, so no placeholder is added for it.
                defaultWeiboTypes.remove(section.getSectionType());
            }
        }

        for (SectionType type : (ArrayList<SectionType>) defaultWeiboTypes) {
            // add PELDEVO section only when user has logged in
            if (type == SectionType.PELDEVO) {
                if (!AuthUtils.isLoggedIn(context)) {
                    continue;
                }
            }
            Section section = new Section();
            section.setTitle(type.getName());
            section.setSectionType(type);
            weiboSections.add(section);
        }
        return weiboSections;
    }

    public final synchronized Section findSectionByType(SectionType type) {
        // Matches on the type's getOptSectionTypeValue rather than its own value and returns the
        // first top-level section with that value, or null.
        int optTypeValue = type.getOptSectionTypeValue();
        if (sections != null) {
            for (Section section : (ArrayList<Section>) sections) {
                if (section.getSectionType().getValue() == optTypeValue) {
                    return section;
                }
            }
        }
        return null;
    }

    /**
     * XIANGUORSS collects isXGReader sections and GOOGLEREADER collects isGGReader ones; any other
     * argument gives an empty list.
     */
    public final synchronized ArrayList getReaderSections(SectionType readerSectionType) {
        ArrayList readerSections = new ArrayList();
        for (Section section : (ArrayList<Section>) sections) {
            if ((section.getSectionType().isXGReader() && readerSectionType == SectionType.XIANGUORSS) ||
                    (section.getSectionType().isGGReader() && readerSectionType == SectionType.GOOGLEREADER)) {
                readerSections.add(section);
            }
        }
        return readerSections;
    }

    public final synchronized Section getSectionAt(int index) {
        // Out-of-range indexes are clamped instead of throwing: with three sections, index 5
        // returns the third and index -1 the first, while an empty list returns null.
        if (sections.size() == 0) {
            return null;
        }

        if (index >= sections.size()) {
            index = sections.size() - 1;
        }

        if (index < 0) {
            index = 0;
        }

        return (Section) sections.get(index);
    }

    public final int indexOfSection(String sectionId, int type) {
        if (sections.size() > 0) {
            for (int i = 0; i < sections.size(); i++) {
                Section section = (Section) sections.get(i);
                if (section.getId().equals(sectionId)
                        && section.getSectionType().value == type) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 获取热点section
     */
    public final HotSection getHotSection() {
        // Created on demand, so callers always get a non-null HotSection even when none was
        // stored.
        if (this.hotSection == null) {
            this.hotSection = new HotSection();
        }
        return this.hotSection;
    }
}
