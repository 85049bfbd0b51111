/*
 * Wraps another Section, forwarding id, avatar, screen name, type, topic tags and sub-sections to
 * it while taking its title from a separately set tag name. The constructor unwraps a
 * ComplexSection argument one level, so the stored section is the inner section of that wrapper.
 */
package com.peldevo.tv.model;

import java.util.ArrayList;

public class ComplexSection extends Section {
  private static final long serialVersionUID = 6987752471846944025L;
  
  private Section section;
  private String tagId;
  private String tagName;
  
  public ComplexSection(Section section) {
    if (section instanceof ComplexSection) {
      this.section = ((ComplexSection)section).getSection();
    } else {
      this.section = section;
    }
  }
  
  public Section getSection() {
    return section;
  }

  @Override
  public String getTitle() {
    // Returns null until setTagName is called; the wrapped section's own title is not used.
    return getTagName();
  }

  /**
   * Inherited getFirstSectionId and getSecondSectionId call this, so they split the wrapped
   * section's id.
   */
  @Override
  public String getId() {
    return section.getId();
  }

  @Override
  public String getAvatar() {
    return section.getAvatar();
  }

  @Override
  public String getScreenName() {
    return section.getScreenName();
  }

  @Override
  public SectionType getSectionType() {
    return section.getSectionType();
    
  }
  @Override
  public String[] getTopicTagIds() {
    return section.getTopicTagIds();
  }

  @Override
  public String[] getTopicTagNames() {
    return section.getTopicTagNames();
  }

  @Override
  public ArrayList getSubSectionList() {
    return section.getSubSectionList();
  }

  public String getTagId() {
    return tagId;
  }

  public String getTagName() {
    return tagName;
  }
  
  public void setTagId(String tagId) {
    this.tagId = tagId;
  }

  public void setTagName(String tagName) {
    this.tagName = tagName;
  }
}
