/*
 * Carries a section list together with its version string, as returned by a sync; both fields stay
 * null until set, and the list is held by reference.
 */
package com.peldevo.tv.model;

import java.util.ArrayList;

/**
 * 服务端频道更新返回的结果，包含最新频道列表版本号
 */
public class SyncResult {
    private String sectionListVersion;
    /**
     * Raw ArrayList; its element type is not fixed by this class.
     */
    private ArrayList sectionList;
    
    public String getSectionListVersion() {
        return sectionListVersion;
    }
    public ArrayList getSectionList() {
        return sectionList;
    }
    public void setSectionListVersion(String sectionListVersion) {
        this.sectionListVersion = sectionListVersion;
    }
    public void setSectionList(ArrayList sectionList) {
        this.sectionList = sectionList;
    }
}
