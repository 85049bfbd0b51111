/*
 * Serializable holder for one reader folder or channel: id, name, unread count, a folder flag and
 * a list of children, each kept by a plain getter and setter with no checks, so any field may be
 * null until set.
 */
package com.peldevo.tv.model;

import java.io.Serializable;
import java.util.List;

/**
 * 阅读器的目录或频道。有子列表的是目录，子列表的第一项是目录自身
 */
public class Folder implements Serializable {
    private static final long serialVersionUID = 1L;
    private String folderId;
    private String folderName;
    private String unReadNum;
    private boolean isFolder;
    /**
     * Raw List, so the code fixes no element type; the setter stores the caller's list itself, and
     * the getter returns that same reference, not a copy.
     */
    private List subFolderList;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(String unReadNum) {
        this.unReadNum = unReadNum;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    public List getSubFolderList() {
        return subFolderList;
    }

    public void setSubFolderList(List subFolderList) {
        this.subFolderList = subFolderList;
    }
}
