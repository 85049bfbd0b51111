/*
 * Shows the items of the current section one at a time in a PagedView, starting at the item the
 * caller picked, with favorite, comment, share, menu and paging actions on a bottom bar. A normal
 * launch reads the section and its pages from the app object and turns the intent's page number
 * and in-page position into one index over the flat item list. A launch flagged "fromwidget"
 * passes the intent to WidgetLoadTask; this class does not set currentItem, sectionData or the
 * gesture detector on that path, so the handlers check them for null. Volume keys, D-pad keys, key
 * 1 and the optional page buttons act on the current DetailView or on the pager. Leaving works out
 * the 1-based page that holds the current item and either returns it as a result or, for widget
 * launches, opens SectionSlideActivity at that page.
 */
package com.peldevo.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.DetailPagerAdapter;
import com.peldevo.tv.base.ScreenSize;
import com.peldevo.tv.data.FavoriteApi;
import com.peldevo.tv.data.FeedApi;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.ItemType;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionData;
import com.peldevo.tv.stats.ReadRecordCache;
import com.peldevo.tv.util.BrightnessUtils;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.ScreenUtils;
import com.peldevo.tv.util.StringUtils;
import com.peldevo.tv.util.ThemeManager;
import com.peldevo.tv.util.UiHelper;
import com.peldevo.widgets.PageActionListener;
import com.peldevo.widgets.PagedView;
import com.peldevo.widgets.PagedViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章详情页：用PagedView逐条显示当前栏目的条目
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Flat list of every item in the section, across all pages; it is a raw List, so elements are
     * cast to Item where they are used.
     */
    List items;
    Section section = null;
    SectionData sectionData = null;
    /**
     * Index into items, not into a page; loadFromIntent clamps it to the range 0 to items.size() -
     * 1.
     */
    int currentIndex;
    /**
     * loadSectionIfNeeded starts a NextPageTask only while this is false.
     */
    boolean nextPageLoading = false;
    Item currentItem;
    
    /**
     * Read again from the "fromwidget" extra on every create and new intent; it picks both the
     * loading path and the way finishWithPage leaves.
     */
    private boolean fromWidget = false;
    
    PagedView pagedView;
    DetailPagerAdapter pagerAdapter;

    private ImageView favIcon;
    private ImageView menuButton;
    private View commentIcon;
    private TextView titleView;
    private TextView pageText;
    private View bottomBar;
    private View progressView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_main);
        
        loadingView = findViewById(R.id.pageLoading);
        // Extra-large screens use the second bottom bar and hide the first. All bar icons are then
        // looked up inside whichever bar was chosen, so the rest of the class never checks the
        // screen size again.
        if (ScreenUtils.getScreenSize(this) == ScreenSize.XLARGE) {
            findViewById(R.id.bottom_bar).setVisibility(View.GONE);
            bottomBar = findViewById(R.id.bottom_bar_2);
        } else {
            findViewById(R.id.bottom_bar_2).setVisibility(View.GONE);
            bottomBar = findViewById(R.id.bottom_bar);
        }
        progressView = findViewById(R.id.progress_bar_view);
        favIcon = (ImageView)bottomBar.findViewById(R.id.img_bottom_favorite);
        menuButton = (ImageView)bottomBar.findViewById(R.id.img_settings);
        commentIcon = bottomBar.findViewById(R.id.img_to_comment);
        commentIcon.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.tv_detail_title);
        pageText = (TextView)findViewById(R.id.tv_detail_page);
        pagedView = (PagedView)findViewById(R.id.pagedView);
               
        bottomBar.findViewById(R.id.img_share).setOnClickListener(this);
        favIcon.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        
        Intent intent =  getIntent();
        fromWidget=intent.getBooleanExtra("fromwidget", false);
        // The widget path hides both indicators and leaves loading to the task; loadFromIntent is
        // not called here.
        if (fromWidget) {
            loadingView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.GONE);
            new WidgetLoadTask(this, intent).execute();
        } else {
            loadFromIntent(intent);
        }
    }
    
    void loadFromIntent(Intent intent) {
        section = app.getCurrentSection();
        sectionData = app.getCurrentSectionData();
        // With no section or no page list there is nothing to show, so the activity closes before
        // items or currentIndex are set.
        if (section == null || sectionData == null || sectionData.getPages() == null) {
            finish();
            return;
        }
        items = sectionData.getItems();
        // "page" is a 0-based index into getPages(); "position" indexes into that page only.
        int pageNum = intent.getIntExtra("page", 0);
        // 这个index是页面里项目的序号. 从0开始
        int i = intent.getIntExtra("position", 0);
        if (!fromWidget) {
            // 得到当前点击指向的项:
            // 向前算当前页之前的项数, 再在当前页内找到该项的总序号
            int numbase = 0;
            // Adds up the sizes of the pages before pageNum. Example: pages of 10, 10 and 8 items
            // with page 2 and position 3 give numbase 20, and indices 20 to 27 are then searched.
            for (int k = 0; k < pageNum; k++) {
                numbase += ((List) sectionData.getPages().get(k)).size();
            }
    
            List<Item> pageItems = (List<Item>) sectionData.getPages().get(pageNum);
            // A position past the end of the page falls back to the page's last item. For example,
            // a page of 8 with position 12 uses index 7.
            Item item = pageItems.get(i > pageItems.size() - 1 ? pageItems.size() - 1 : i);
            // Finds the item in the flat list by matching its id, starting at numbase. In the
            // example, a match at the fourth slot gives i = 23.
            for (i = numbase; i < numbase + pageItems.size(); i++) {
                if (item.getItemId().equals(sectionData.getItem(i).getItemId())) {
                    break;
                }
            }
            // 没找到时用当前页的第一项
            if (i >= numbase + pageItems.size()) {
                i = numbase;
            }
        } else {
            // When fromWidget is set, the flat index is taken directly from the
            // "widgetItemPosition" extra.
            i =intent.getIntExtra("widgetItemPosition", 0);
        }
        currentIndex = i;
        // Keeps the index inside the list. With 50 items, 57 becomes 49 and -1 becomes 0.
        if (currentIndex >= items.size())
            currentIndex = items.size() - 1;
        if (currentIndex < 0)
            currentIndex = 0;
        currentItem = (Item) items.get(currentIndex);

        //创建一个手势监听
        gestureDetector = new GestureDetector(this, gestureListener);
        loadingView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        pagedView.setPageListener(pageListener);

        // The adapter gets the whole flat list, so paging in the PagedView moves across page
        // boundaries, and it opens at currentIndex.
        pagerAdapter = new DetailPagerAdapter(items, this);
        pagedView.setAdapter(pagerAdapter, currentIndex);
        pagedView.setCurlEnabled(false);
        // setupContent reads currentItem, so it must run after currentItem has been set above.
        setupContent();
        updatePagingButtons();
    }

    // 栏目数据还没加载时启动加载任务
    void loadSectionIfNeeded() {
        if (!nextPageLoading) {
            new NextPageTask(this).execute();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Same branch as in onCreate: the widget flag in the new intent decides between starting
        // the task and reloading from the app's current section.
        fromWidget = intent.getBooleanExtra("fromwidget", false);
        if (fromWidget) {
            loadingView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.GONE);
            new WidgetLoadTask(this, intent).execute();
        } else {
            loadFromIntent(intent);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        com.flurry.android.FlurryAgent.onPageView();
        // 加入阅读记录
        if (currentItem != null) {
        	ReadRecordCache.startRecord(this, currentItem.getItemId(), ""+currentItem.getSectionType().getValue());
        }
        hideBanner(this);
    }
    
    @Override
    protected void onPause() {
    	// 加入到阅读记录中去
    	ReadRecordCache.stopRecord(this);
    	
        super.onPause();
    }
    
    final void setupContent() {
        applySlideSetting();
        updateFavIcon();
        
        // Only ARTICLE items are marked as read when shown.
        if (currentItem.getItemType() == ItemType.ARTICLE)
        	FeedApi.markItemRead(currentItem, this);
    }
    
    public final void applySlideSetting() {
        // When "article_flip_page" is on, sliding between items is turned off; otherwise it is on.
        if (Preferences.getBoolean("article_flip_page", this)) {
            pagedView.setSlideEnabled(false);
        } else {
            pagedView.setSlideEnabled(true);
        }
    }

    private void updateFavIcon() {
        // Also applies the fullscreen setting, but it only adds the window flag. Clearing it is
        // done in onOptionsItemSelected before this is called.
        if (Preferences.getBoolean("detail_fullscreen", this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            progressView.setVisibility(View.GONE);
        }
        if (currentItem.isFav())
            getThemeManager().setBackgroundTheme(this, favIcon, R.drawable.ic_bar_cancelfav);
        else
            getThemeManager().setBackgroundTheme(this, favIcon, R.drawable.ic_bar_addfav);
    }

    @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Cancelled results are ignored. Request 1 is the comment screen, which reports the
            // favorite state under "isFavorite"; request 2 is the settings screen.
            if (resultCode == Activity.RESULT_CANCELED) return;
            
            switch(requestCode) {
                case 1:
                    boolean isFav = data.getBooleanExtra("isFavorite", false);
                    currentItem.setFav(isFav);
                    updateFavIcon();
                    break;
                case 2:
                    refreshPage();
                    updatePagingButtons();
                    break;
            }
        }
    /*
     * 设置手势事件
     */
    private GestureDetector gestureDetector;
    
    
    ///////////////////////事件响应///////////////////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In paging mode a volume key press scrolls the current DetailView and is consumed.
        // onKeyUp also consumes the release, so neither event reaches the default volume handling.
        if (Preferences.isPagingMode(this)
                && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                scrollNext();
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP){
                scrollPrevious();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN  || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (Preferences.isPagingMode(this)) {
                return true;
            }
        }
        // D-pad left and right change item when the key is released. Left is blocked at index 1
        // when item 0 is a topic head, so the D-pad never moves back onto that head item.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!(currentIndex == 1 && ((Item)items.get(0)).isTopicHead()))
                    pagedView.showPrevious();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                pagedView.showNext();
                break;
        }

        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Key 1 clicks the favorite icon on every event except the release, and the event is still
    	// passed on afterwards.
    	if (event.getAction() != KeyEvent.ACTION_UP) {
    		switch (event.getKeyCode()) {
    		case KeyEvent.KEYCODE_1:
    			favIcon.performClick();
    			break;
    		}
    	}
    	return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void onClick(View v) {
        // Until a widget launch has loaded its item, the bar (and key 1) has nothing to act on.
        if (currentItem == null) return;
        switch (v.getId()) {
            case R.id.img_settings:
                new DetailMenuPopup(this, v).show();
                break;
            case R.id.img_to_comment: {
            	com.flurry.android.FlurryAgent.logEvent("查看评论");
            	Intent intent = new Intent();
            	intent.setClass(this, CommentActivity.class);
            	intent.putExtra("item", currentItem);
            	// Request code 1 makes onActivityResult read the favorite state back from the
            	// comment screen.
            	startActivityForResult(intent, 1);
                break;
            }
            case R.id.img_bottom_favorite:
            	com.flurry.android.FlurryAgent.logEvent("收藏");
                // The action and the icon follow the item's current favorite state: a favorite is
                // removed, anything else is added.
                if (currentItem.isFav()) {
                	FavoriteApi.removeFavorite(currentItem, this);
                    getThemeManager().setBackgroundTheme(this, favIcon, R.drawable.ic_bar_addfav);
                    UiHelper.showToast(R.string.cancel_favorite, this);
                } else {
                	FavoriteApi.addFavorite(currentItem, this);
                    getThemeManager().setBackgroundTheme(this, favIcon, R.drawable.ic_bar_cancelfav);
                    UiHelper.showToast(R.string.add_favorite, this);
                }
                break;
            case R.id.img_share:
            	UiHelper.showShareDialog(currentItem, this);
                break;
            case R.id.btn_page_previous:
                scrollPrevious();
                break;
            case R.id.btn_page_next:
                scrollNext();
                break;
        }
    }
    
    private void scrollNext() {
        // getCurrentView is null when no page is shown, so paging keys and buttons then do
        // nothing.
        DetailView detailView = (DetailView)this.pagedView.getCurrentView();
        if (detailView != null) {
            detailView.scrollNext();
        }
    }
    
    private void scrollPrevious() {
        DetailView detailView = (DetailView)this.pagedView.getCurrentView();
        if (detailView != null) {
            detailView.scrollPrevious();
        }
    }
    
    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemeManager theme = getThemeManager();
        theme.applyViewTheme(this, R.id.progress_bar_view, R.drawable.progress_bar_bg);
        theme.setBackgroundTheme(this, bottomBar.findViewById(R.id.img_share), R.drawable.ic_bar_share);
        theme.setBackgroundTheme(this, bottomBar.findViewById(R.id.img_to_comment), R.drawable.ic_bar_comment);
        // Every favorite icon is first set to the cancel image; updateFavIcon then sets the right
        // one when an item is loaded.
        theme.setBackgroundTheme(this, bottomBar.findViewById(R.id.img_bottom_favorite), R.drawable.ic_bar_cancelfav);
        theme.setBackgroundTheme(this, bottomBar.findViewById(R.id.img_settings), R.drawable.ic_bar_menu);
        theme.applyViewTheme(this, R.id.detail_main, R.drawable.resource_background);
        if (currentItem != null) {
        	refreshPage();
        	updateFavIcon();
        }
    }
    
    private void refreshPage() {
        DetailView detailView = (DetailView)this.pagedView.getCurrentView();
        if (detailView != null) {
            detailView.refresh();
        }
    }
    
    private void updatePagingButtons() {
        String pagingMethod = Preferences.getString("paging_method", this);
        // The buttons appear only when the "paging_method" string contains "1"; a missing value
        // hides them. Click listeners are attached only when the buttons are shown.
        boolean showButtons = pagingMethod != null && pagingMethod.contains("1");
        if (showButtons) {
            View button = findViewById(R.id.btn_page_previous);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
            button = findViewById(R.id.btn_page_next);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        } else {
            findViewById(R.id.btn_page_previous).setVisibility(View.GONE);
            findViewById(R.id.btn_page_next).setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onBackPressed() {
    	com.flurry.android.FlurryAgent.logEvent("返回键退出");
        finishWithPage();
    }

    /** 计算当前条目所在的页号(从1开始)，带着页号退出
     */
    public final void finishWithPage() {
        SectionData data = this.sectionData;
        // Back before a widget launch has loaded its data: there is no page to return to.
        if (data == null) {
            finish();
            return;
        }
        // Counts page sizes until the running total passes the index. With pages of 10, 10 and 8
        // and index 23, the totals are 10, then 20, then 28 > 23, which gives page 3.
        int position = currentIndex;
        int page = 1;
        for (int i = 0, itemCount = 0; i < data.getPages().size(); i++) {
            itemCount += ((List) data.getPages().get(i)).size();
            if (itemCount > position) {
                break;
            }
            page += 1;
        }
        
        // An index past all page items would count one page too far, so the result is capped at
        // the last page.
        if (page > data.getPages().size()) {
            page = data.getPages().size();
        }

        // A widget launch has no caller waiting for a result, so the section screen is opened at
        // the page instead.
        if (fromWidget) {
            Intent intent = new Intent();
            intent.setClass(this, SectionSlideActivity.class);
            intent.putExtra("page", page);
            startActivity(intent);
            overridePendingTransition(R.anim.hold, R.anim.slide_out);
            finish();
        } else {
            // A normal launch returns the page and the item's box number to the caller under the
            // key "itemPostion"; an item past the laid-out pages has no box and returns none.
            Intent intent = new Intent();
            intent.putExtra("page", page);
            if (currentItem.getBox() != null) {
                intent.putExtra("itemPostion", currentItem.getBox().getNum());
            }
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.hold, R.anim.slide_out);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 从widget进入时数据加载完之前还没有手势监听
        return (gestureDetector != null && gestureDetector.onTouchEvent(event)) || super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the mode that can be switched to is offered.
        boolean night = !getThemeManager().isDefaultTheme();
        boolean fullscreen = Preferences.getBoolean("detail_fullscreen", this);
        menu.findItem(R.id.menu_night_mode).setVisible(!night);
        menu.findItem(R.id.menu_daytime_mode).setVisible(night);
        menu.findItem(R.id.menu_is_fullscreen).setVisible(!fullscreen);
        menu.findItem(R.id.menu_not_fullscreen).setVisible(fullscreen);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_setting:
                // Request 2: the page and the paging buttons follow the new settings.
                startActivityForResult(new Intent(this, XgPadPreferenceActivity.class), 2);
                return true;
            case R.id.menu_picture_download: {
                // The item's pictures open in the viewer, which saves them.
                ArrayList urls = StringUtils.extractImageUrls(currentItem.getArticleContent());
                if (currentItem.getOriginalImagePath() != null && !"".equals(currentItem.getOriginalImagePath()))
                    urls.add(currentItem.getOriginalImagePath());
                if (urls.isEmpty())
                    showToast(R.string.no_content);
                else
                    UiHelper.startImageViewer(currentItem.getShareTitle(),
                            (String[]) urls.toArray(new String[urls.size()]), (String) urls.get(0), this);
                return true;
            }
            case R.id.menu_night_mode:
            case R.id.menu_daytime_mode: {
                boolean night = menuItem.getItemId() == R.id.menu_night_mode;
                // Switching the theme also stores "night_mode", reapplies brightness and redraws
                // through applyTheme.
                getThemeManager().setTheme(this, night ? "night_theme" : "default_theme");
                Preferences.putBoolean("night_mode", night, this);
                BrightnessUtils.applyBrightness(this);
                applyTheme();
                return true;
            }
            case R.id.menu_is_fullscreen:
            case R.id.menu_not_fullscreen: {
                boolean fullscreen = menuItem.getItemId() == R.id.menu_is_fullscreen;
                Preferences.putBoolean("detail_fullscreen", fullscreen, this);
                // Only leaving fullscreen clears the flag here; entering it relies on
                // updateFavIcon adding the flag.
                if (!fullscreen)
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                updateFavIcon();
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Gives the listener for page-edge actions to code that holds this activity.
     */
    public final PageActionListener getFlipListener() {
        return flipListener;
    }

    /**
     * The three listeners are created as field initializers, before onCreate runs, each bound to
     * this activity.
     */
    private PagedViewListener pageListener = new DetailPageListener(this);
    
    private GestureDetector.SimpleOnGestureListener gestureListener = new DetailDoubleTapListener(this);
    
    private PageActionListener flipListener = new DetailEdgeListener(this);
}
