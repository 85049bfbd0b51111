/*
 * Serializable record of the topic an article belongs to: id, title, image, description, and
 * arrays of tag ids and tag names, each set and read through plain accessors with no validation,
 * so any field may be null until set.
 */
package com.peldevo.tv.model;

import java.io.Serializable;

/**
 * 话题信息，挂在属于话题的文章上
 */
public class TopicItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String topicId;
    private String topicTitle;
    private String topicImage;
    private String topicDescription;
    /**
     * Nothing ties topicTagIds to topicTagNames; the code does not check that the two arrays have
     * the same length.
     */
    private String[] topicTagIds;
    private String[] topicTagNames;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicImage() {
        return topicImage;
    }

    public void setTopicImage(String topicImage) {
        this.topicImage = topicImage;
    }

    public String getTopicDescription() {
        return topicDescription;
    }

    public void setTopicDescription(String topicDescription) {
        this.topicDescription = topicDescription;
    }

    public String[] getTopicTagIds() {
        return topicTagIds;
    }

    /**
     * Keeps the caller's array itself, so changes made to it later show through getTopicTagIds;
     * the same holds for the tag names.
     */
    public void setTopicTagIds(String[] topicTagIds) {
        this.topicTagIds = topicTagIds;
    }

    public String[] getTopicTagNames() {
        return topicTagNames;
    }

    public void setTopicTagNames(String[] topicTagNames) {
        this.topicTagNames = topicTagNames;
    }
}
