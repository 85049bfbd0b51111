package com.peldevo.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.peldevo.tv.R;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionGroup;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.UiHelper;

import java.util.ArrayList;

/**
 * Section catalogue. Shows the group page (MoreSectionPage), offers the social and user-defined
 * groups that the page leaves out, and searches sections by keyword. Loads the groups itself when
 * App holds none yet.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout container;
	private EditText searchInput;
	private Button socialButton;
	private Button customButton;
	private SectionGroup socialGroup;
	private SectionGroup customGroup;
	private View pageView;
	private View shownView;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		container = (FrameLayout) findViewById(R.id.more_container);
		searchInput = (EditText) findViewById(R.id.more_search_input);
		searchInput.addTextChangedListener(new MoreEmptyTextWatcher(this));
		findViewById(R.id.more_back).setOnClickListener(this);
		findViewById(R.id.more_search).setOnClickListener(this);
		socialButton = (Button) findViewById(R.id.more_social);
		socialButton.setOnClickListener(this);
		customButton = (Button) findViewById(R.id.more_custom);
		customButton.setOnClickListener(this);
		gestureDetector = new GestureDetector(this, new MoreSwipeListener(this));

		if (app.hasSectionGroupList()) {
			showGroups();
		} else {
			new MoreLoadTask(this).execute();
		}
	}

	/**
	 * Builds the group page again and picks the social and user-defined groups out of App's list;
	 * a button is shown for each one found.
	 */
	final void showGroups() {
		ArrayList groups = app.getSectionGroupList();
		for (int i = 0; groups != null && i < groups.size(); i++) {
			SectionGroup group = (SectionGroup) groups.get(i);
			if (group.getSectionType() == SectionType.SOCIAL_GROUP) {
				socialGroup = group;
			} else if (group.getSectionType() == SectionType.USER_DEFINED) {
				customGroup = group;
			}
		}
		socialButton.setVisibility(socialGroup != null ? View.VISIBLE : View.GONE);
		customButton.setVisibility(customGroup != null ? View.VISIBLE : View.GONE);
		pageView = new MoreSectionPage(this).getRootView();
		showView(pageView);
	}

	private void showView(View view) {
		container.removeAllViews();
		container.addView(view);
		shownView = view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_back:
			onBackPressed();
			break;
		case R.id.more_search:
			String keyword = searchInput.getText().toString().trim();
			if (keyword.length() > 0) {
				showView(new MoreSectionsView(this, keyword).getView());
			}
			break;
		case R.id.more_social:
			showView(new SectionGroupListController(this, socialGroup).getRootView());
			break;
		case R.id.more_custom:
			showView(new SectionGroupListController(this, customGroup).getRootView());
			break;
		default:
			break;
		}
	}

	/**
	 * From search results or a social / user-defined group, back returns to the group page.
	 */
	@Override
	public void onBackPressed() {
		if (pageView != null && shownView != pageView) {
			showGroups();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A rightward fling goes back (MoreSwipeListener); the views still get every event.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A bound account ("section_id") is handed on to the screen that opened the catalogue, with
		// loginMode 1 so that CommentActivity retries its post.
		if (resultCode == RESULT_OK) {
			data.putExtra("loginMode", 1);
			setResult(RESULT_OK, data);
		}
	}

	/**
	 * Opens a section of "my sections"; MoreSectionLoadCallback calls showLoadedSection once it is loaded.
	 */
	final void loadSection(Section section) {
		new SectionLoadTask(this, section, new MoreSectionLoadCallback(this)).execute(new Object[0]);
	}

	/**
	 * In this class, showLoadedSection opens the loaded section's page.
	 */
	final void showLoadedSection() {
		UiHelper.startSectionSlide(this, false, false);
	}
}
