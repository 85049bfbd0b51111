/*
 * Builds the list screen for one section group inside MoreActivity and reacts to item clicks. The
 * constructor inflates and themes the layout and attaches the click and key listeners. It picks a
 * grid adapter for social and user-defined groups and a simple adapter otherwise. The adapter and
 * the click handler share the same sub-group list, so a click position indexes straight into it. A
 * click starts an account or authorization flow, opens the custom-section screen, or toggles
 * whether the clicked sub-group is followed in SectionManager.
 */
package com.peldevo.tv.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.MoreSectionAdapter;
import com.peldevo.tv.adapter.SectionGridAdapter;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionGroup;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.AppUtils;
import com.peldevo.tv.util.ThemeManager;
import com.peldevo.tv.util.UiHelper;

import java.util.ArrayList;

public final class SectionGroupListController
  implements AdapterView.OnItemClickListener
{
  private View rootView;
  /**
   * Same list handed to the adapter, so list positions map one-to-one to its entries.
   */
  private ArrayList subGroups;
  private SectionGroup sectionGroup;
  private MoreActivity activity;
  private MoreSectionAdapter simpleAdapter;
  private SectionGridAdapter socialAdapter;
  private ThemeManager styler;

  public final View getRootView()
  {
    return this.rootView;
  }

  public SectionGroupListController(MoreActivity moreActivity, SectionGroup sectionGroup)
  {
    this.activity = moreActivity;
    this.sectionGroup = sectionGroup;
    this.rootView = View.inflate(moreActivity, R.layout.section_view, null);
    ListView listView = (ListView)this.rootView.findViewById(R.id.section_list);
    this.styler = ThemeManager.getInstance(this.activity);
    this.styler.setDividerTheme(this.activity, listView, R.drawable.divider);
    this.styler.setBackgroundTheme(this.activity, this.rootView, R.drawable.more_feature_background);
    listView.setOnItemClickListener(this);
    listView.setOnKeyListener(new ListKeyListener(this));
    this.subGroups = ((ArrayList)this.sectionGroup.getSubSectionGroupList());
    if ((sectionGroup.getSectionType() == SectionType.SOCIAL_GROUP) || (sectionGroup.getSectionType() == SectionType.USER_DEFINED)) {
      this.socialAdapter = new SectionGridAdapter(this.activity, this.subGroups);
      listView.setAdapter(this.socialAdapter);
    } else {
      this.simpleAdapter = new MoreSectionAdapter(this.activity, this.subGroups);
      listView.setAdapter(this.simpleAdapter);
    }
    // The list takes focus at once so key events reach it and its ListKeyListener without a touch
    // first.
    listView.setFocusable(true);
    listView.setFocusableInTouchMode(true);
    listView.requestFocus();
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    SectionGroup group = (SectionGroup)this.subGroups.get(position);
    SectionType type = group.getSectionType();
    // The clicked item's own type is checked before the parent group's type, so an account entry
    // opens registration whatever group it sits in.
    if (type == SectionType.PELDEVO_ACCOUNT) {
      UiHelper.startRegisterAccount(activity, "MoreActivity");
    } else if (sectionGroup.getSectionType() == SectionType.SOCIAL_GROUP) {
      UiHelper.startOAuth(activity, type.getValue());
    } else {
      if (sectionGroup.getSectionType() == SectionType.USER_DEFINED) {
        Intent intent = new Intent();
        // For QQ_DEFINED and SINA_DEFINED the custom screen needs the id of an existing section;
        // other types pass their custom interface type under "value" instead.
        if (group.getSectionType() != SectionType.QQ_DEFINED && group.getSectionType() != SectionType.SINA_DEFINED) {
          intent.putExtra("value", SectionType.getCustomInterfaceType(group.getSectionType().getValue()));
        } else {
          Section section = SectionManager.getInstance(activity).findSectionByType(group.getSectionType());
          if (section == null) {
            // not bound yet: authorize first
            Intent authIntent = new Intent(activity, OAuthActivity.class);
            authIntent.putExtra("value", group.getSectionType().getOptSectionTypeValue());
            // The method returns after starting authorization, so the custom-section screen is not
            // opened until a section of that type exists.
            activity.startActivityForResult(authIntent, 0);
            return;
          }
          intent.putExtra("section_id", section.getId());
        }
        intent.setClass(activity, AddCustomSectionActivity.class);
        activity.startActivity(intent);
        return;
      }
      // Only groups that are neither social nor user-defined reach here, so simpleAdapter was
      // created in the constructor. Following needs the network. A followed sub-group is removed
      // by its index in SectionManager and an unfollowed one is added, then the list is refreshed
      // to show the new state.
      if (!AppUtils.isNetworkAvailable(activity)) {
        activity.showToast(R.string.content_not_added);
      } else if (SectionManager.getInstance(activity).containsSection(group.getSectionId(), group.getSectionType())) {
        int index = SectionManager.getInstance(activity).indexOfSection(group.getSectionId(), group.getSectionType().getValue());
        SectionManager.getInstance(this.activity).removeSection(SectionManager.getInstance(this.activity).getSectionAt(index));
        this.simpleAdapter.notifyDataSetChanged();
        Toast.makeText(activity, "已取消关注", Toast.LENGTH_SHORT).show();
      } else {
        SectionManager.getInstance(this.activity).addGroupSection(group);
        this.simpleAdapter.notifyDataSetChanged();
        Toast.makeText(this.activity, "添加成功", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
