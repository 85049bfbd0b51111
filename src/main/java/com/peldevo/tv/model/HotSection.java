/*
 * A Section preset with the fixed id "hotsection", type HOT_SECTION and that type's name as its
 * title.
 */
package com.peldevo.tv.model;

import java.io.Serializable;

public class HotSection extends Section implements Serializable {
  private static final long serialVersionUID = -5252428050360687356L;

  public HotSection() {
    setId("hotsection");
    setSectionType(SectionType.HOT_SECTION);
    setTitle(SectionType.HOT_SECTION.getName());
  }
}
