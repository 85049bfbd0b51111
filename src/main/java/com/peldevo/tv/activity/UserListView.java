/*
 * Builds a popup page that lists a user's friends or followers with paging. The constructor sets
 * up the list, the empty view and a "load more" footer. It then starts the first UserListLoader.
 * Later pages start from a footer click, through UserListMoreListener or onItemClick. Each of
 * these disables the footer before it starts a new loader. The loader reads and updates the
 * package-private fields here, above all offset, which goes up by 20 after each page with rows.
 * Tapping a user opens that user's section and closes the popup. The close button only hides this
 * page inside the popup.
 */
package com.peldevo.tv.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.UserListAdapter;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.UserInfo;
import com.peldevo.tv.util.ThemeManager;

public final class UserListView implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    SectionSlideActivity activity;
    private ThemeManager displayHelper;
    ListView listView;
    TextView emptyText;
    ProgressBar emptyProgress;
    View footerView;
    TextView footerText;
    ProgressBar footerProgress;
    Section section;
    /**
     * The number of users loaded so far. It is 0 until the first page with rows arrives, and
     * UserListLoader then adds 20 after each such page.
     */
    int offset = 0;
    UserListAdapter adapter;
    /**
     * true lists the people the user follows, and false lists the user's followers. The value also
     * chooses the title.
     */
    boolean following = false;

    private View rootView;
    private SectionMenuPopup menuPopup;

    public UserListView(SectionSlideActivity activity, SectionMenuPopup menuPopup, boolean following) {
        this.activity = activity;        
        this.displayHelper = activity.getThemeManager();
        this.menuPopup = menuPopup;
        this.section = activity.getSection();
        this.activity = activity;
        this.following = following;
        rootView = View.inflate(activity, R.layout.menu_folder, null);
        listView = (ListView) rootView.findViewById(R.id.scrollable_listview2);
        displayHelper.setDividerTheme(this.activity, listView, R.drawable.list_divider);
        listView.setOnItemClickListener(this);
        
        TextView title = (TextView) rootView.findViewById(R.id.submenu_title2);
        if (this.following) title.setText("关注");
        else title.setText("粉丝");
        
        ImageView closeButton = (ImageView) rootView.findViewById(R.id.submenu_close2);
        displayHelper.setBackgroundTheme(this.activity, closeButton, R.drawable.popup_close_button);
        displayHelper.setBackgroundTheme(this.activity, rootView, R.drawable.popup_bg);
        if (displayHelper.isDefaultTheme()) {
            displayHelper.setDividerTheme(this.activity, listView, R.drawable.list_divider);
        } else {
            displayHelper.setDividerTheme(this.activity, listView, R.drawable.list_divider_reader);
            listView.setDividerHeight(2);
        }
        closeButton.setOnClickListener(this);
        
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        View emptyView = inflater.inflate(R.layout.list_empty_view, null);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);

        emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyProgress = (ProgressBar) emptyView.findViewById(R.id.empty_progress);

        footerView = inflater.inflate(R.layout.list_footer_more, null);
        footerText = (TextView) footerView.findViewById(R.id.footer_text);
        footerText.setText(R.string.footerLoadMore);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_progress);
        footerView.setOnClickListener(new UserListMoreListener(this));

        // The footer is added before setAdapter, because older Android versions require this
        // order.
        listView.addFooterView(footerView);
        adapter = new UserListAdapter(this.activity);
        listView.setAdapter(adapter);
        // The first page is requested as soon as the page is built, starting at offset 0.
        new UserListLoader(this).execute(new String[0]);
    }

    public final View getRootView() {
        return rootView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click on the footer row loads the next page, and clicks on other rows are treated as
        // users.
        if (view.getId() == footerView.getId()) {
            footerView.setEnabled(false);
            new UserListLoader(this).execute(new String[0]);
        } else {
            UserInfo user = (UserInfo) adapter.getItem(position);
            // A null user does nothing. When a user is found, their section opens with their id,
            // screen name and state, and the popup closes.
            if (user != null) {
                SectionLoadTask.openSectionWithTitle(user.getSectionId(), user.getSectionType(), user.getUserId(), user.getScreenName(),
                        user.isAlive(), activity);
                menuPopup.dismiss();
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // The close button hides only this page through the popup and does not dismiss the popup
        // itself.
        menuPopup.hideView(this.rootView);
    }

}
