/*
 * Builds the account management panel for RegisterAccountActivity. It inflates the profile layout,
 * fills the avatar and screen name from stored preferences, lists the account sub-groups and
 * applies theme backgrounds and text colours. Tapping a list row toggles whether the section store
 * holds a section of that row's type: it removes the existing one, or adds one built from the
 * stored login values. One type is routed through the activity's confirmation dialog instead of
 * being removed at once. The back icon returns through the activity. The logout button opens a
 * confirmation dialog whose positive button hands off to LogoutClickListener, which reads the
 * activity and store fields kept here.
 */
package com.peldevo.tv.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.adapter.SectionListAdapter;
import com.peldevo.tv.data.SectionGroupFetcher;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionGroup;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.AppUtils;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.ThemeManager;

import java.util.ArrayList;

public final class AccountPanel implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View view;
	/**
	 * Rows of the list, in adapter order. onItemClick casts the entry at the clicked position to
	 * SectionGroup, so positions must line up with what SectionListAdapter shows.
	 */
	private ArrayList sections;
	private SectionListAdapter sectionAdapter;
	/**
	 * Package-visible so LogoutClickListener and LogoutThread can reach the activity and the
	 * section store after logout is confirmed.
	 */
	RegisterAccountActivity activity;
	SectionManager store;
	
	public AccountPanel(RegisterAccountActivity activity) {
		this.activity = activity;
		this.sections = SectionGroupFetcher.getAccountSubGroups();
		this.view = View.inflate(activity, R.layout.profile_panel, null);
		this.store = SectionManager.getInstance(activity);
		
		TextView title = (TextView) view.findViewById(R.id.title_textview);
		title.setText(R.string.account_management);
		
		ImageView backButton = (ImageView) view.findViewById(R.id.title_icon);
		backButton.setOnClickListener(this);
		
		ImageView avatarImageView = (ImageView) view.findViewById(R.id.avatar);
		// Null when no avatar or screen name has been saved. Both values are passed straight to
		// the image loader and the text view.
		String avatar = Preferences.getStringOr("peldevo_user_avatar", null, activity);
		TextView screenNameView = (TextView) view.findViewById(R.id.screen_name);
		String peldevoScreenName = Preferences.getStringOr("peldevo_screen_name", null, activity);
		ListView list = (ListView) view.findViewById(R.id.sections);
		list.setOnItemClickListener(this);
		
		view.findViewById(R.id.logout_button).setOnClickListener(this);
		
		ImageLoader.display(avatar, avatarImageView);
		screenNameView.setText(peldevoScreenName);
		
		sectionAdapter = new SectionListAdapter(activity, sections);
		list.setAdapter(sectionAdapter);

        ThemeManager themeManager = activity.getThemeManager();
        ImageView imageView = (ImageView) view.findViewById(R.id.shadow);
        themeManager.setBackgroundTheme(activity, imageView, R.drawable.logo_account_frame);
        
        themeManager.setBackgroundTheme(activity, view.findViewById(R.id.logout_button), R.drawable.setting_item_bg_main);
        themeManager.setTextTheme(activity, (TextView) view.findViewById(R.id.screen_name), R.color.text_normal);
        themeManager.setTextTheme(activity, (TextView) view.findViewById(R.id.title_textview), R.color.title_text);
        themeManager.setBackgroundTheme(activity, view.findViewById(R.id.sections), R.drawable.main_listview_bg);
        themeManager.setBackgroundTheme(activity, view.findViewById(R.id.avatar_layout), R.drawable.main_listview_bg);
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		SectionGroup item = (SectionGroup) sections.get(position);
		SectionType sectionType = item.getSectionType();
		// The row is already subscribed, so the tap removes its section rather than adding a
		// duplicate.
		if (store.hasSectionOfType(sectionType)) {
			// Removal of this type goes through the activity's confirmation dialog, which receives
			// the adapter. Every other type is removed immediately.
			if (sectionType == SectionType.XIANGUORSS) {
				activity.showConfirmDialog(sectionAdapter, sectionType);
			} else {
				Section section = store.findSectionByType(item.getSectionType());
				store.removeSection(section);
			}
			// Redraws the rows so their subscribed state reflects the change.
			sectionAdapter.notifyDataSetChanged();
		} else {
			// The new section uses the stored auth value as its id and copies the stored avatar
			// and screen name. Each of these is null when not saved.
			Section section = new Section();
			SectionType type = item.getSectionType();
			section.setId(Preferences.getStringOr("peldevo_auth", null, this.activity));
			section.setSectionType(type);
			section.setTitle(type.getName());
			section.setAvatar(Preferences.getStringOr("peldevo_user_avatar", null, this.activity));
			section.setScreenName(Preferences.getStringOr("peldevo_screen_name", null, this.activity));
			SectionManager.getInstance(this.activity).addSection(section);
			sectionAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_icon: {
            activity.onBackPressed();
            break;
        }
		case R.id.logout_button: {
			String title = "退出星云帐号？";
			String msg = "通过再次登录您的星云帐号，您可以继续阅读您关注的频道。";
			AlertDialog dialog = AppUtils.createAlertDialogBuilder(activity)
					.setTitle(title)
					.setMessage(msg)
					.setPositiveButton("退出", new LogoutClickListener(this))
					.setNegativeButton("取消", null)
					.create();
			
			dialog.show();
	        
			// The dialog's buttons and message view exist only after show(), so the text size of
			// 25 is applied afterwards.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(25);
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(25);
			TextView textMessage = (TextView) dialog.getWindow().findViewById(android.R.id.message);
	        textMessage.setTextSize(25);
			break;
		}
		}
	}

	public final View getView() {
		return view;
	}
}
