/*
 * Composes a post for the selected weibo-type sections, either as fresh text or as a forward of an
 * existing Item. onCreate reads shared text, an image stream and an optional forwardItem from the
 * launching intent, then loadSelectedSections fills selectedSections from per-section preference
 * flags. The image button and onActivityResult pass camera or gallery images to
 * TweetImageLoadTask. The section popup toggles those same flags or starts account binding. The
 * send button runs onClick's checks on remainingChars, content and selection before starting
 * TweetSendTask.
 */
package com.peldevo.tv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.SectionMemberAdapter;
import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.AuthUtils;
import com.peldevo.tv.util.GridLayoutHelper;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.ThemeManager;
import com.peldevo.tv.util.UiHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TweetActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	EditText contentEdit;
	TextView counterView;
	/**
	 * onClick reads it: a value below zero blocks sending, and exactly 140 with no image counts as
	 * no content.
	 */
	int remainingChars = 140;
	ImageView imageButton;
	/**
	 * Chosen again on each image-button click: the "all" option array when imageBytes or
	 * originalImageUrl is set, otherwise the "null" array.
	 */
	private int menuItemsRes = R.array.tweet_options_null;
	/**
	 * Either this or originalImageUrl counts as an attached image in onClick; each new gallery or
	 * camera pick clears originalImageUrl before loading.
	 */
	byte[] imageBytes = null;
	String originalImageUrl = null;
	/**
	 * Set by startCamera as the file the camera app writes into, and read and cleared by request 3
	 * in onActivityResult.
	 */
	Uri cameraImageUri = null;
	/**
	 * Backs the popup's adapter; onItemClick indexes it by list position.
	 */
	private ArrayList sections;
	Item forwardItem = null;
	/**
	 * Non-null only for a forward; when set, onClick sends without checking length, content or
	 * selection.
	 */
	SectionType sectionType = null;
	Section forwardSection = null;
	/**
	 * Holds the sections whose preference flag is true. Rebuilt by loadSelectedSections and read by
	 * onClick to decide whether a new post can be sent.
	 */
	List selectedSections = new ArrayList();
	private TextView sectionLabel;
	private SectionManager sectionRepository = null;
	private PopupWindow sectionPopup = null;
	private ListView popupList;
	private SectionMemberAdapter sectionAdapter;
	private ImageView exitButton;
	private ThemeManager skinManager;

	// 拍照，照片写入临时文件
	static void startCamera(TweetActivity activity) {
		// Request code 3 is matched in onActivityResult. The file name is the current time in
		// milliseconds plus ".png", so each capture gets a new file. The uri is kept on the
		// activity because case 3 reads it from there, not from the result intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String path = StoragePaths.getImagesDir(activity)
				+ System.currentTimeMillis() + ".png";
		activity.cameraImageUri = Uri.fromFile(new File(path));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraImageUri);
		activity.startActivityForResult(intent, 3);
	}

	// 从相册选择图片
	static void pickImage(TweetActivity activity) {
		// Request code 2; the chooser lists the apps that can return content of an image MIME
		// type.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(intent, null), 2);
	}

	/**
	 * Clears the field and always returns null.
	 */
	static String clearOriginalImageUrl(TweetActivity activity) {
		activity.originalImageUrl = null;
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skinManager = getThemeManager();
		setContentView(R.layout.tweet_publish);
		// Stretches the window to fill the screen in both directions.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		sectionRepository = SectionManager.getInstance(this);
		contentEdit = (EditText) findViewById(R.id.tweetContent);
		contentEdit.addTextChangedListener(new TweetLengthWatcher(this));
		ImageView sendButton = (ImageView) findViewById(R.id.tweetNav2);
		sendButton.setOnClickListener(this);
		counterView = (TextView) findViewById(R.id.tweetLengthCounter);
		imageButton = (ImageView) findViewById(R.id.tweetImageButton);
		// Text and stream are the standard share extras; originalImageUrl is a custom extra that
		// counts as an attached image.
		String share = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		Uri imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
		originalImageUrl = getIntent().getStringExtra("originalImageUrl");
		if (imageUri != null)
			new TweetImageLoadTask(this).execute(new Uri[] { imageUri });
		forwardItem = (Item) getIntent().getSerializableExtra("forwardItem");
		// A forward needs its item's section to still exist in SectionManager; otherwise the
		// activity closes at once without showing the editor.
		if (forwardItem != null) {
			forwardSection = sectionRepository.getSection(
					forwardItem.getSectionId(), forwardItem.getSectionType());
			if (forwardSection == null) {
				finish();
				return;
			}
			sectionType = forwardSection.getSectionType();
			// When the forwarded item carries retweet content, the prefilled text becomes "
			// //@author:content" and replaces any shared text.
			if (forwardItem.getRetweetContent() != null)
				share = " //@" + forwardItem.getAuthorName() + ":"
						+ forwardItem.getContent();
			// A forward cannot attach an image.
			imageButton.setVisibility(View.INVISIBLE);
		} else {
			imageButton.setOnClickListener(this);
		}
		// Must run after forwardItem is set, because the label's text and click behaviour depend
		// on it.
		loadSelectedSections();
		// Set after the length watcher is attached, so the watcher also sees the prefilled text.
		contentEdit.setText(share);
		hideBanner(this);
	}

	/**
	 * Rebuilds selectedSections from scratch and keeps only the weibo-type sections whose flag is
	 * true. It also looks up and binds the section label and the exit button, so it must run after
	 * setContentView.
	 */
	final void loadSelectedSections() {

		ArrayList allSections = sectionRepository.getSections();
		ArrayList weiboSections = new ArrayList();
		for (Iterator iterator = allSections.iterator(); iterator
				.hasNext();) {
			Section section = (Section) iterator.next();
			if (section.getSectionType().isWeibo()) {
				// A section's id is its boolean preference key; onItemClick and request 1 write
				// that same key.
				if (Preferences.getBoolean(section.getId(), this))
					weiboSections.add(section);
			}
		}
		selectedSections = weiboSections;
		sectionLabel = (TextView) findViewById(R.id.tweetSectionLabel);
		exitButton = (ImageView) findViewById(R.id.tweetNav1);
		exitButton.setOnClickListener(this);
		// For a forward the label shows fixed text, loses its background and gets no click
		// listener, so the popup cannot open. Otherwise it shows the title for one selected
		// section, a prompt for none, or a "multiple" text for two or more.
		if (forwardItem != null) {
			if (forwardItem.getSectionType().isWeibo())
				sectionLabel.setText(forwardItem.getSectionType().getName());
			else
				sectionLabel.setText("蓝莓广场");
			sectionLabel.setBackgroundDrawable(null);
		} else {
			sectionLabel.setOnClickListener(this);
			if (selectedSections.size() == 1)
				sectionLabel
						.setText(((Section) selectedSections.get(0)).getTitle());
			else if (selectedSections.size() == 0)
				sectionLabel.setText(R.string.tweet_select_section);
			else
				sectionLabel.setText(R.string.tweet_multi_section);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result of any request is ignored.
		if (resultCode != Activity.RESULT_CANCELED)
			switch (requestCode) {
			case 1:
				// Request 1 returns from RegisterAccountActivity or OAuthActivity. The account is marked
				// selected and the popup list is reloaded.
				String sectionId = data.getStringExtra("section_id");
				if (sectionId != null) {
					Preferences.putBoolean(sectionId, true, this);
					loadSectionAdapter();
				}
				break;
			case 2:
				Uri imageUri = data.getData();
				boolean isImage;
				String imagePath = imageUri.toString();
				if (imagePath.startsWith("content"))
					isImage = true;
				else {
					String extension = imagePath.substring(imagePath
							.lastIndexOf(".") + 1);
					String imageExtension[] = { "jpg", "jpeg", "png", "ico",
							"bmp", "gif" };
					isImage = false;
					for (int i = 0; i < imageExtension.length; i++)
						if (extension.equalsIgnoreCase(imageExtension[i])) {
							isImage = true;
							break;
						}

				}
				if (isImage) {
					originalImageUrl = null;
					new TweetImageLoadTask(this).execute(new Uri[] { imageUri });
				}
				break;
			case 3:
				// The pending uri moves into a local and the field is cleared before the load
				// starts. originalImageUrl is cleared so the photo replaces any image url.
				Uri previousCameraUri = cameraImageUri;
				cameraImageUri = null;
				originalImageUrl = null;
				new TweetImageLoadTask(this)
						.execute(new Uri[] { previousCameraUri });
				break;
			}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tweetNav1:
			confirmExit();
			break;
		case R.id.tweetSectionLabel:
			showSectionPopup();
			break;

		case R.id.tweetNav2:
			// The checks run in order: a forward sends at once; otherwise too many characters,
			// then no text and no image, then no selected section each stop the send. Example:
			// remainingChars 140 with imageBytes set still sends when one section is selected.
			if (sectionType != null) {
				new TweetSendTask(this).execute();
			} else if (remainingChars < 0)
				UiHelper.showToast(R.string.tweet_too_many_chars, this);
			else if (remainingChars == 140 && imageBytes == null
					&& originalImageUrl == null)
				UiHelper.showToast(R.string.tweet_no_content, this);
			else if (selectedSections.size() > 0)
				new TweetSendTask(this).execute();
			else {
				// With nothing selected the popup opens so the user can pick a section, alongside
				// the toast.
				showSectionPopup();
				UiHelper.showToast(R.string.tweet_select_section, this);
			}
			break;
		case R.id.tweetImageButton:
			if (imageBytes != null || originalImageUrl != null)
				menuItemsRes = R.array.tweet_options_all;
			else
				menuItemsRes = R.array.tweet_options_null;
			(new AlertDialog.Builder(new ContextThemeWrapper(this,
					R.style.AlertDialogCustom)))
					.setTitle(R.string.tweet_image)
					.setItems(menuItemsRes, new TweetImageOptionsListener(this))
					.show();
			break;
		}
	}

	/**
	 * The popup, its list and their theming are built on the first call only and reused
	 * afterwards. The adapter is loaded once here unless request 1 already loaded it. Each call
	 * resets the background and the focusable flag and calls update before showing the popup under
	 * the exit button, shifted 9 pixels up.
	 */
	private void showSectionPopup() {
		if (sectionPopup == null) {
			View popupView = getLayoutInflater().inflate(
					R.layout.tweet_section_popup, null);
			skinManager.setBackgroundTheme(this, popupView,
					R.drawable.weibo_dialog_bg);
			sectionPopup = new PopupWindow(popupView,
					GridLayoutHelper.getDialogWidth(this,
							getResources().getConfiguration().orientation),
					GridLayoutHelper.getDialogHeight(this,
							getResources().getConfiguration().orientation));
			sectionPopup.setOnDismissListener(new TweetDismissListener(this));
			popupList = (ListView) popupView
					.findViewById(R.id.tweetSectionList);
			skinManager.setDividerTheme(this, popupList,
					R.drawable.list_divider);
			popupList.setOnItemClickListener(this);
			if (sectionAdapter == null)
				loadSectionAdapter();
		}
		sectionPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.xgpad_pad_popup));
		sectionPopup.setFocusable(true);
		sectionPopup.update();
		sectionPopup.showAsDropDown(exitButton, 0, -9);
	}

	/**
	 * Replaces sections with the current weibo-type sections and gives the list a new adapter.
	 * popupList must already exist, and only showSectionPopup creates it.
	 */
	private void loadSectionAdapter() {
		sections = sectionRepository.getWeiboSections();
		sectionAdapter = new SectionMemberAdapter(this, sections);
		popupList.setAdapter(sectionAdapter);
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		switch (adapterView.getId()) {
		case R.id.tweetSectionList:
			// position indexes sections, the same list the adapter was built from, so the two must
			// stay in step.
			Section section = (Section) sections.get(position);
			// 未绑定账号时进入绑定流程，已绑定则切换选中状态
			if (section.getScreenName() == null) {
				// A PELDEVO section opens RegisterAccountActivity with request 1 only when the
				// user is logged in; otherwise the tap does nothing.
				if (section.getSectionType() == SectionType.PELDEVO) {
					if (AuthUtils.isLoggedIn(this)) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("source_activity", "TweetActivity");
						intent.putExtras(bundle);
						intent.setClass(this, RegisterAccountActivity.class);
						startActivityForResult(intent, 1);
					}
				} else {
					// Other section types bind in OAuthActivity, started with the type's value (request 1).
					UiHelper.startOAuth(this, section.getSectionType().getValue());
				}
			} else {
				ImageView selectedImage = (ImageView) view
						.findViewById(R.id.member_following_icon);
				// The check mark's visibility is the current selection state. The preference flag
				// is toggled with it, and loadSelectedSections reads that flag.
				if (selectedImage.getVisibility() == View.VISIBLE) {
					selectedImage.setVisibility(View.GONE);
					Preferences.putBoolean(section.getId(), false, this);
				} else {
					selectedImage.setImageResource(R.drawable.tweet_selected);
					selectedImage.setVisibility(View.VISIBLE);
					Preferences.putBoolean(section.getId(), true, this);
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation as the exit button.
		confirmExit();
	}

	/**
	 * Finishes straight away when the text is empty or only whitespace. Otherwise it asks first:
	 * the positive button gets TweetFinishListener, and the negative button only closes the
	 * dialog.
	 */
	private void confirmExit() {
		String text = contentEdit.getText().toString();
		if (text != null && !text.trim().equals("")) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle("确定退出吗？");
			dialogBuilder.setMessage("微博尚未发布，确定退出吗？");
			dialogBuilder.setPositiveButton("确定", new TweetFinishListener(this));
			dialogBuilder.setNegativeButton("取消", null);
			dialogBuilder.show();
		} else {
			finish();
		}
	}

	@Override
	public final void applyTheme() {
		// The base theme is applied first, then this screen's drawables and the text colour on
		// top.
		super.applyTheme();
		skinManager.applyViewTheme(this, R.id.common_background,
				R.drawable.tweet_counter_bg);
		skinManager.applyViewTheme(this, R.id.tweetNavBar,
				R.drawable.header_background);
		skinManager.applyViewTheme(this, R.id.tweetNav1,
				R.drawable.header_confirm_button_background);
		skinManager.applyViewTheme(this, R.id.tweetNav2,
				R.drawable.header_back_button_background);
		skinManager.applyViewTheme(this, R.id.tweetSectionLabel,
				R.drawable.tweet_section_item);
		skinManager.applyViewTheme(this, R.id.tweetDraftButton,
				R.drawable.tweet_draft_btn);
		skinManager.applyTextTheme(this, R.id.tweetContent,
				R.color.text_title_color);
	}

	/**
	 * On key-down, key 1 clicks the section label and key 2 clicks send, but only when the soft
	 * input mode is not SOFT_INPUT_STATE_VISIBLE. Both keys are consumed either way, so they never
	 * type into the text. Enter shows the keyboard and is consumed. All other keys, and every
	 * key-up, go to normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int handledEvent = 0;
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_1:
				if (attrs.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
					View view = findViewById(R.id.tweetSectionLabel);
					view.performClick();
				}
				handledEvent = 1;
				break;
			case KeyEvent.KEYCODE_2:
				if (attrs.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
					View view = findViewById(R.id.tweetNav2);
					view.performClick();
				}
				handledEvent = 1;
				break;
			// Enter brings up the soft keyboard instead of inserting a newline.
			case KeyEvent.KEYCODE_ENTER:
				imm.showSoftInput(contentEdit, 0);
				handledEvent = 1;
				break;
			}
		}
		if (handledEvent == 1) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
