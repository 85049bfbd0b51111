/*
 * Shows one section's items as pages driven by the D-pad. section and sectionData come from the
 * application's current selection, and sectionData.getPages() maps zero-based page indexes to item
 * lists, which a SlidePagerAdapter displays on a PagedView with one focused box. onKeyUp moves
 * boxNum through each Box's neighbour numbers, rebinding pages for moves within a page and
 * scrolling the PagedView when the neighbour is -1; number keys 1-5 click the views listed in
 * mainKeyIds. onCreate, onNewIntent and onActivityResult set reloadPending so the next onResume
 * skips a second reload, and onPause clears it. Background tasks fetch, reload or switch sections,
 * and the loading flag stops a second fetch from starting.
 */
package com.peldevo.tv.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.adapter.SlidePagerAdapter;
import com.peldevo.tv.data.SectionLoader;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Box;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionData;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.UiHelper;
import com.peldevo.widgets.PagedView;
import com.peldevo.widgets.PagedViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SectionSlideActivity extends BaseActivity implements
		View.OnClickListener {
	private boolean reloadPending = false;

	Section section;
	SectionData sectionData;
	/**
	 * Maps a zero-based page index to that page's List of Item; reloadPages refreshes it from
	 * sectionData.
	 */
	private HashMap pageBoxes;
	/**
	 * Box number to focus after the next resetItemPosition. TOPIC sections start it at 1, and
	 * results from onActivityResult can set it.
	 */
	public int itemPosition = 0;
	/**
	 * Number of the focused Box on the current page, matched against Box.getNum() in onKeyUp.
	 */
	private int boxNum;
	private SectionMenuPopup sectionMenu;

	/**
	 * One-based; reloadPages clamps it to pageCount.
	 */
	int currentPage = 1;
	int pageCount = 1;

	private TextView titleText;
	private TextView pageIndicator;

	ProgressBar loadingBar;

	SectionFetchTask loadTask;
	boolean loading = false;

	private SectionManager sectionManager;

	/** 底部菜单各个按钮. */
	private ImageView favoriteButton;
	private ImageView refreshButton;
	private ImageView tweetButton;

	/**
	 * View ids clicked by number keys 1-5, in list order; the list is built once, in onCreate.
	 */
	List mainKeyIds;
	private PagedViewListener pageListener = new SectionPagingListener(this);
	private PagedView pagedView;
	/**
	 * Set when onKeyUp starts a page scroll; while it is true, left and right keys are ignored.
	 */
	boolean pageTurning = false;

	// 未在加载时启动加载任务并显示进度条
	final void startFetchTask() {
		// The flag stays true until hideLoading or cancelTask clears it.
		if (!loading) {
			loadTask = new SectionFetchTask(this);
			loadTask.execute();
			loading = true;
			loadingBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentPage = getIntent().getIntExtra("page", 1);

		this.section = app.getCurrentSection();
		this.sectionData = app.getCurrentSectionData();
		if (section == null || sectionData == null) {
			finish();
			return;
		}

		if (section.getSectionType() == SectionType.TOPIC) {
			itemPosition = 1;
		}

		initViews();

		// initViews has already reloaded the pages, so the onResume that follows must not reload
		// them again.
		reloadPending = true;

		// 数字键 1-5 依次对应的按钮
		List list = new ArrayList(5);
		// The title counts only while it keeps its background, which updateHeader removes when the
		// title is not clickable, and a button counts only if it is visible at this point.
		// Example: the title is clickable and favorite visible, while tweet and refresh are gone,
		// so key 1 clicks the title and key 2 the favorite button.
		if (findViewById(R.id.title).getBackground() != null) {
			list.add(R.id.title);
		}
		if (findViewById(R.id.action_favorite).getVisibility() == View.VISIBLE) {
			list.add(R.id.action_favorite);
		}
		if (findViewById(R.id.action_tweet).getVisibility() == View.VISIBLE) {
			list.add(R.id.action_tweet);
		}
		if (findViewById(R.id.action_refresh).getVisibility() == View.VISIBLE) {
			list.add(R.id.action_refresh);
		}
		mainKeyIds = list;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Repeats onCreate's setup for the new intent but keeps the existing mainKeyIds.
		currentPage = intent.getIntExtra("page", 1);

		this.section = app.getCurrentSection();
		this.sectionData = app.getCurrentSectionData();
		if (section == null || sectionData == null) {
			finish();
			return;
		}

		initViews();

		reloadPending = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			// The result carries the page and box to return to, and setting reloadPending keeps
			// onResume from reloading a second time.
			currentPage = data.getIntExtra("page", 1);
			itemPosition = data.getIntExtra("itemPostion", 0);
			resetItemPosition();
			reloadPages();
			reloadPending = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This branch runs only after onPause cleared the flag, so returning to the screen picks
		// up any change in sectionData.
		if (!reloadPending) {
			resetItemPosition();
			reloadPages();
			reloadPending = false;
		}

		if (mainKeyIds.size() < 4) {
			if (((Integer) mainKeyIds.get(0)) == R.id.action_favorite
					|| ((Integer) mainKeyIds.get(0)) == R.id.action_tweet) {
				hideBanner(this);
			} else {
				hideBanner(this);
			}
		} else {
			hideBanner(this);
		}
		// On every resume the more, refresh, favorite and tweet buttons are hidden, whatever
		// updateHeader made visible.
		findViewById(R.id.action_reload).setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
		favoriteButton.setVisibility(View.GONE);
		tweetButton.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		reloadPending = false;
		super.onPause();
	}

	private void bindPagedAdapter() {
		// A new adapter is built on each call so page data and the focused box are current; the
		// PagedView opens at the zero-based index currentPage - 1.
		SlidePagerAdapter adapter = new SlidePagerAdapter(this, pageBoxes);
		adapter.setFocusBoxNum(boxNum);
		pagedView.setAdapter(adapter, currentPage - 1);
	}

	private void initViews() {
		sectionManager = SectionManager.getInstance(this);
		setContentView(R.layout.section_slide);

		LinearLayout mainTopBackground = (LinearLayout) findViewById(R.id.main_top_background);
		// 随机选取顶部背景色
		int[] backgroundColors = new int[] { -1342423, -15228539,
				-1201879, -15243103, -8412905, -4773362 };
		// Picks one of the six packed colour ints at random, with a clock-based seed.
		Random random = new Random(System.currentTimeMillis());
		int backgroundColor = backgroundColors[random
				.nextInt(backgroundColors.length)];
		mainTopBackground.setBackgroundColor(backgroundColor);

		titleText = (TextView) findViewById(R.id.title);
		pageIndicator = (TextView) findViewById(R.id.page_indicator);
		loadingBar = (ProgressBar) findViewById(R.id.loading);

		// 主菜单 更多
		ImageView moreButton = (ImageView) findViewById(R.id.action_reload);
		moreButton.setOnClickListener(this);

		// 底部菜单 收藏
		favoriteButton = (ImageView) findViewById(R.id.action_favorite);
		
		// 底部菜单 刷新
		refreshButton = (ImageView) findViewById(R.id.action_refresh);
		refreshButton.setOnClickListener(this);

		// 底部菜单 微博
		tweetButton = (ImageView) findViewById(R.id.action_tweet);
		tweetButton.setOnClickListener(this);

		pagedView = (PagedView) findViewById(R.id.container);
		pagedView.setPageListener(pageListener);
		pagedView.setAnimationEnabled(true);

		// boxNum has to be set before reloadPages binds the adapter with it.
		resetItemPosition();
		updateHeader();
		reloadPages();
		applyTheme();
	}

	private void updateHeader() {
		SectionType type = section.getSectionType();
		String title = section.getTitle();
		if (type.isWeiboDefined() && section.getScreenName() != null) {
			title = section.getScreenName();
		}

		titleText.setText(title);

		// The title opens a menu for reader, weibo (except KAIXIN and RENREN), TOPIC, GROUP and
		// live NORMAL sections. Reader shortcuts also need their first '$' at index 1 or later in
		// the id, and TOPIC needs more than one tag id. Otherwise the title loses its background,
		// which also keeps it out of mainKeyIds.
		if (type.isReader()
				|| (type.isWeibo() || type.isWeiboDefined())
						&& type != SectionType.KAIXIN && type != SectionType.RENREN
				|| type == SectionType.TOPIC
				|| type == SectionType.GROUP
				|| (type == SectionType.NORMAL && section.getIsAlive())) {
			if (type.isReaderShortCut()) {
				boolean isReaderShortCut = section.getId().indexOf("$") > 0;
				if (isReaderShortCut) {
					titleText.setOnClickListener(this);
				} else {
					titleText.setBackgroundDrawable(null);
				}
			} else if (type == SectionType.TOPIC) {
				if (section.getTopicTagIds() != null
						&& section.getTopicTagIds().length > 1) {
					titleText.setOnClickListener(this);
				} else {
					titleText.setBackgroundDrawable(null);
				}
			} else {
				titleText.setOnClickListener(this);
			}
		} else {
			titleText.setBackgroundDrawable(null);
		}

		// The favourite button is offered only for sections that are not hot or favourite lists
		// and that sectionManager does not already hold.
		if (type != SectionType.HOT_SECTION
				&& type != SectionType.LOCAL_FAVORITE
				&& type != SectionType.CLOUD_FAVORITE
				&& !sectionManager.containsSection(section.getId(), type)) {
			favoriteButton.setVisibility(View.VISIBLE);
			favoriteButton.setOnClickListener(this);
		}

		if (!type.isWeibo()) {
			tweetButton.setVisibility(View.GONE);
		}
	}

	final void resetItemPosition() {
		boxNum = itemPosition;
		itemPosition = 0;
	}

	final void reloadPages() {
		pageBoxes = sectionData.getPages();
		pageCount = pageBoxes.size();
		// Example: currentPage 7 with 5 pages becomes 5.
		if (currentPage > pageCount) {
			currentPage = pageCount;
		}

		bindPagedAdapter();
		showPageIndicator(currentPage);
	}

	/**
	 * Gives other classes in the package access to the private updateHeader.
	 */
	static void updateHeader(SectionSlideActivity activity) {
		activity.updateHeader();
	}

	static void loadMore(SectionSlideActivity activity) {
		activity.startFetchTask();
	}

	// The fetch has ended, so startFetchTask may start another.
	static void hideLoading(SectionSlideActivity activity) {
		activity.loading = false;
	}

	public final void showPageIndicator(int pageIndex) {
		// Page 2 of 5 shows as "2/5".
		pageIndicator.setText(pageIndex + "/" + pageCount);
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		bindPagedAdapter();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title:
			// reloadSection dismisses the popup stored here.
			sectionMenu = new SectionMenuPopup(this, view);
			break;
		case R.id.action_favorite:
			sectionManager.addSection(section);
			UiHelper.startFullUpdate(this);
			UiHelper.showToast(R.string.sub_success, this);
			// INVISIBLE keeps the button's space in the layout, so the layout does not shift.
			favoriteButton.setVisibility(View.INVISIBLE);
			break;
		case R.id.action_tweet:
			Intent intent = new Intent();
			intent.setClass(this, TweetActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_from_right,
					R.anim.exit_to_left);
			break;
		case R.id.action_refresh:
			// Any fetch in progress is cancelled before the full reload starts.
			cancelTask(loadTask);
			new SectionReloadTask(this).execute();
			break;
		case R.id.action_reload: {
			ImageLoader.releaseIdle();
			// Flurry 更多点击次数
			com.flurry.android.FlurryAgent.logEvent("更多点击次数");
			// Uses the group list the app already holds, or loads it first.
			if (app.hasSectionGroupList()) {
				UiHelper.startMoreActivity(this);
			} else {
				new SectionGroupLoadTask(this).execute();
			}
		}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	// 返回首页
	public void goBack() {
		// Cancels the fetch and releases idle images, returns to HomeActivity with CLEAR_TOP,
		// finishes, and then saves sectionData asynchronously.
		cancelTask(loadTask);
		ImageLoader.releaseIdle();

		Intent startIntent = new Intent();
		startIntent.setClass(this, HomeActivity.class);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(startIntent);
		overridePendingTransition(R.anim.home_enter, R.anim.section_exit);
		finish();
		if (sectionData != null) {
			SectionLoader.saveSectionDataAsync(sectionData, this);
		}
	}

	@Override
	public final void cancelTask(AsyncTask task) {
		// Clearing loading here lets startFetchTask run again after a cancel.
		loading = false;
		loadingBar.setVisibility(View.INVISIBLE);
		super.cancelTask(task);
	}

	public final void loadSection(Section newSection) {
		cancelTask(loadTask);
		// Cancels any fetch, then loads the new section; SectionSlideCallback receives the result.
		new SectionLoadTask(this, newSection, new SectionSlideCallback(this))
				.execute();
	}

	public final void reloadSection() {
		// Takes up the section the app now holds as current and starts again at page 1.
		section = app.getCurrentSection();
		sectionData = app.getCurrentSectionData();
		sectionMenu.dismiss();

		currentPage = 1;
		resetItemPosition();
		updateHeader();
		reloadPages();
	}

	public final Section getSection() {
		return section;
	}

	public final SectionData getSectionData() {
		return sectionData;
	}

	// UP=19,DOWN=20,LEFT=21,RIGHT=22
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Finds the Box whose number equals boxNum on the current page. If none matches, boxNum is
		// reset and box stays null, so the arrow keys do nothing this time.
		List items = (List) pageBoxes.get(currentPage - 1);
		Box box = null;
		if (items != null) {
			int i = 0;
			for (; i < items.size(); i++) {
				box = ((Item) items.get(i)).getBox();
				if (box.getNum() == boxNum) {
					break;
				}
			}
			// 当前页没有选中的格子
			if (i >= items.size()) {
				resetItemPosition();
				box = null;
			}
		}

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (box != null && !pageTurning) {
				boxNum = box.getLeftNum();
				// At the left edge: page 1 goes back, otherwise focus moves to box size - 1 of the
				// previous page, so a page of 6 items gives 5.
				if (boxNum == -1) { // 翻页
					if (currentPage == 1) {
						onBackPressed(); // 返回首页
					} else { // 向前翻页
						List prevPageItems = (List) pageBoxes
								.get(currentPage - 2);
						boxNum = prevPageItems.size() - 1;
						((SlidePagerAdapter) pagedView.getAdapter())
								.setFocusBoxNum(boxNum);
						pagedView.scrollToPreviousPage();
						pageTurning = true;
					}
				} else {
					// Rebinding the pages moves the focus to the new box within the same page.
					reloadPages();
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (box != null && !pageTurning) {
				int prevBoxNum = boxNum;
				boxNum = box.getRightNum();
				// At the right edge: on the last page the old box is restored; otherwise the next
				// page opens on box itemPosition, normally 0.
				if (boxNum == -1) { // 翻页
					if (currentPage >= pageBoxes.size()) { // 已是最后一页
						boxNum = prevBoxNum;
					} else { // 向后翻页
						resetItemPosition();
						((SlidePagerAdapter) pagedView.getAdapter())
								.setFocusBoxNum(boxNum);
						pagedView.scrollToNextPage();
						pageTurning = true;
					}
				} else {
					reloadPages();
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP: {
			if (box != null) {
				boxNum = box.getTopNum();
				// Up and down stop at the edge and keep the current box.
				if (boxNum == -1) {
					boxNum = box.getNum();
				} else {
					reloadPages();
				}
			}
		}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN: {
			if (box != null) {
				boxNum = box.getBottomNum();
				if (boxNum == -1) {
					boxNum = box.getNum();
				} else {
					reloadPages();
				}
			}
		}
			break;
		case KeyEvent.KEYCODE_1:
			// Each number key needs a list entry at its position; with three ids, keys 4 and 5 do
			// nothing.
			if (mainKeyIds.size() > 0 && findViewById((Integer) mainKeyIds.get(0)) != null) {
				findViewById((Integer) mainKeyIds.get(0)).performClick();
			}
			break;
		case KeyEvent.KEYCODE_2:
			if ((mainKeyIds.size() < 2) || (findViewById((Integer) mainKeyIds.get(1)) == null)) {
				break;
			}
			findViewById((Integer) mainKeyIds.get(1)).performClick();
			break;
		case KeyEvent.KEYCODE_3:
			if ((mainKeyIds.size() < 3) || (findViewById((Integer) mainKeyIds.get(2)) == null)) {
				break;
			}
			findViewById((Integer) mainKeyIds.get(2)).performClick();
			break;
		case KeyEvent.KEYCODE_4:
			if ((mainKeyIds.size() < 4) || (findViewById((Integer) mainKeyIds.get(3)) == null)) {
				break;
			}
			findViewById((Integer) mainKeyIds.get(3)).performClick();
			break;
		case KeyEvent.KEYCODE_5:
			if ((mainKeyIds.size() < 5) || (findViewById((Integer) mainKeyIds.get(4)) == null)) {
				break;
			}
			findViewById((Integer) mainKeyIds.get(4)).performClick();
		}

		// Every key, handled here or not, is also passed to the base class.
		return super.onKeyUp(keyCode, event);
	}

}
