/*
 * Builds one popup page that lists the sub-folders of a folder and opens the one the user picks as
 * a new section. The constructor inflates the layout, wires the close button to
 * FolderPickerCloseListener, fills a FolderAdapter from the folder's sub-folder list, themes the
 * page and gives the list focus. When a row is clicked, onItemClick turns the picked folder into a
 * Section and passes it to the owning SectionSlideActivity. The popup that hosts rootView is given
 * to the constructor as callback, and FolderPickerCloseListener uses it to hide the page.
 */
package com.peldevo.tv.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.FolderAdapter;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Folder;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.ThemeManager;

import java.util.List;

public final class FolderPickerView implements AdapterView.OnItemClickListener {
    private String sectionId;
    private String folderId;
    private Folder folder;
    private SectionSlideActivity activity;
    private ListView listView;
    /**
     * Package-private so that FolderPickerCloseListener can ask the popup to hide rootView.
     */
    SectionMenuPopup callback;
    private TextView titleView;
    private FolderAdapter adapter;
    /**
     * Package-private so that FolderPickerCloseListener can pass it to the popup's hideView.
     */
    View rootView;

    public FolderPickerView(SectionSlideActivity activity, Folder folder, SectionMenuPopup callback) {
        this.activity = activity;
        SectionType sectionType = this.activity.getSection().getSectionType();
        SectionManager sectionStore = SectionManager.getInstance(activity);
        // The id of the stored section whose type matches the activity's current section. It
        // becomes the prefix of every section id that onItemClick builds.
        sectionId = sectionStore.findSectionByType(sectionType).getId();
        this.folder = folder;
        this.callback = callback;
        rootView = View.inflate(activity, R.layout.menu_folder, null);
        titleView = (TextView) rootView.findViewById(R.id.submenu_title2);
        ImageView closeButton = (ImageView) rootView.findViewById(R.id.submenu_close2);
        closeButton.setOnClickListener(new FolderPickerCloseListener(this));
        listView = (ListView) rootView.findViewById(R.id.scrollable_listview2);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        // Focus is requested here and again after theming, so key input goes to the folder list as
        // soon as the page is shown.
        listView.requestFocus();
        listView.setOnItemClickListener(this);
        List list = this.folder.getSubFolderList();
        adapter = new FolderAdapter(this.activity, list);
        listView.setAdapter(adapter);
        titleView.setText(this.folder.getFolderName());
        
        
        ThemeManager themeManager = ThemeManager.getInstance(this.activity);
        themeManager.setBackgroundTheme(this.activity, closeButton, R.drawable.popup_close_button);
        themeManager.setBackgroundTheme(this.activity, rootView, R.drawable.popup_bg);
        // The default theme keeps the list's own divider height. Every other theme uses the reader
        // divider and sets its height to 2 pixels.
        if (themeManager.isDefaultTheme()) {
            themeManager.setDividerTheme(this.activity, listView, R.drawable.list_divider);
        } else {
            themeManager.setDividerTheme(this.activity, listView, R.drawable.list_divider_reader);
            listView.setDividerHeight(2);
        }
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        listView.requestFocus();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picked row is read from the adapter by its position, so it matches the sub-folder
        // list given to FolderAdapter.
        Folder picked = (Folder) adapter.getItem(position);
        folderId = picked.getFolderId();
        String folderName = picked.getFolderName();
        boolean isFolder = picked.isFolder();
        Section section = new Section();
        // The new section id joins the parent section id and the folder id with "$". For example,
        // a sectionId of "s1" and a folderId of "f9" give "s1$f9".
        section.setId(sectionId + "$" + folderId);
        section.setTitle(folderName);
        // The section type follows the current section's reader family and whether the pick is a
        // folder or a single feed.
        if (activity.getSection().getSectionType().isGGReader()) {
            section.setSectionType(isFolder? SectionType.GOOGLEREADERFOLDER : SectionType.GOOGLEREADERFEED);
        } else {
            section.setSectionType(isFolder? SectionType.XIANGUOFOLDER : SectionType.XIANGUOFEED);
        }
        this.activity.loadSection(section);
    }
    
    public final View getRootView() {
        return rootView;
    }

}
