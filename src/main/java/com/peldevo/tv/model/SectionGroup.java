/*
 * Describes a section or group of sections shown to the user: id, title, avatar, type,
 * description, verification flag, and topic tag names, ids and image. Child SectionGroup objects
 * hang off it in a list, which makes a tree. The child list is created on first access, so
 * getSubSectionGroupList and addSubSectionGroup work even if the list was never set or was set to
 * null.
 */
package com.peldevo.tv.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分组
 */
public class SectionGroup implements Serializable {
    
    private static final long serialVersionUID = 1L;
    private String sectionId;
    private String title;
    private String avatar;
    private SectionType sectionType;
    /**
     * Raw list whose entries are the child SectionGroup objects passed to addSubSectionGroup.
     */
    private List subSectionGroupList;
    private String description;
    private boolean isVerified;
    /**
     * These arrays and topicTagIds are stored and returned by reference, so edits made to an array
     * after the set call are seen here.
     */
    private String[] topicTagNames;
    private String[] topicTagIds;
    private String topicImage;
    
    /**
     * Goes through the getter so that the list exists before the add.
     */
    public void addSubSectionGroup(SectionGroup subSectionGroup) {
        getSubSectionGroupList().add(subSectionGroup);
    }
    
    public String getSectionId() {
        return sectionId;
    }
    
    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
    
    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public SectionType getSectionType() {
        return sectionType;
    }
    
    public void setSectionType(SectionType sectionType) {
        this.sectionType = sectionType;
    }
    
    /**
     * Replaces a null list with a new empty ArrayList, so the result is never null and later adds
     * go into the stored list.
     */
    public List getSubSectionGroupList() {
        if (subSectionGroupList == null) {
            subSectionGroupList = new ArrayList();
        }
        return subSectionGroupList;
    }
    
    public void setSubSectionGroupList(List subSectionGroupList) {
        this.subSectionGroupList = subSectionGroupList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public boolean isVerified() {
        return isVerified;
    }

    /**
     * Static accessor that returns the serialVersionUID constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String[] getTopicTagNames() {
        return topicTagNames;
    }

    public String[] getTopicTagIds() {
        return topicTagIds;
    }

    public String getTopicImage() {
        return topicImage;
    }

    public void setTopicTagNames(String[] topicTagNames) {
        this.topicTagNames = topicTagNames;
    }

    public void setTopicTagIds(String[] topicTagIds) {
        this.topicTagIds = topicTagIds;
    }

    public void setTopicImage(String topicImage) {
        this.topicImage = topicImage;
    }
}
