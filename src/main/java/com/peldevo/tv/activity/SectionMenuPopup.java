/*
 * Shows a themed popup window under an anchor view, holding a ViewFlipper of panels for the
 * activity's section. The constructor sizes the window from GridLayoutHelper for the current
 * orientation and adds a first panel chosen by section type. Panels can then push deeper views
 * with showView and pop them with hideView, which animate in opposite directions. dismiss closes
 * the window.
 */
package com.peldevo.tv.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.peldevo.tv.R;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.GridLayoutHelper;
import com.peldevo.tv.util.ThemeManager;

public final class SectionMenuPopup
{
  private PopupWindow popupWindow = null;
  private ViewFlipper flipper;
  private SectionSlideActivity activity;

  /**
   * Pushes a view: appends it after the current child and slides it in from the right while the
   * current one leaves to the left.
   */
  public final void showView(View view)
  {
    Animation inAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.side_right_in);
    Animation outAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.side_left_out);
    this.flipper.addView(view);
    this.flipper.setInAnimation(inAnimation);
    this.flipper.setOutAnimation(outAnimation);
    this.flipper.showNext();
  }

  public final void hideView(View view)
  {
    Animation outAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.side_right_out);
    Animation inAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.side_left_in);
    this.flipper.setInAnimation(inAnimation);
    this.flipper.setOutAnimation(outAnimation);
    // Flipping back happens before removal, so the view being removed is no longer the displayed
    // child.
    this.flipper.showPrevious();
    this.flipper.removeView(view);
  }

  public final void dismiss() {
    if (this.popupWindow != null)
      this.popupWindow.dismiss();
  }

  public SectionMenuPopup(SectionSlideActivity activity, View anchor) {
    this.activity = activity;
    ThemeManager styler = ThemeManager.getInstance(this.activity);
    if (this.popupWindow == null) {
      LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View mainLayout = inflater.inflate(R.layout.section_content_window, null);
      styler.setBackgroundTheme(this.activity, mainLayout, R.drawable.window);
      this.flipper = ((ViewFlipper)mainLayout.findViewById(R.id.section_window_container));
      this.popupWindow = new PopupWindow(mainLayout, GridLayoutHelper.getItemWidth(this.activity, this.activity.getResources().getConfiguration().orientation), GridLayoutHelper.getItemHeight(this.activity, this.activity.getResources().getConfiguration().orientation));
      // Reader types get a folder view; isWeibo, isWeiboDefined and NORMAL types get a slide
      // popup; TOPIC gets a tag panel and GROUP a sub-section view. Any other type leaves the
      // flipper empty.
      SectionType sectionType = this.activity.getSection().getSectionType();
      if (sectionType.isReader()) {
        SectionFolderView folderView = new SectionFolderView(this.activity, this);
        this.flipper.addView(folderView.getView());
      } else if ((sectionType.isWeibo()) || (sectionType.isWeiboDefined()) || (sectionType == SectionType.NORMAL)) {
        SectionSlidePopup slidePopup = new SectionSlidePopup(this.activity, this);
        this.flipper.addView(slidePopup.getView());
      } else if (sectionType == SectionType.TOPIC) {
        TopicTagPanel tagPanel = new TopicTagPanel(this.activity);
        this.flipper.addView(tagPanel.getView());
      } else if (sectionType == SectionType.GROUP) {
        SubSectionView subsectionView = new SubSectionView(this.activity);
        this.flipper.addView(subsectionView.getRootView());
      }
    }

    this.popupWindow.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rounded_corners_pop));
    // A focusable popup takes key events itself, so D-pad keys drive the panel lists rather than
    // the activity behind.
    this.popupWindow.setFocusable(true);
    this.popupWindow.update();
    // The negative vertical offset pulls the window up by the separator-line margin, so it
    // overlaps the anchor's bottom by that many pixels.
    this.popupWindow.showAsDropDown(anchor, 0, -1 * activity.getResources().getDimensionPixelSize(R.dimen.section_seperate_line_marginbottom));
  }
}
