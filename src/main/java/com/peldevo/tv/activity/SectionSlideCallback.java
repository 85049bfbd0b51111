/*
 * Forwards the section-loaded callback to the slide activity, which then reloads its section.
 */
package com.peldevo.tv.activity;

final class SectionSlideCallback
  implements SectionLoadCallback
{
  final SectionSlideActivity activity;

  SectionSlideCallback(SectionSlideActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onSectionLoaded() {
    this.activity.reloadSection();
  }
}
