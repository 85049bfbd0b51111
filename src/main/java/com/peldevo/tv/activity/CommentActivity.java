/*
 * Shows the comments for one item, passed as a serializable extra, in a full-width window at the
 * bottom of the screen. onCreate finds the item's section, loads its avatar and starts
 * CommentLoadTask. It hides the posting area for reader and KAIXIN sections, and for XGNormal
 * sections when nobody is logged in, and it picks the xlarge or normal toolbar by screen size.
 * Submitting without a known section opens MoreActivity for a result; if that returns loginMode 1
 * and the section now exists, the comments reload and the submission runs again through
 * CommentPostTask. The return buttons, the back press and the back key all finish through
 * finishWithResult.
 */
package com.peldevo.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.adapter.CommentListAdapter;
import com.peldevo.tv.base.App;
import com.peldevo.tv.base.ScreenSize;
import com.peldevo.tv.data.FavoriteApi;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.AuthUtils;
import com.peldevo.tv.util.ScreenUtils;
import com.peldevo.tv.util.ThemeManager;
import com.peldevo.tv.util.UiHelper;

public class CommentActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener {
    private SectionManager sectionManager;
    /**
     * Section that owns the item; it is null when the manager has no match, and both loadAvatar
     * and submitComment check for that.
     */
    Section section;
    Item item;
    CommentListAdapter commentAdapter;
    ListView commentList;
    Button submitButton;
    /**
     * Taken from BaseActivity at the end of onCreate; onResume and applyTheme use it, and both run
     * only after onCreate.
     */
    private ThemeManager themeHelper;
    /**
     * The xlarge toolbar or the normal one, chosen in onCreate, with the other hidden; applyTheme
     * and onKeyUp act on whichever was kept.
     */
    private View toolbar;
    private ImageView favoriteIcon;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment);
        
        // Adjusts the window attributes so the panel sits at the bottom and spans the full width.
        WindowManager.LayoutParams params = getWindow().getAttributes();  
        params.gravity = Gravity.BOTTOM;  // 显示在底部
		params.width = WindowManager.LayoutParams.FILL_PARENT;

        Intent intent = getIntent();
	    item = (Item) intent.getSerializableExtra("item");
	    sectionManager = SectionManager.getInstance(this);
	    // Looked up by both id and type; a null result leaves the avatar empty and turns a submit
	    // into a trip to MoreActivity.
	    section = sectionManager.getSection(item.getSectionId(), item.getSectionType());
	    
	    commentList = (ListView) findViewById(R.id.comment_list);
        loadAvatar();
        // loadComments starts CommentLoadTask. It is called again after a login that returns with
        // loginMode 1.
        loadComments();
        
	    SectionType sectionType = item.getSectionType();
		// Reader and KAIXIN sections never show the post area, and XGNormal sections show it only
		// to a logged-in user; in each hidden case the divider, author row and post layout all go.
		if (sectionType.isReader() || sectionType == SectionType.KAIXIN) {
			findViewById(R.id.comment_bottom_line).setVisibility(View.GONE);
			findViewById(R.id.comment_author).setVisibility(View.GONE);
			findViewById(R.id.comment_post_layout).setVisibility(View.GONE);
		} else if (sectionType.isXGNormal() && !AuthUtils.isLoggedIn(this)) {
			findViewById(R.id.comment_bottom_line).setVisibility(View.GONE);
			findViewById(R.id.comment_author).setVisibility(View.GONE);
			findViewById(R.id.comment_post_layout).setVisibility(View.GONE);
		}
	    submitButton = (Button) findViewById(R.id.comment_submit);
	    submitButton.setOnClickListener(this);
    
	    findViewById(R.id.comment_return).setOnClickListener(this);
	    EditText commentText = (EditText) findViewById(R.id.comment_text);
        commentText.setOnFocusChangeListener(this);
        commentText.addTextChangedListener(new CommentTextWatcher(this));
        // Only XLARGE screens use the xlarge toolbar; every other size uses the normal one.
        if (ScreenUtils.getScreenSize(this) == ScreenSize.XLARGE) {
	        findViewById(R.id.comment_toolbar).setVisibility(View.GONE);
	        toolbar = findViewById(R.id.comment_toolbar_xlarge);
        } else {
        	findViewById(R.id.comment_toolbar_xlarge).setVisibility(View.GONE);
        	toolbar = findViewById(R.id.comment_toolbar);
        }
	    toolbar.findViewById(R.id.toolbar_more).setOnClickListener(this);
        favoriteIcon = (ImageView) toolbar.findViewById(R.id.toolbar_favorite);
	    favoriteIcon.setOnClickListener(this);
	    toolbar.findViewById(R.id.toolbar_return).setOnClickListener(this);
	    themeHelper = getThemeManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The star follows the item's current favourite flag each time the screen resumes.
        if (item.isFav()) {
        	themeHelper.setBackgroundTheme(this, favoriteIcon, R.drawable.star_yellow);
        } else {
        	themeHelper.setBackgroundTheme(this, favoriteIcon, R.drawable.star_gray);
        }
    }
    
    private void loadComments() {
        // Each call starts a fresh load task for the same item.
        new CommentLoadTask(this, item).execute();
    }
    
	private void loadAvatar() {
		// Skipped when no section is known; onActivityResult calls it again once the section can
		// be found.
		if (section != null) {
	    	ImageView avatar = (ImageView) findViewById(R.id.comment_avatar);
	        ImageLoader.display(section.getAvatar(), avatar);
        }
	}

	@Override
	public void onClick(View v) {
    	switch(v.getId()) {
    	case R.id.comment_return:
    	// Both return buttons finish through finishWithResult so the caller gets the favourite
    	// state.
    	case R.id.toolbar_return:
    		finishWithResult();
    		break;
    	case R.id.comment_submit:
            FlurryAgent.logEvent("发表评论");
    		submitComment();
    		break;
    	case R.id.toolbar_more:
    		UiHelper.showShareDialog(item, this);
    		break;
        case R.id.toolbar_favorite:
            // Toggles the favourite: the flag read before the call decides the API call, the new
            // star and the toast together.
            if (item.isFav()) {
            	FavoriteApi.removeFavorite(item, this);
            	getThemeManager().setBackgroundTheme(this, favoriteIcon, R.drawable.star_gray);
            	UiHelper.showToast(R.string.item_favorite_remove_success, this);
            } else {
            	FavoriteApi.addFavorite(item, this);
            	getThemeManager().setBackgroundTheme(this, favoriteIcon, R.drawable.star_yellow);
            	UiHelper.showToast(R.string.item_favorite_add_success, this);
            }
            break;
    	default:
    		break;
    	}
	}
    
    @Override
    public final void applyTheme() {
    	super.applyTheme();
    	themeHelper.applyViewTheme(this, R.id.comment_top, R.drawable.titlebar);
    	
    	themeHelper.setBackgroundTheme(this, toolbar.findViewById(R.id.toolbar_more), R.drawable.share);
    	themeHelper.setBackgroundTheme(this, toolbar.findViewById(R.id.toolbar_return), R.drawable.back);
    	// The star is themed yellow here whatever the item's state, but applyTheme runs inside
    	// super.onResume and onResume sets the correct star right afterwards.
    	themeHelper.setBackgroundTheme(this, toolbar.findViewById(R.id.toolbar_favorite), R.drawable.star_yellow);
    	themeHelper.setBackgroundTheme(this, toolbar.findViewById(R.id.toolbar_settings), R.drawable.settings);

        // comment_section_name
    	themeHelper.applyImageAlpha(this, R.id.comment_section_name);
    	
        // comment_return
        themeHelper.applyViewTheme(this, R.id.comment_return, R.drawable.welcome_button);
    	// comment_submit
        themeHelper.applyViewTheme(this, R.id.comment_submit, R.drawable.welcome_button);
        // comment_return
        themeHelper.applyTextTheme(this, R.id.comment_return, R.color.welcome_button_text_color);
        // comment_submit
        themeHelper.applyTextTheme(this, R.id.comment_submit, R.color.comment_submit_text_color);
    	
        // comment_commenttitle
        themeHelper.applyImageAlpha(this, R.id.comment_commenttitle);
		// comment_author
        themeHelper.applyViewTheme(this, R.id.comment_author, R.drawable.listview_background);
        // comment_button_bar
        themeHelper.applyViewTheme(this, R.id.comment_button_bar, R.drawable.bottom_bar);
        // comment_header
        themeHelper.applyViewTheme(this, R.id.comment_header, R.drawable.comment_header_background);
        // comment_list
        if (commentList != null) themeHelper.setBackgroundTheme(this, commentList, R.drawable.commentlist_selector);
        // comment_layout
        getWindow().setBackgroundDrawable(themeHelper.getDrawable(this, R.drawable.dialogframe));
        // comment_text
        themeHelper.applyTextTheme(this, R.id.comment_text, R.color.searchbox_hint_color);
    }

	@Override
  	public void onBackPressed() {
  		finishWithResult();
  	}
	
	/**
	 * Always returns RESULT_OK with isFavorite, so the caller sees the item's favourite flag as it
	 * stands now.
	 */
	private void finishWithResult() {
		Intent i = new Intent();
		i.putExtra("isFavorite", item.isFav());
		setResult(RESULT_OK, i);
    	finish();
	}

	private void submitComment() {
		// With no section the user is sent to MoreActivity with group position 1 and request code
		// 1, and onActivityResult may then resubmit.
		if (section == null) {
			Intent i = new Intent();
			item.getSectionType().getValue();
			App.getInstance().setSectionGroupPosition(1);
			i.setClass(this, MoreActivity.class);
			startActivityForResult(i, 1);
		} else {
			new CommentPostTask(this).execute();
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK is handled, whatever the request code; the section is looked up again
        // because the manager may hold it by now.
        switch (resultCode) {
            case RESULT_OK:
                super.onActivityResult(requestCode, resultCode, intent);
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                	// getInt gives 0 when loginMode is absent, so only an explicit 1 reloads the
                	// comments and resubmits.
                	int mode = bundle.getInt("loginMode");
            	    section = sectionManager.getSection(item.getSectionId(), item.getSectionType());
            	   
            	    if (section != null) {
            	    	loadAvatar();
            	        
            	        if (mode == 1) {
            	        	loadComments();
            	        	submitComment();
            	        }
            	    }
                }

            break;

            default:
            break;
        }
    }
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back release with no repeat finishes with the favourite result. The digit keys 1, 2
        // and 3 press return, favourite and share, and they still fall through to super.onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	finishWithResult();
            return true;
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_1:
            	toolbar.findViewById(R.id.toolbar_return).performClick();
            	break;
            case KeyEvent.KEYCODE_2:
            	favoriteIcon.performClick();
            	break;
                // 分享
            case KeyEvent.KEYCODE_3:
            	toolbar.findViewById(R.id.toolbar_more).performClick();
            	break;
            default:
            	break;
        }
        
        return super.onKeyUp(keyCode, event);
    }
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId()) {
    	case R.id.comment_text:
    		if (hasFocus) {
    			// The comment_input frame around the text field shows the focused background only
    			// while the field has focus.
    			findViewById(R.id.comment_input).setBackgroundResource(R.drawable.search_box_focused);
    		} else {
    			findViewById(R.id.comment_input).setBackgroundResource(R.drawable.search_box_unfocus);
    		}
    		break;
    	default:
    		break;
		}
	}
}
