/*
 * Runs a search screen for adding a custom section. onCreate takes the section type and title
 * either from a stored section whose id matches the section_id extra, or from the value extra. It
 * then picks a hint that fits that type and wires the search box, back and search buttons, result
 * list and a load-more footer to their listeners. search() resets the results and page before it
 * either starts CustomSectionSearchTask with the typed keyword or shows a message that ends with
 * the hint. The swipe, key, item and footer listeners are each built with this activity.
 */
package com.peldevo.tv.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.AddCustomSectionAdapter;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.GridLayoutHelper;
import com.peldevo.tv.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class AddCustomSectionActivity extends BaseActivity implements
	OnClickListener, OnFocusChangeListener {
	/**
	 * Results of the current search; search() sets this to null before every new keyword.
	 */
	List results;
    Dialog progressDialog = null;
    AddCustomSectionAdapter sectionAdapter;
    int sectionType;
    String sectionId;
    private EditText searchInput;
    String keyword;
    TextView hintView;
    TextView messageView;
    ListView resultList;
    View footerView;
    ProgressBar loadingBar;
    /**
     * Page counter for the current keyword, put back to 0 by every search() call.
     */
    int pageIndex = 0;
    private LayoutInflater layoutInflater;
    private String titleText;
    private String hintText;
    private LinearLayout searchBox;
    GestureDetector gestureDetector;
	private TextView titleView;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(this);
        Intent intent = getIntent();
        // When a section id is given, the type and title come from the matching stored section; if
        // none matches, sectionType stays 0 and titleText stays null.
        sectionId = intent.getStringExtra("section_id");
        if (sectionId != null) {
        	ArrayList sections = SectionManager.getInstance(this).getSections();
        	// The loop never breaks, so if several sections share the id, the last match sets the
        	// type and title.
        	for (int i = 0; i < sections.size(); i++) {
        		Section s = (Section) sections.get(i);
        		if (s.getId().equals(sectionId)) {
        			sectionType = s.getSectionType().getValue();
        			titleText = s.getTitle();
        		}
        	}
        } else {
            // Without a section id the type comes from the value extra and defaults to 0; every
            // type other than QQ_DEFINED gets the second title.
            sectionType = intent.getIntExtra("value", 0);
            if (sectionType == SectionType.QQ_DEFINED.getValue()) {
            	titleText = "QQ空间";
            } else {
            	titleText = "博客RSS";
            }
        }
    	setContentView(R.layout.add_customsection);
    	GridLayoutHelper.fillWindow(this);
    	
        // The hint text set here is also appended to the empty-search message in search(),
        // so it must be set before any search can run.
        if (sectionType == SectionType.SINA.getValue() || sectionType == SectionType.QQ.getValue()) {
    	    hintText = getResources().getString(R.string.addcustomsection_hint_renmin);
        } else if (sectionType == SectionType.QQ_DEFINED.getValue()) {
            hintText = getResources().getString(R.string.addcustomsection_hint_qqspace);
        } else {
            hintText = getResources().getString(R.string.addcustomsection_hint);
        }
        
    	searchBox = (LinearLayout) findViewById(R.id.customsection_searchbox);
    	searchInput = (EditText) findViewById(R.id.customsection_searchinput);
    	// Focus changes swap the search box background through onFocusChange below.
    	searchInput.setOnFocusChangeListener(this);
    	searchInput.setHint(hintText);
    	searchInput.setOnKeyListener(new AddCustomSectionKeyListener(this));
    	
    	titleView = (TextView) findViewById(R.id.customsection_title);
        titleView.setText(titleText);
        
        ImageView backView = (ImageView) findViewById(R.id.customsection_back);
        backView.setOnClickListener(this);
        
        hintView = (TextView) findViewById(R.id.customsection_searchhint);
        
        ImageView searchView = (ImageView) findViewById(R.id.customsection_search);
        searchView.setOnClickListener(this);
        
        messageView = (TextView) findViewById(R.id.customsection_message);
        
        resultList = (ListView) findViewById(R.id.customsection_result);
        resultList.setOnItemClickListener(new AddCustomSectionItemClickListener(this));
        
        // The footer is inflated with no parent and added below the results; search() makes it
        // visible again at the start of each search.
        footerView = layoutInflater.inflate(R.layout.loadmore, null);
        loadingBar = (ProgressBar) footerView.findViewById(R.id.loadmore_loading);
        footerView.setOnClickListener(new AddCustomSectionClickListener(this));
        resultList.addFooterView(footerView);
        
        // The detector is built once here, and dispatchTouchEvent uses it for every touch, so it
        // must exist before the window takes input.
        if (gestureDetector == null) {
        	gestureDetector = new GestureDetector(this, new SwipeBackListener(this));
        }
    }
    
    @Override
    public void onClick(View v) {
    	switch(v.getId()) {
    	case R.id.customsection_back:
    		finish();
			break;
    	case R.id.customsection_search:
    	    search();
    		break;
    	default:
    		break;
    	}
	}
    
    final void search() {
    	results = null;
    	pageIndex = 0;
        hintView.setVisibility(View.GONE);
    	messageView.setVisibility(View.GONE);
    	footerView.setVisibility(View.VISIBLE);
	    keyword = searchInput.getText().toString();
	    // With an empty keyword no task starts: the list is hidden and the message reads the
	    // search message followed by hintText, such as the qqspace hint for a QQ_DEFINED type.
	    if (!keyword.equals("") && keyword != null) {
		    // The keyword is the task's single parameter; results is null and pageIndex is 0 when
		    // the task is started.
		    new CustomSectionSearchTask(this).execute(new String[] { keyword });
	    } else {
	    	resultList.setVisibility(View.GONE);
	    	messageView.setVisibility(View.VISIBLE);
	    	messageView.setText(getResources().getString(R.string.addcustomsection_search_message) + hintText);
	    }
    }
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The superclass runs first, so the views and BaseActivity's outside-tap check see the
		// event; the value returned is the gesture detector's, not the view hierarchy's.
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
    }
    
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			searchBox.setBackgroundResource(R.drawable.search_box_focused);
		} else {
			searchBox.setBackgroundResource(R.drawable.search_box_unfocus);
		}
	}
	
	@Override
	public final void applyTheme() {
		super.applyTheme();
		ThemeManager themeHelper = getThemeManager();
		// customsection_content
		themeHelper.applyViewTheme(this, R.id.customsection_content, R.drawable.layout_bg);
		// customsection_back
		themeHelper.applyViewTheme(this, R.id.customsection_back, R.drawable.title_back);
		// customsection_searchinput
		themeHelper.applyTextTheme(this, R.id.customsection_searchinput, R.color.subscribesection_subscription_section_color);
		// loadmore_text
		themeHelper.setTextTheme(this, (TextView) footerView.findViewById(R.id.loadmore_text), R.color.item_color);
		// customsection_searchframe
		themeHelper.applyViewTheme(this, R.id.customsection_searchframe, R.drawable.editor_frame);
		// customsection_result
		themeHelper.setBackgroundTheme(this, resultList, R.drawable.listview_background);
		// customsection_top
		themeHelper.applyViewTheme(this, R.id.customsection_top, R.drawable.titlebar);
		// customsection_title
		themeHelper.applyTextTheme(this, R.id.customsection_title, R.color.title_color);
		// customsection_message
		themeHelper.applyTextTheme(this, R.id.customsection_message, R.color.message_color);
		// customsection_searchhint
		themeHelper.applyTextTheme(this, R.id.customsection_searchhint, R.color.message_color);
	}
}
