/*
 * Holds one paged section's items and paging position, and derives the cursor ids used to load
 * newer items (from the first item) and older items (from the last item). addItems appends at the
 * end, while addNewItems puts items at the front and then trims the list to a requested size. TAG
 * sections, and for addNewItems also reader sections, drop items whose item id is already present.
 * The item list is created lazily on the first add, and getItem and getItemCount return null or 0
 * while it is still unset. sectionType must be set before getSinceId or addNewItems runs on a
 * non-empty list, because both call methods on it.
 */
package com.peldevo.tv.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 分页的section，用来记录section的分页位置等等
 */
public class SectionData implements Serializable{
    private static final long serialVersionUID = 1L;
    
    private String sectionId;
    private SectionType sectionType;
    private int pagingStartPos = 0;
    private int pagingStartPage = 0;
    /**
     * Raw map held exactly as passed to setPages; nothing in this class reads it.
     */
    private HashMap pages;
    /**
     * Current page number, set only through setPage.
     */
    private int page;
    /**
     * Raw list of Item; addNewItems fills the front and addItems extends the end.
     */
    private List items;
    
    /**
     * Returns null when there are no items or the type is HOT_SECTION; otherwise the first item
     * supplies the id, by type. KAIXIN gets "-1", RENREN gets "0", reader types get the item time
     * as text, favorites get favTime, and all others get the cursor id. Example: a LOCAL_FAVORITE
     * section whose first item has favTime 1500 returns "1500".
     */
    public String getSinceId() {
        String retSinceId = null;
        if (items != null && !items.isEmpty() && sectionType != SectionType.HOT_SECTION) {
            Item firstItem = (Item) items.get(0);
            String cursorId = firstItem.getCursorId();
            if ((sectionType == SectionType.KAIXIN)) {
                retSinceId = "-1";
            }else if (sectionType == SectionType.RENREN) {
                retSinceId = "0";
            }else if (sectionType.isGGReader()) {
                retSinceId = "" + firstItem.getTime();
            }else if ((sectionType == SectionType.LOCAL_FAVORITE) || sectionType == SectionType.CLOUD_FAVORITE) {
                retSinceId = String.valueOf(firstItem.getFavTime());
            }else {
                retSinceId = cursorId;
            }
        }
        return retSinceId;
    }
    
    /**
     * Writes onto the first item's cursor id and does nothing on an empty list; getSinceId reads
     * it back only for types that fall to its last branch.
     */
    public void setSinceId(String sinceId) {
        if (items != null && !items.isEmpty()) {
            Item firstItem = (Item) items.get(0);
            firstItem.setCursorId(sinceId);
        }
    }
    
    /**
     * Unlike getSinceId, HOT_SECTION is not excluded here; favorites use the last item's favTime
     * and other types use its cursor id.
     */
    public String getMaxId() {
        String retMaxId = null;
        if (items != null && !items.isEmpty()) {
            Item lastItem = (Item) items.get(items.size() - 1);
            if ((sectionType == SectionType.LOCAL_FAVORITE) || sectionType == SectionType.CLOUD_FAVORITE) {
                retMaxId = String.valueOf(lastItem.getFavTime());
            }else {
                retMaxId = lastItem.getCursorId();
            }
        }
        return retMaxId;
    }
    
    public String getSectionId() {
        return sectionId;
    }
    
    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
    
    /**
     * Null or empty input is ignored. For TAG, ids already in the list are collected first, and
     * each new id is added to the set as it is accepted, so repeats inside moreItems are also
     * dropped. Example: existing ids {a,b} and more [b,c,c] append c once. Other types append
     * everything, duplicates included.
     */
    public void addItems(List moreItems) {
        if (moreItems != null && !moreItems.isEmpty()) {
            if (items == null) {
                items = new ArrayList();
            }
            
            if (sectionType == SectionType.TAG) { // tag需要删除重复的项
                HashSet itemIdSet = new HashSet();
                Iterator itr = items.iterator();
                Item tmpItem;
                while (itr.hasNext()) {
                    tmpItem = (Item) itr.next();
                    itemIdSet.add(tmpItem.getItemId());
                }
                
                itr = moreItems.iterator();
                while (itr.hasNext()) {
                    tmpItem = (Item) itr.next();
                    if (!itemIdSet.contains(tmpItem.getItemId())) {
                        itemIdSet.add(tmpItem.getItemId());
                        items.add(tmpItem);
                    }
                }
            }else {
                items.addAll(moreItems);
            }
        }
    }
    
    /**
     * In the de-duplicating branch newItems must be non-null, and that caller-supplied list is
     * modified and becomes the stored list. Old items whose id is not among the new ones are
     * appended after it, so new entries win and come first. Other types insert newItems at index
     * 0.
     */
    public void addNewItems(List newItems, int count) {
        if (items == null) {
            items = new ArrayList();
        }
        
        if (sectionType == SectionType.TAG || sectionType.isGGReader()) { //tag 需要删除重复的项
            HashSet itemIdSet = new HashSet();
            Iterator itr = newItems.iterator();
            while (itr.hasNext()) {
                Item tmpItem = (Item) itr.next();
                itemIdSet.add(tmpItem.getItemId());
            }
            
            itr = items.iterator();
            Item tmpItem = null;
            while (itr.hasNext()) {
                tmpItem = (Item) itr.next();
                if (!itemIdSet.contains(tmpItem.getItemId())) {
                    newItems.add(tmpItem);
                }
            }
            
            items = newItems;
        }else {
            items.addAll(0, newItems);
        }
        
        int itemCount = items.size();
        // Removes from the end until the size equals count. Example: 8 items and count 5 remove
        // indexes 7, 6 and 5. When the list is already shorter than count the loop body never
        // runs, and a count of 0 clears the list.
        if (itemCount != count) {
            for (int i = itemCount - 1; i > count - 1; i--) {
                items.remove(i);
            }
        }
    }
    
    public int getPagingStartPos() {
        return pagingStartPos;
    }
    
    public void setPagingStartPos(int pagingStartPos) {
        this.pagingStartPos = pagingStartPos;
    }
    
    public int getPage() {
        return page;
    }
    
    public int getItemCount() {
        int itemCount;
        if (items != null) {
            itemCount = items.size();
        }else {
            itemCount = 0;
        }
        return itemCount;
    }
    
    /**
     * Returns null for any out-of-range position instead of throwing.
     */
    public Item getItem(int pos) {
        Item item = null;
        if (items != null && pos >= 0 && pos < items.size() && items.size() > 0) {
            item = (Item) items.get(pos);
        }
        return item;
    }
    
    public HashMap getPages() {
        return pages;
    }
    
    public void setPages(HashMap pages) {
        this.pages = pages;
    }
    
    public void setPagingStartPage(int startPage) {
        this.pagingStartPage = startPage;
    }
    
    public int getPagingStartPage() {
        return pagingStartPage;
    }
    
    /**
     * Stores the given list by reference, so later changes through either reference are shared.
     */
    public void setItems(List items) {
        this.items = items;
    }
    
    public List getItems() {
        return items;
    }
    
    public void setPage(int page) {
        this.page = page;
    }
    
    public void setSectionType(SectionType sectionType) {
        this.sectionType = sectionType;
    }
    
    public SectionType getSectionType() {
        return sectionType;
    }
}
