/*
 * Serializable account record: user id, login name, password, avatar, screen name, the section
 * type and id it belongs to, a paging cursor and a flag marking the account as valid. equals and
 * hashCode both depend only on userId, so two records with the same id count as the same user in
 * hash-based collections.
 */
package com.peldevo.tv.model;

import java.io.Serializable;

public class UserInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    private String userId;
    private String userName;

    private String password;
    private String avatar;
    private SectionType sectionType;
    private String sectionId;
    private String screenName;
    private int cursorId;// 分页参数
    private boolean isAlive; // 用户帐号是否有效
    
    public String getUserId() {
        return userId;
    }
    
    public String getUserName() {
        return userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
    
    public String getSectionId() {
        return sectionId;
    }
    
    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
    
    public String getScreenName() {
        return screenName;
    }
    
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }
    
    public SectionType getSectionType() {
        return sectionType;
    }
    
    public void setSectionType(SectionType sectionType) {
        this.sectionType = sectionType;
    }
    
    public int getCursorId() {
        return cursorId;
    }
    
    public void setCursorId(int cursorId) {
        this.cursorId = cursorId;
    }
    
    @Override
    public boolean equals(Object object) {
        // Expects another UserInfo and a non-null userId on this object. An argument of any other
        // type makes the cast throw ClassCastException.
        UserInfo user = (UserInfo) object;
        return userId.equals(user.getUserId());
    }
    
    @Override
    public int hashCode() {
        // Parses userId as a decimal int, so the id must be numeric text within int range.
        // Example: "12345" hashes to 12345. Equal ids give equal hashes, which matches equals.
        return Integer.parseInt(userId);
    }
    
    public boolean isAlive() {
        return isAlive;
    }
    
    public void setAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }
}
