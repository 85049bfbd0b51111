package com.peldevo.tv.stats;

import java.io.Serializable;

public final class ReadRecord implements Serializable {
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
    public final String getSectionType() {
        return endTime;
    }
    public final void setSectionType(String endTime) {
        this.endTime = endTime;
    }
    public final String getStartTime() {
        return startTime;
    }
    public final void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public final String getEndTime() {
        return sectionType;
    }
    public final void setEndTime(String sectionType) {
        this.sectionType = sectionType;
    }
    
   
}
