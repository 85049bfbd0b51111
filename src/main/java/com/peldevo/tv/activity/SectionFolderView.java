/*
 * Builds the folder list shown in the section menu popup. The constructor inflates and themes the
 * list, gives it an empty view holding a progress bar and tip text, then starts FolderLoadTask,
 * which fills listView, adapter, emptyText and progressBar through package access. A tap on a
 * folder with sub-folders pushes a FolderPickerView into the popup. A tap on a leaf builds a new
 * Section for it and hands that to the activity.
 */
package com.peldevo.tv.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.FolderAdapter;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Folder;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.ThemeManager;

public final class SectionFolderView implements
		AdapterView.OnItemClickListener {
	SectionSlideActivity activity;
	private SectionMenuPopup menuPopup;
	private View view;
	ListView listView;
	TextView emptyText;
	ProgressBar progressBar;
	FolderAdapter adapter;
	private String sectionId;

	public SectionFolderView(SectionSlideActivity slideActivity,
			SectionMenuPopup menuPopup) {
		super();
		this.activity = slideActivity;
		SectionType sectionType = slideActivity.getSection()
				.getSectionType();
		// Requires SectionManager to hold a section of this type, since getId is called on the
		// result directly; this id prefixes every folder section built below.
		this.sectionId = SectionManager.getInstance(slideActivity)
				.findSectionByType(sectionType).getId();
		this.menuPopup = menuPopup;

		view = View.inflate(slideActivity,
				R.layout.section_folder_view, null);

		listView = (ListView) view
				.findViewById(R.id.section_menu_folder_listview);
		listView.setOnItemClickListener(this);

		ViewGroup parent = (ViewGroup) listView.getParent();
		View empty = this.activity.getLayoutInflater().inflate(
				R.layout.empty_view, null);
		// setEmptyView does not add the view to the hierarchy, so it is placed in the list's
		// parent here; it stays visible while the list has no items.
		parent.addView(empty);

		listView.setEmptyView(empty);
		emptyText = (TextView) empty.findViewById(R.id.empty_text);
		progressBar = (ProgressBar) empty.findViewById(R.id.empty_progress);

		ThemeManager themeManager = ThemeManager.getInstance(this.activity);
		themeManager.setBackgroundTheme(this.activity, view,
				R.drawable.menu_popup_bg);
		themeManager.setTextTheme(this.activity, emptyText,
				R.color.alert_dialog_content_color);

		// The default theme keeps its own divider drawable; other themes use cover_line with a 2
		// px divider height.
		if (themeManager.isDefaultTheme()) {
			int resId = R.drawable.section_menu_item_divider;
			themeManager.setDividerTheme(this.activity, listView, resId);
		} else {
			themeManager.setDividerTheme(this.activity, listView,
					R.drawable.cover_line);
			listView.setDividerHeight(2);
		}

		new FolderLoadTask(this).execute(new String[0]);
	}

	public View getView() {
		return view;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter is set by FolderLoadTask before any rows exist to click.
		final Folder folder = (Folder) adapter.getItem(position);

		if (folder.getSubFolderList() != null) {
			View rootView=new FolderPickerView(activity, folder, menuPopup).getRootView();
			menuPopup.showView(rootView);
		} else if (folder.getSubFolderList() == null) {
			String folderId = folder.getFolderId();
			String folderTitle = folder.getFolderName();
			boolean isFolder = folder.isFolder();
			Section section = new Section();
			// The id joins the account section id and the folder id with "$"; for example,
			// sectionId abc and folderId 42 give abc$42.
			section.setId(this.sectionId + "$" + folderId);
			section.setTitle(folderTitle);

			// Google Reader sections map to Google Reader folder or feed types; all others map to
			// the Peldevo types.
			if (activity.getSection().getSectionType().isGGReader()) {
				section.setSectionType(isFolder ? SectionType.GOOGLEREADERFOLDER
						: SectionType.GOOGLEREADERFEED);
			} else {
				section.setSectionType(isFolder ? SectionType.XIANGUOFOLDER
						: SectionType.XIANGUOFEED);
			}

			activity.loadSection(section);
		} else {
			Section section = activity.getSection();
			activity.loadSection(section);
		}

	}
}
