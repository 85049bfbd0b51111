/*
 * Holds a feed section's identity, display and cover data, login details, update flags and topic
 * metadata. Its id may join two ids with '$', which getFirstSectionId and getSecondSectionId split
 * through getId, so a subclass overriding getId has its own id split. For TOPIC sections the cover
 * image is derived from topicImage rather than the stored cover image.
 */
package com.peldevo.tv.model;

import com.peldevo.tv.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Section implements Serializable {
  private static final long serialVersionUID = 1L;
  
  private String id;
  private String beingsId;
  private String title;
  private String avatar;
  private boolean updating;
  private boolean viewing;
  /**
   * Read by getCoverItemImage, where TOPIC switches the cover source.
   */
  private SectionType sectionType;
  private String coverItemTitle;
  private String coverItemContent;
  private String coverItemImage;
  private String loginUserName;
  private String loginPassword;
  private String screenName;
  /**
   * Defaults to true, so picture download stays enabled until turned off.
   */
  private boolean enablePictureDownload = true;
  private boolean toUpdate;
  private SectionKind kind;
  private String[] topicTagNames;
  private String[] topicTagIds;
  private boolean isAlive = false;
  /**
   * Raw list; its element type is not fixed here.
   */
  private ArrayList subSetionList;
  private String topicImage;
  private String topicDescription;

  /**
   * Splits at the first '$': "a$b$c" gives "a", an id without '$' is returned whole; the id must
   * be non-null.
   */
  public String getFirstSectionId() {
    String sectionId = getId();
    if (sectionId.contains("$")) {
      return sectionId.substring(0, sectionId.indexOf("$"));
    }
    return sectionId;
  }

  /**
   * Returns everything after the first '$', so "a$b$c" gives "b$c", and null when there is no '$'.
   */
  public String getSecondSectionId() {
    String sectionId = getId();
    if (sectionId.contains("$")) {
      return sectionId.substring(sectionId.indexOf("$") + 1);
    }
    return null;
  }

  public String getBeingsId() {
    return beingsId;
  }

  public String getTitle() {
    return title;
  }

  public String getAvatar() {
    return avatar;
  }

  public boolean isUpdating() {
    return updating;
  }

  public boolean isViewing() {
    return viewing;
  }

  public SectionType getSectionType() {
    return sectionType;
  }

  public void setBeingsId(String beingsId) {
    this.beingsId = beingsId;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setUpdating(boolean updating) {
    this.updating = updating;
  }

  public void setViewing(boolean viewing) {
    this.viewing = viewing;
  }

  public void setSectionType(SectionType type) {
    this.sectionType = type;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getCoverItemTitle() {
    return coverItemTitle;
  }

  public void setCoverItemTitle(String coverItemTitle) {
    this.coverItemTitle = coverItemTitle;
  }

  public String getCoverItemContent() {
    return coverItemContent;
  }
  
  /**
   * For TOPIC sections builds a proxy URL bounded to height 300 from topicImage, ignoring whatever
   * setCoverItemImage stored; every other type returns coverItemImage.
   */
  public String getCoverItemImage() {
    return sectionType == SectionType.TOPIC ? "http://proxy.example/proxyImg.php?u=" + StringUtils.urlEncode(topicImage) + "&h=300" : coverItemImage;
  }

  public void setCoverItemContent(String coverItemContent) {
    this.coverItemContent = coverItemContent;
  }

  public void setCoverItemImage(String coverItemImage) {
    this.coverItemImage = coverItemImage;
  }

  public String getLoginUserName() {
    return loginUserName;
  }

  public void setLoginUserName(String loginUserName) {
    this.loginUserName = loginUserName;
  }

  public String getLoginPassword() {
    return loginPassword;
  }

  public void setLoginPassword(String loginPassword) {
    this.loginPassword = loginPassword;
  }

  public String getScreenName() {
    return screenName;
  }

  public void setScreenName(String screenName) {
    this.screenName = screenName;
  }

  public boolean isEnablePictureDownload() {
    return enablePictureDownload;
  }

  public void setEnablePictureDownload(boolean enablePictureDownload) {
    this.enablePictureDownload = enablePictureDownload;
  }

  public boolean isToUpdate() {
    return toUpdate;
  }

  public void setToUpdate(boolean toUpdate) {
    this.toUpdate = toUpdate;
  }

  public SectionKind getKind() {
    return kind;
  }

  public void setKind(SectionKind kind) {
    this.kind = kind;
  }
  
  public String[] getTopicTagNames() {
    return topicTagNames;
  }

  public String[] getTopicTagIds() {
    return topicTagIds;
  }

  public void setTopicTagNames(String[] topicTagNames) {
    this.topicTagNames = topicTagNames;
  }

  public void setTopicTagIds(String[] topicTagIds) {
    this.topicTagIds = topicTagIds;
  }

  /**
   * Returns the list stored by setSubSetionList as is; null until set.
   */
  public ArrayList getSubSectionList() {
    return subSetionList;
  }

  public void setSubSetionList(ArrayList subSetionList) {
    this.subSetionList = subSetionList;
  }

  public String getTopicImage() {
    return topicImage;
  }

  public void setTopicImage(String topicImage) {
    this.topicImage = topicImage;
  }

  public boolean getIsAlive() {
    return isAlive;
  }

  public void setIsAlive(boolean isAlive) {
    this.isAlive = isAlive;
  }

  public String getTopicDescription() {
    return topicDescription;
  }

  public void setTopicDescription(String topicDescription) {
    this.topicDescription = topicDescription;
  }
}
