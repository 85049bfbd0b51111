/*
 * Serializable holder for one reading session: the article id, the section type and the start and
 * end times, all as strings. ReadRecordCache fills it with whole seconds and serializes lists of
 * it to its cache file.
 */
package com.peldevo.tv.stats;

import java.io.Serializable;

public final class ReadRecord implements Serializable {
	// stored records keep these field names: endTime holds the start and startTime the end
	private String articleId;
	private String endTime;
	private String startTime;
    private String sectionType;
    
    
	public final String getArticleId() {
        return articleId;
    }
    public final void setArticleId(String articleId) {
        this.articleId = articleId;
    }
    /**
     * Start and end stay consistent for callers because each getter reads the same field its
     * setter writes.
     */
    public final String getStartTime() {
        return endTime;
    }
    public final void setStartTime(String startTime) {
        this.endTime = startTime;
    }
    public final String getEndTime() {
        return startTime;
    }
    public final void setEndTime(String endTime) {
        this.startTime = endTime;
    }
    public final String getSectionType() {
        return sectionType;
    }
    public final void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }
    
   
}
