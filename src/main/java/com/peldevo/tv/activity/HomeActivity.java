/*
 * Shows the home screen as a ViewPager of section grids and moves a TV remote focus highlight
 * across them. buildPages inflates every page and keeps one HomeGridAdapter per page in adapters.
 * Page 0 holds the daily hot bar beside a narrower grid, and each later page is a plain GridView.
 * onResume, orientation changes, an emptied last page and out-of-range clicks all rebuild through
 * it. App.homePageIndex is the shared current page, read by the click, key and touch handlers and
 * clamped when the page count shrinks. focusedIndex is -2 for the register bar, -1 for the hot bar
 * and otherwise a grid position; dispatchKeyEvent moves it assuming two columns on page 0 and four
 * elsewhere.
 */
package com.peldevo.tv.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevo.image.ImageLoader;
import com.peldevo.image.ImageViewCropHandler;
import com.peldevo.tv.R;
import com.peldevo.tv.adapter.HomeGridAdapter;
import com.peldevo.tv.adapter.ViewPagerAdapter;
import com.peldevo.tv.base.App;
import com.peldevo.tv.base.ScreenSize;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.HotSection;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.AppUtils;
import com.peldevo.tv.util.AuthUtils;
import com.peldevo.tv.util.GridLayoutHelper;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.ScreenUtils;
import com.peldevo.tv.util.ThemeManager;
import com.peldevo.tv.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click, item-click and long-click listener for every grid and top-bar button it
 * builds, so each handler tells its sources apart by view id or by App.homePageIndex.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    // 观望页的容器
    private ViewPager viewPager;
    // 观望页
    List pageViews;
    // 观望页页码显示
    private TextView pageIndicator;
    // 顶部栏的全部更新按钮
    private ImageView updateButton;
    // 头像
    private ImageView avatarView;
    // TV触屏事件处理器
    private GestureDetector gestureDetector;
    // UI更新广播接收器
    private HomeUpdateReceiver receiver;
    // 频道内容管理器
    SectionManager sectionManager;
    // 本地换肤功能管理器
    private ThemeManager themeHelper;

    // 频道内容网格适配器
    HomeGridAdapter[] adapters;
    // 热点栏视图
    LinearLayout hotBar;
    // TV焦点指示
    int focusedIndex = -1; // -1为热点栏，-2为注册栏，非负数为网格条目序号

    /**
     * 设置指定页的网格是否加载图片
     */
    static void setPageLoadImages(HomeActivity activity, boolean loadImages, int page) {
        // Pages outside 0..pageViews.size()-1 are ignored. Page 0 is the inflated layout that
        // wraps the grid, so its grid is found by id; every later page is itself the GridView.
        // notifyDataSetChanged makes the grid rebind its cells with the new flag.
        if (page >= 0 && page < activity.pageViews.size()) {
            View pageView = (View) activity.pageViews.get(page);
            GridView gridView = pageView instanceof GridView ? (GridView) pageView
                    : (GridView) pageView.findViewById(R.id.sectiongridview);
            HomeGridAdapter adapter = (HomeGridAdapter) gridView.getAdapter();
            adapter.setLoadImages(loadImages);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 取得当前页的频道网格
     */
    static GridView getCurrentGridView(HomeActivity activity) {
        // No bounds check: App.homePageIndex must be a valid index into pageViews.
        View pageView = (View) activity.pageViews.get(App.homePageIndex);
        // Page 0 wraps its grid in the hot-bar layout, while every later page is the grid itself.
        return App.homePageIndex == 0 ? (GridView) pageView.findViewById(R.id.sectiongridview) : (GridView) pageView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No views are built here; the layout is inflated by buildPages, reached from onResume
        // through refreshPages. The gesture detector is created once and survives every rebuild.
        super.onCreate(savedInstanceState);
        sectionManager = SectionManager.getInstance(this);
        // 应用换肤
        themeHelper = getThemeManager();

        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this, new HomeFlingListener(this));
        }

        // Only when app reports the first entry to home is a refresh started: a sync update when
        // the auto-refresh preference is anything other than 0 or 1, otherwise a full update. The
        // flag is then cleared so later creations skip this.
        if (app.isFirstInHome()) {
            AppUtils.isFeatureEnabled();
            if (Preferences.getSectionAutoRefresh(this) != 0 && Preferences.getSectionAutoRefresh(this) != 1) {
                UiHelper.startSyncUpdate(this);
            } else {
                UiHelper.startFullUpdate(this);
            }
            app.markNotFirstInHome();
        }
    }

    /**
     * 重置焦点指示，并把焦点放到当前页的初始位置
     */
    final void resetFocus() {

        // 把焦点指示变量设置为默认值-1
        focusedIndex = -1;

        // focusedIndex is -1 at this point, so on page 0 the hot bar's child gets the focus
        // background and takes focus. updateGridSelection(-1) then clears any grid highlight
        // without pulling focus back. On later pages item 0 is selected and focused instead.
        View pageView = (View) pageViews.get(App.homePageIndex);
        GridView gridView;
        if (App.homePageIndex == 0) {
            gridView = (GridView) pageView.findViewById(R.id.sectiongridview);
            if (focusedIndex == -1) {
                hotBar.getChildAt(0).setBackgroundResource(R.drawable.home_focus);
                hotBar.getChildAt(0).setFocusable(true);
                hotBar.getChildAt(0).setFocusableInTouchMode(true);
                hotBar.getChildAt(0).requestFocus();
            } else {
                hotBar.getChildAt(0).setBackgroundResource(R.drawable.home_focus_recover);
                hotBar.getChildAt(0).clearFocus();
            }
        } else {
            // 非首页时焦点放在第一个条目
            focusedIndex = 0;

            gridView = (GridView) pageView;
        }

        updateGridSelection(gridView, focusedIndex);
    }

    /**
     * 构建观望页
     */
    final void buildPages() {

        // 添加布局文件
        setContentView(R.layout.home);
        // setContentView replaces the whole view tree, so the buttons, pager, login bars and focus
        // are wired again on every rebuild.
        hideBanner(this);

        // 为顶部栏按钮添加事件监听
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.myfavorite).setOnClickListener(this);
        pageIndicator = (TextView) findViewById(R.id.pageindicator);
        updateButton = (ImageView) findViewById(R.id.leftrighthint);
        updateButton.setOnClickListener(this);
        findViewById(R.id.logo).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.pagebody);
        int pageCount = GridLayoutHelper.getPageCount(this.getApplicationContext());
        // With fewer sections than before, a page index past the new last page moves to the last page.
        if (App.homePageIndex > pageCount - 1) {
            App.homePageIndex = pageCount - 1;
        }
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // adapters and pageViews are recreated together, so index i in both refers to the same
        // page.
        adapters = new HomeGridAdapter[pageCount];
        pageViews = new ArrayList();
        for (int i = 0; i < pageCount; i++) {
            if (i == 0) {
                LinearLayout hotGrid;
                // The hot bar spans a 2x2 block of item cells plus one spacing in each direction.
                // For example, items 200 px wide and 150 px tall with 10 px spacing give a bar 410
                // px wide and 310 px tall.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    hotGrid = (LinearLayout) layoutInflater.inflate(R.layout.homegrideditem, null);
                    hotBar = (LinearLayout) hotGrid.findViewById(R.id.hotbar);
                    int height = 2 * GridLayoutHelper.getPortraitItemHeight(this) + getResources().getDimensionPixelSize(R.dimen.home_item_spacing);
                    int width = 2 * GridLayoutHelper.getPortraitItemWidth(this) + getResources().getDimensionPixelSize(R.dimen.home_item_spacing);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    hotBar.setLayoutParams(params);
                } else {
                    // In landscape the layout is chosen by screen size class: NORMAL uses the hdpi
                    // layout, any other size the mdpi one.
                    if (ScreenUtils.getScreenSize(this) == ScreenSize.NORMAL) {
                        hotGrid = (LinearLayout) layoutInflater.inflate(R.layout.homegridhdpi, null);
                    } else {
                        hotGrid = (LinearLayout) layoutInflater.inflate(R.layout.homegridmdpi, null);
                    }
                    hotBar = (LinearLayout) hotGrid.findViewById(R.id.hotbar);
                    // Landscape spans two landscape item cells plus one spacing each way, as the
                    // portrait bar above does.
                    int height = 2 * GridLayoutHelper.getLandItemHeight(this) + getResources().getDimensionPixelSize(R.dimen.home_item_spacing);
                    int width = 2 * GridLayoutHelper.getLandItemWidth(this) + getResources().getDimensionPixelSize(R.dimen.home_item_spacing);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    hotBar.setLayoutParams(params);
                }

                adapters[i] = new HomeGridAdapter(this, sectionManager, i);
                GridView gridView = (GridView) hotGrid.findViewById(R.id.sectiongridview);
                // Only the page at App.homePageIndex starts with image loading on; setPageLoadImages
                // toggles it for other pages.
                if (App.homePageIndex == i) {
                    adapters[i].setLoadImages(true);
                }
                gridView.setAdapter(adapters[i]);
                gridView.setOnItemClickListener(this);
                gridView.setOnItemLongClickListener(this);

                // 加入热点栏视图
                View hotView = createHotView();
                hotBar.addView(hotView);
                hotBar.setVisibility(View.VISIBLE);
                pageViews.add(hotGrid);
            } else {
                // Later pages are built in code. Their column count comes from GridLayoutHelper,
                // while the key handling below steps in fours on these pages.
                GridView gridView = new GridView(this);
                Resources resources = getResources();
                gridView.setPadding(resources.getDimensionPixelSize(R.dimen.home_page_padding), 0, resources
                        .getDimensionPixelSize(R.dimen.home_page_padding), 0);
                gridView.setCacheColorHint(R.color.transparent);
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                gridView.setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.home_item_spacing));
                gridView.setVerticalSpacing(resources.getDimensionPixelSize(R.dimen.home_item_spacing));
                adapters[i] = new HomeGridAdapter(this, sectionManager, i);
                if (App.homePageIndex == i) {
                    adapters[i].setLoadImages(true);
                }
                gridView.setAdapter(adapters[i]);
                gridView.setOnItemClickListener(this);
                gridView.setOnItemLongClickListener(this);
                gridView.setNumColumns(GridLayoutHelper.getColumnNum(this));
                pageViews.add(gridView);
            }
        }

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);

        // 添加页面容器
        viewPager.setAdapter(pagerAdapter);
        // The saved page is restored before the change listener is attached, so this initial move
        // does not go through HomePageChangeListener.
        viewPager.setCurrentItem(App.homePageIndex);
        viewPager.setOnPageChangeListener(new HomePageChangeListener(this));
        updatePageIndicator();

        // Runs after adapters is assigned, so applyHomeTheme also refreshes every adapter from page
        // 0.
        applyHomeTheme();

        // 初始化登录框
        LinearLayout registerBar = (LinearLayout) findViewById(R.id.registrybar);
        registerBar.setOnClickListener(this);
        LinearLayout loginBar = (LinearLayout) findViewById(R.id.loginbar);
        LinearLayout loginedBar = (LinearLayout) findViewById(R.id.loginedbar);
        FrameLayout userNameBar = (FrameLayout) findViewById(R.id.username_bar);
        ImageView avatarSlab = (ImageView) findViewById(R.id.avatar_slab);
        avatarView = (ImageView) findViewById(R.id.avatar_image);

        // Only a stored screen name decides which login bar is shown. The avatar is handled
        // separately, so a stored avatar URL is still displayed even without a name, and the
        // default head is shown otherwise.
        String userName = Preferences.getStringOr("peldevo_screen_name", null, this);
        String avatarURL = Preferences.getStringOr("peldevo_user_avatar", null, this);
        if (userName != null) {
            loginBar.setVisibility(View.GONE);
            avatarSlab.setVisibility(View.GONE);
            userNameBar.setVisibility(View.VISIBLE);
            loginedBar.setVisibility(View.VISIBLE);
            TextView userNameText = (TextView) findViewById(R.id.username_text);
            userNameText.setText(userName);
        } else {
            avatarSlab.setVisibility(View.VISIBLE);
            loginBar.setVisibility(View.VISIBLE);
            loginedBar.setVisibility(View.GONE);
            userNameBar.setVisibility(View.GONE);
        }

        if (avatarURL != null) {
            ImageLoader.display(avatarURL, avatarView);
        } else {
            avatarView.setImageResource(R.drawable.defaulthead);
        }

        // 重置焦点
        resetFocus();
    }

    /**
     * 创建热点栏视图
     */
    final View createHotView() {

        // Each call inflates a fresh hot item themed with the default background. With no hot
        // section the item stays that placeholder, and a null title or content keeps the layout's
        // own text.
        View item = LayoutInflater.from(this).inflate(R.layout.homegriditem_daily_hot, null);
        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ImageView cover = (ImageView) item.findViewById(R.id.daily_hot_item_cover);
        themeHelper.setImageTheme(this, cover, R.drawable.dailyhot_default_bg);
        themeHelper.applyAlpha(cover);
        HotSection hotSection = sectionManager.getHotSection();
        if (hotSection != null) {
            // The cover is cropped to fill the bar, and the crop handler is given the same image
            // URL that is fetched.
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.fetch(hotSection.getCoverItemImage(), new ImageViewCropHandler(cover, hotSection.getCoverItemImage()));
            TextView name = (TextView) item.findViewById(R.id.daily_hot_item_cover_description);
            TextView desc = (TextView) item.findViewById(R.id.daily_hot_item_cover_subtitle);
            themeHelper.setTextTheme(this, name, R.color.item_header_text);
            themeHelper.setTextTheme(this, desc, R.color.item_header_text);

            String title = hotSection.getCoverItemTitle();
            String content = hotSection.getCoverItemContent();

            if (title != null) {
                name.setText(title);
            }
            if (content != null) {
                desc.setText(content);
            }
        }

        // The hot item reports its clicks to onClick, like the top-bar buttons.
        item.setOnClickListener(this);
        return item;
    }

    /**
     * 首页界面数据装载入口方法
     */
    @Override
    protected void onResume() {
        super.onResume();

        app.take("CurrentSection");
        app.take("CurrentSectionData");

        // Every resume rebuilds all pages from sectionManager, so the grids show its current
        // contents.
        refreshPages();

        // 准备与注册广播接收器接收UI更新消息
        receiver = new HomeUpdateReceiver(this);
        // One receiver instance listens for connectivity changes and four home broadcasts: section
        // grid update, daily hot update, sync finish and invalid OAuth. A new instance is
        // registered on each resume, and onPause unregisters it.
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        IntentFilter feedFilter = new IntentFilter("com.peldevo.tv.home.gridview.section.update");
        IntentFilter hotFilter = new IntentFilter("com.peldevo.tv.home.dailyhot.update");
        IntentFilter syncFilter = new IntentFilter("com.peldevo.tv.home.section.sync.finish");
        IntentFilter oauthFilter = new IntentFilter("com.peldevo.tv.home.section.oauth.invlid");
        registerReceiver(receiver, networkFilter);
        registerReceiver(receiver, feedFilter);
        registerReceiver(receiver, hotFilter);
        registerReceiver(receiver, syncFilter);
        registerReceiver(receiver, oauthFilter);
    }

    /**
     * 重建首页界面，并修正越界的当前页序号和翻页指示
     */
    final void refreshPages() {

        // buildPages clamps the page index itself; this keeps the indicator in step.
        buildPages();

        // 如果当前页序号大于最大页数
        if (App.homePageIndex > adapters.length - 1) {
            App.homePageIndex = adapters.length - 1;
            updatePageIndicator();
        }
    }

    /**
     * 频道内容网格条目长按事件处理
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // The current page's adapter is used, so the long-pressed grid must be the one at
        // App.homePageIndex. Groups get the remove menu, and the NULL placeholder cell gets no
        // menu. True is always returned, so the long press is consumed.
        HomeGridAdapter adapter = adapters[App.homePageIndex];
        Section section = (Section) adapter.getItem(position);

        if (section.getSectionType() == SectionType.GROUP) {
            showGroupMenu(section);
        } else if (section.getSectionType() != SectionType.NULL) {
            showItemMenu(section);
        }

        return true;
    }

    /**
     * Group sections only get the remove options; HomeGroupOptionsListener receives the chosen
     * entry together with the section.
     */
    private void showGroupMenu(Section section) {
        AlertDialog.Builder groupRemoveMenuBuilder = AppUtils.createAlertDialogBuilder(this);
        groupRemoveMenuBuilder.setTitle(R.string.channel_options).setItems(R.array.section_remove_option,
                new HomeGroupOptionsListener(this, section)).create().show();
    }

    /**
     * Ordinary sections get the full options array, handled by HomeSectionOptionsListener with the
     * section.
     */
    private void showItemMenu(Section section) {
        AlertDialog.Builder removeMenuBuilder = AppUtils.createAlertDialogBuilder(this);
        removeMenuBuilder.setTitle(R.string.channel_options).setItems(R.array.section_options,
                new HomeSectionOptionsListener(this, section)).create().show();
    }

    /**
     * 频道内容网格置顶操作
     * @param section 置顶的订阅项
     */
    protected final void moveSectionToTop(Section section) {

        // Moving a section to the top can shift every page, so all adapters from page 0 are
        // notified before a sync update starts.
        sectionManager.moveSectionToTop(section);
        refreshAdapters(0);
        UiHelper.startSyncUpdate(this);
    }

    /**
     * 频道内容网格删除订阅操作
     * @param section 删除的订阅项，如果是鲜果RSS或Google Reader源则先弹出确认对话框
     */
    protected final void removeSection(Section section) {

        // RSS reader sections are removed as a set: every section of the same reader type is
        // collected, and HomeClearListener deletes them only if the user confirms. Cancel leaves
        // them all in place.
        if (section.getSectionType() == SectionType.XIANGUORSS || section.getSectionType() == SectionType.GOOGLEREADER) {
            SectionManager sectionManager = SectionManager.getInstance(this);
            ArrayList<Section> removeList = sectionManager.getReaderSections(section.getSectionType());
            AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(this);
            builder.setTitle(R.string.clear_dialog_title);
            builder.setMessage(R.string.clear_dialog_delete_reader_section);
            builder.setPositiveButton(R.string.yes, new HomeClearListener(this, removeList, sectionManager));
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else {
            // Other sections are removed at once. Pages from the current one onward are notified,
            // and a sync update follows.
            sectionManager.removeSection(section);
            refreshAdapters(App.homePageIndex);
            UiHelper.startSyncUpdate(this);
        }
    }

    /**
     * Notifies the adapters from startPage on. If the last page is then empty, buildPages rebuilds
     * the pager, which also recreates adapters and resets focus. The indicator is updated in
     * either case.
     */
    private void refreshAdapters(int startPage) {

        // Notifies every adapter from startPage to the last page.
        for (int i = startPage; i < adapters.length; i++) {
            adapters[i].notifyDataSetChanged();
        }

        // 最后一页为空时重新构建页面
        if (adapters[adapters.length - 1].getCount() == 0) {
            buildPages();
        }

        updatePageIndicator();
    }

    /**
     * 添加新的订阅项处理方法
     */
    private void addChannel() {
        // When app already holds the section group list, the More activity opens directly;
        // otherwise SectionGroupLoadTask loads the list first.
        if (app.hasSectionGroupList()) {
            UiHelper.startMoreActivity(this);
        } else {
            SectionGroupLoadTask loader = new SectionGroupLoadTask(this);
            loader.execute();
        }
    }

    /**
     * 打开某个订阅内容项
     */
    private void openSection(Section section) {

        // A null section, such as a missing hot or cloud favorite section, is ignored. Otherwise
        // SectionLoadTask loads it with a HomeRefreshCallback tied to this activity.
        if (section != null) {
            HomeRefreshCallback refreshCallback = new HomeRefreshCallback(this);
            new SectionLoadTask(this, section, refreshCallback).execute();
        }
    }

    /**
     * 返回键弹出确认对话框
     */
    @Override
    public void onBackPressed() {
        // Back asks before leaving the app.
        AlertDialog dialog = AppUtils.createAlertDialogBuilder(this).setTitle(R.string.reset_app).setPositiveButton(
                R.string.yes, new HomeExitListener(this)).setNegativeButton(R.string.cancel, null).create();
        // The button text sizes are set only after show, because AlertDialog creates its buttons
        // when the dialog is shown.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(25);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(25);
    }

    @Override
    protected void onPause() {
        // Pairs with the registration made in onResume.
        super.onPause();

        // 注销广播接收器
        unregisterReceiver(receiver);
    }

    /**
     * 转置方向时处理的生命周期方法
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Page 0's layout and hot bar size depend on orientation and screen size.
        super.onConfigurationChanged(newConfig);

        // 根据版面方向重建页面
        buildPages();
    }

    /**
     * 频道内容网格条目点击事件处理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ((FrameLayout) view.findViewById(R.id.sectionicon)).setForeground(getResources().getDrawable(R.color.selector2));
        // A page index past the last adapter means the pages are stale, so they are rebuilt
        // instead of opening anything.
        if (App.homePageIndex >= adapters.length) {
            buildPages();
        } else {
            HomeGridAdapter adapter = adapters[App.homePageIndex];
            Section section = (Section) adapter.getItem(position);
            // The NULL-type cell is the add placeholder, which is logged and starts channel
            // adding; any other section is opened.
            if (section.getSectionType() == SectionType.NULL) {
                com.flurry.android.FlurryAgent.logEvent("目录页的频道列表添加");
                addChannel();
            } else {
                openSection(section);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.registrybar:
            UiHelper.startRegisterAccount(this, "HomeActivity");
            break;
        case R.id.add:
            com.flurry.android.FlurryAgent.logEvent("目录页添加频道");
            addChannel();
            break;
        case R.id.leftrighthint:
            UiHelper.startFullUpdate(this);
            break;
        case R.id.settings:
            startActivity(new Intent(this, XgPadPreferenceActivity.class));
            break;
        case R.id.myfavorite: {
            com.flurry.android.FlurryAgent.logEvent("进入收藏夹");
            Section section;
            // Logged-in users get the cloud favorites section from sectionManager.
            if (AuthUtils.isLoggedIn(this)) {
                section = sectionManager.getCloudFavoriteSection();
            } else {
                // 未登录时使用本地收藏夹
                section = new Section();
                section.setSectionType(SectionType.LOCAL_FAVORITE);
                section.setTitle(SectionType.LOCAL_FAVORITE.getName());
                section.setId("-1");
            }
            openSection(section);
            break;
        }
        case R.id.hot: {
            ((FrameLayout) view.findViewById(R.id.sectionicon)).setForeground(getResources().getDrawable(R.color.selector2));
            // openSection ignores a null hot section, so tapping before hot data exists does
            // nothing.
            HotSection section = sectionManager.getHotSection();
            openSection(section);
            break;
        }
        default:
            break;
        }
    }

    /**
     * The page count is read again from GridLayoutHelper rather than from adapters. For example,
     * page index 1 of 3 pages shows "2/3".
     */
    final void updatePageIndicator() {
        int pageCount = GridLayoutHelper.getPageCount(this.getApplicationContext());
        pageIndicator.setText((App.homePageIndex + 1) + "/" + pageCount);
    }

    /**
     * The grid selector is set only if a section grid is found. adapters is null before the first
     * buildPages, so adapters are refreshed only once pages exist.
     */
    private void applyHomeTheme() {
        themeHelper.applyImageTheme(this, R.id.leftrighthint, R.drawable.settings);
        themeHelper.applyImageTheme(this, R.id.myfavorite, R.drawable.my_favorites);
        themeHelper.applyImageTheme(this, R.id.avatar_slab, R.drawable.defaulthead);
        themeHelper.applyImageTheme(this, R.id.avatar_image, R.drawable.defaulthead);
        themeHelper.applyViewTheme(this, R.id.weibotext, R.drawable.loginorbindbg);
        themeHelper.applyViewTheme(this, R.id.logo, R.drawable.selector);
        GridView sectionGrid = (GridView) findViewById(R.id.sectiongridview);
        if (sectionGrid != null) {
            sectionGrid.setSelector(themeHelper.getDrawable(this, R.drawable.selector));
        }
        themeHelper.applyImageAlpha(this, R.id.settings);
        themeHelper.applyImageAlpha(this, R.id.avatar_slab);
        themeHelper.applyImageAlpha(this, R.id.avatar_image);
        themeHelper.applyTextTheme(this, R.id.pageindicator, R.color.toptext);
        themeHelper.applyTextTheme(this, R.id.username_text, R.color.item_list_title_text);
        themeHelper.applyTextTheme(this, R.id.daily_hot_label, R.color.item_header_subtitle_text);
        if (adapters != null) {
            refreshAdapters(0);
        }
    }

    @Override
    public final void applyTheme() {
        // The base theme is applied first, then the home images, text colours and adapter refresh.
        super.applyTheme();
        applyHomeTheme();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super always receives the event, so normal touch handling keeps working. The gesture
        // detector only sees events on page 0, and on other pages false is returned whatever super
        // did.
        super.dispatchTouchEvent(ev);
        if (App.homePageIndex != 0) {
            return false;
        }
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are handled here; others go straight to super. done decides whether
        // super also gets the event, so cases that leave it false let the default handling run
        // after the custom move.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            View pageView = (View) pageViews.get(App.homePageIndex);
            GridView gridView;
            if (App.homePageIndex == 0) {
                gridView = (GridView) pageView.findViewById(R.id.sectiongridview);
            } else {
                gridView = (GridView) pageView;
            }

            boolean done = false;
            switch (event.getKeyCode()) {
            // Keys 1 and 3 act as shortcuts that click the settings and favourites buttons.
            case KeyEvent.KEYCODE_1:
                findViewById(R.id.settings).performClick();
                done = true;
                break;
            case KeyEvent.KEYCODE_2:
                // Key 2 opens the options menu for the focused grid item. On the hot or register
                // bar it does nothing but is still consumed. For the NULL placeholder it clicks
                // the item, which leads to addChannel through onItemClick.
                if (focusedIndex != -1 && focusedIndex != -2) {
                    int position = gridView.getSelectedItemPosition();
                    Section section = (Section) adapters[App.homePageIndex].getItem(position);
                    if (section.getSectionType() == SectionType.GROUP) {
                        showGroupMenu(section);
                    } else if (section.getSectionType() != SectionType.NULL) {
                        showItemMenu(section);
                    } else if (section.getSectionType() == SectionType.NULL) {
                        gridView.performItemClick(gridView.getSelectedView(), position, gridView.getSelectedItemId());
                    }
                }
                done = true;
                break;
            case KeyEvent.KEYCODE_3:
                findViewById(R.id.myfavorite).performClick();
                done = true;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // The page 0 grid has two columns, so up moves by 2. From the hot bar, up moves to
                // the register bar instead.
                if (App.homePageIndex == 0) {
                    if (focusedIndex == -1) {
                        unfocusHotBar();
                        findViewById(R.id.registrybar).setBackgroundResource(R.drawable.registry_focus);
                        findViewById(R.id.registrybar).setFocusable(true);
                        findViewById(R.id.registrybar).setFocusableInTouchMode(true);
                        findViewById(R.id.registrybar).requestFocus();
                        focusedIndex = -2;
                        done = true;
                    } else {
                        // From the first row the index would go negative, so it is restored and
                        // the key consumed: 3 becomes 1, while 1 stays 1 and -2 stays -2. When the
                        // move succeeds, done stays false and super also sees the key.
                        focusedIndex = focusedIndex - 2;
                        if (focusedIndex < 0) {
                            focusedIndex += 2;
                            done = true;
                        } else {
                            done = false;
                            updateGridSelection(gridView, focusedIndex);
                        }
                    }
                } else {
                    // Later pages step by four. For example, 6 becomes 2, while 2 stays put.
                    focusedIndex = focusedIndex - 4;
                    if (focusedIndex < 0) {
                        focusedIndex += 4;
                        done = true;
                    } else {
                        done = false;
                        updateGridSelection(gridView, focusedIndex);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (App.homePageIndex == 0) {
                    // Down from the register bar returns to the hot bar; down from the hot bar is
                    // consumed without moving.
                    if (focusedIndex == -2) {
                        unfocusRegisterBar();
                        focusHotBar();
                        focusedIndex = -1;
                    } else {
                        if (focusedIndex == -1) {
                            done = true;
                            break;
                        }
                        // A move past the end clamps to the last item. For example, with 5 items,
                        // 3 + 2 = 5 becomes 4.
                        focusedIndex = focusedIndex + 2;
                        // 如果以超出最大项，则移至最后一项
                        if (focusedIndex >= gridView.getAdapter().getCount()) {
                            focusedIndex = gridView.getAdapter().getCount() - 1;
                            updateGridSelection(gridView, focusedIndex);
                        } else {
                            updateGridSelection(gridView, focusedIndex);
                        }
                    }
                } else {
                    // For example, with 10 items, 7 + 4 = 11 clamps to 9.
                    focusedIndex = focusedIndex + 4;
                    // 如果以超出最大项，则移至最后一项
                    if (focusedIndex >= gridView.getAdapter().getCount()) {
                        focusedIndex = gridView.getAdapter().getCount() - 1;
                        updateGridSelection(gridView, focusedIndex);
                    } else {
                        updateGridSelection(gridView, focusedIndex);
                    }
                }
                done = true;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (App.homePageIndex == 0) {
                    if (focusedIndex == -1) {
                        done = true;
                        break;
                    }
                    // An even index is in the left column, so focus goes to the hot bar and
                    // updateGridSelection(-1) clears the grid highlight. Odd indexes step one
                    // left.
                    if (focusedIndex % 2 - 1 < 0) {
                        focusedIndex = -1;
                        focusHotBar();
                        updateGridSelection(gridView, focusedIndex);
                    } else {
                        focusedIndex = focusedIndex - 1;
                        updateGridSelection(gridView, focusedIndex);
                    }
                } else {

                    // Column 0 on a four-column page moves to the previous page and picks that
                    // page's last column. The first row gives 1 on page 0 or 3 elsewhere, and
                    // every lower row gives 3 on page 0 or 7 elsewhere. For example, index 4 on
                    // page 2 becomes 7 on page 1.
                    int column = focusedIndex % 4;
                    if ((column - 1) < 0) {
                        int pageIndex = App.homePageIndex - 1;
                        View previousPageView = (View) pageViews.get(pageIndex);
                        if (focusedIndex == column) {
                            if (pageIndex == 0) {
                                final int lastRowFocusedIndex = 1;
                                previousPageView.findViewById(R.id.sectiongridview);
                                focusedIndex = lastRowFocusedIndex;
                            } else {
                                focusedIndex = 3;
                            }
                        } else {
                            if (pageIndex == 0) {
                                final int lastRowFocusedIndex = 3;
                                previousPageView.findViewById(R.id.sectiongridview);
                                focusedIndex = lastRowFocusedIndex;
                            } else {
                                focusedIndex = 7;
                            }
                        }
                        viewPager.setCurrentItem(pageIndex);
                    } else {
                        focusedIndex--;
                        updateGridSelection(gridView, focusedIndex);
                    }
                }
                done = true;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (App.homePageIndex == 0) {
                    // Right from the register bar returns to the hot bar; right from the hot bar
                    // enters the grid at item 0.
                    if (focusedIndex == -2) {
                        unfocusRegisterBar();
                        focusHotBar();
                        focusedIndex = -1;
                    } else {
                        if (focusedIndex == -1) {
                            focusedIndex = 0;
                            unfocusHotBar();
                            updateGridSelection(gridView, focusedIndex);
                        } else {
                            // Column 0 steps right unless it is the last item. Column 1 or the
                            // last item jumps to page 1, landing on 4 from a lower row when that
                            // page has at least five items, else on 0. For example, index 3 with a
                            // 12-item next page lands on 4.
                            int column = focusedIndex % 2;
                            if (column + 1 < 2 && focusedIndex < gridView.getAdapter().getCount() - 1) {
                                focusedIndex = focusedIndex + 1;
                                updateGridSelection(gridView, focusedIndex);
                            } else {
                                if (pageViews.size() > 1) {
                                    int pageIndex = App.homePageIndex + 1;
                                    // Only page 0 reaches here, so the next page is page 1, a
                                    // plain GridView.
                                    GridView nextGridView = (GridView) pageViews.get(pageIndex);
                                    if (focusedIndex != column) {
                                        if (nextGridView.getAdapter().getCount() - 1 >= 4) {
                                            focusedIndex = 4;
                                        } else {
                                            focusedIndex = 0;
                                        }
                                    } else {
                                        focusedIndex = 0;
                                    }
                                    viewPager.setCurrentItem(pageIndex);
                                }
                            }
                        }
                    }
                } else {
                    // At or past the last item of the last page, break skips done = true, so super
                    // handles the key.
                    int column = focusedIndex % 4;
                    if (focusedIndex >= gridView.getAdapter().getCount() - 1 &&
                            App.homePageIndex == pageViews.size() - 1) {
                        break;
                    }
                    // Columns 0 to 2 step right. Column 3 moves to the next page if one exists,
                    // choosing 4 from a lower row when that page has at least five items,
                    // otherwise 0.
                    if (column + 1 < 4) {
                        focusedIndex = focusedIndex + 1;
                        updateGridSelection(gridView, focusedIndex);
                    } else {
                        if (pageViews.size() - 1 >= App.homePageIndex + 1) {
                            int pageIndex = App.homePageIndex + 1;
                            GridView nextGridView = (GridView) pageViews.get(pageIndex);
                            if (focusedIndex != column) {
                                if (nextGridView.getAdapter().getCount() - 1 >= 4) {
                                    focusedIndex = 4;
                                } else {
                                    focusedIndex = 0;
                                }
                            } else {
                                focusedIndex = 0;
                            }
                            viewPager.setCurrentItem(pageIndex);
                        }
                    }
                }
                done = true;
                break;
            default:
                break;
            }
            return done ? true : super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The adapter is given the selected position and rebinds, and setSelection moves the grid's
     * own selection. An index of -1 clears the highlight and leaves focus alone, which lets the
     * hot and register bars keep focus.
     */
    static void updateGridSelection(GridView gridView, int index) {
        HomeGridAdapter adapter = (HomeGridAdapter) gridView.getAdapter();
        adapter.setSelectedPosition(index);
        adapter.notifyDataSetChanged();
        gridView.setSelection(index);
        if (index != -1) {
            gridView.setFocusable(true);
            gridView.setFocusableInTouchMode(true);
            gridView.requestFocus();
        }
    }

    /**
     * Focus and unfocus swap the hot item's background between home_focus and home_focus_recover.
     */
    private void focusHotBar() {
        hotBar.getChildAt(0).setBackgroundResource(R.drawable.home_focus);
        hotBar.getChildAt(0).setFocusable(true);
        hotBar.getChildAt(0).setFocusableInTouchMode(true);
        hotBar.getChildAt(0).requestFocus();
    }

    private void unfocusHotBar() {
        hotBar.getChildAt(0).setBackgroundResource(R.drawable.home_focus_recover);
        hotBar.getChildAt(0).clearFocus();
    }

    /**
     * The register bar gets the same unfocused background as the hot item.
     */
    private void unfocusRegisterBar() {
        findViewById(R.id.registrybar).setBackgroundResource(R.drawable.home_focus_recover);
        findViewById(R.id.registrybar).clearFocus();
    }
}
