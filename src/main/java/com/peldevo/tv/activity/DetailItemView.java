/*
 * Shows one post in the detail screen. The constructor inflates detail_item_content and adds it to
 * this view. populate fills it from the Item with the avatar, author, time, text, an optional
 * retweet block and an optional image, then applies theme backgrounds, text colors and alpha.
 * refresh reruns populate, so every refresh re-reads the item and reapplies the theme. scrollNext
 * and scrollPrevious page the inner ScrollView by this view's height, and a click on the info area
 * opens the author's section through SectionLoadTask.
 */
package com.peldevo.tv.activity;

import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.ImageUtils;
import com.peldevo.tv.util.StringUtils;
import com.peldevo.tv.util.ThemeManager;

public final class DetailItemView extends DetailView implements View.OnClickListener {

    private Item item;
    private DetailActivity activity;
    /**
     * Root of the inflated layout; populate finds its views through it, except the info area.
     */
    private View contentView;

    public DetailItemView(DetailActivity activity, Item item) {
        super(activity);
        // Inflated with a null parent, so the root's layout_ attributes are not applied when
        // addView attaches it.
        contentView = activity.getLayoutInflater().inflate(
                R.layout.detail_item_content, null);
        this.activity = activity;
        this.item = item;
        addView(contentView);
    }

    public void populate() {
        final DetailActivity activity = this.activity;
        final Item item = this.item;
        final View container = this.contentView;

        String visualUrl = item.getAuthorAvatar();
        String authorName = item.getAuthorName();
        String time = item.getCreateTimeDisplay();
        String title = item.getContent();
        String imageUrl = item.getImagePath();
        String originalImageUrl = item.getOriginalImagePath();
        String retweetContent = item.getRetweetContent();

        TextView titleView = (TextView) container
                .findViewById(R.id.detail_item_title);
        TextView retweetView = (TextView) container
                .findViewById(R.id.detail_item_retweet);
        ImageView imageView = (ImageView) container
                .findViewById(R.id.detail_item_image);
        TextView authorNameView = (TextView) container
                .findViewById(R.id.detail_item_author_name);
        ImageView visualView = (ImageView) container
                .findViewById(R.id.detail_item_visual);
        TextView timeView = (TextView) container
                .findViewById(R.id.detail_item_time);
        LinearLayout retweetLayout = (LinearLayout) container
                .findViewById(R.id.detail_item_retweet_layout);

        // Looked up on this view rather than on contentView; it still finds the info area because
        // contentView is a child of this view.
        View sectionInfoView = findViewById(R.id.detail_item_info);
        sectionInfoView.setOnClickListener(this);
        
        // A retweet shows as "@author:text" in the retweet block. The image target switches to the
        // retweet image view, so a picture on the post is shown inside that block.
        if (retweetContent != null) {
            String richRetweetContent = "@" + item.getRetweetAuthorName()
                    + ":" + retweetContent;

            // 如果没有评论内容，显示默认的转发内容
            if (title == null || "".equals(title)) {
                title = "转发微博";
            }
            retweetView.setText(StringUtils.formatContent(activity, item,
                    richRetweetContent));
            retweetView.setMovementMethod(LinkMovementMethod.getInstance());
            imageView = (ImageView) container
                    .findViewById(R.id.detail_item_retweet_image);
            retweetLayout.setVisibility(View.VISIBLE);
        }

        // The image and its tap handler are set only when the read mode shows images. A tap opens the
        // original image path, not the displayed one.
        if (ImageUtils.showsImages(activity)) {
            String shareContent = item.getShareContent();

            // A null or empty path leaves the image view untouched. The avatar below is loaded
            // whatever the read mode is.
            if (imageUrl != null && !imageUrl.equals("")) {
                ImageLoader.display(imageUrl, imageView);

                // 设置点击事件
                GestureDetector gestureDetector = new GestureDetector(activity,
                        new ImageGestureListener(originalImageUrl, shareContent, activity));
                imageView.setOnTouchListener(new GestureTouchListener(gestureDetector));
            }
        }

        ImageLoader.display(visualUrl, visualView);
        titleView
                .setText(StringUtils.formatContent(activity, item, title));
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        authorNameView.setText(authorName);
        timeView.setText(time);

        // 设置theme
        ThemeManager themeHelper = activity.getThemeManager();
        // The theme is applied on each populate call, and both image views get alpha whether or
        // not they received an image.
        themeHelper.setBackgroundTheme(activity,
                container.findViewById(R.id.detail_item_retweet_layout),
                R.drawable.widget_item_background);
        themeHelper.setBackgroundTheme(activity,
                container.findViewById(R.id.detail_item_layout),
                R.drawable.layout_border);
        themeHelper.setBackgroundTheme(activity,
                container.findViewById(R.id.detail_item_visual),
                R.drawable.avatar_default);
        themeHelper.setBackgroundTheme(activity,
                container.findViewById(R.id.detail_item_info_img),
                R.drawable.avatar_background);
        themeHelper.setTextTheme(activity,
                (TextView) container.findViewById(R.id.detail_item_author_name),
                R.color.detail_item_author_name);
        themeHelper.setTextTheme(activity,
                (TextView) container.findViewById(R.id.detail_item_time),
                R.color.detail_item_time);
        themeHelper.setTextTheme(activity,
                (TextView) container.findViewById(R.id.detail_item_title),
                R.color.detail_item_author_name);
        themeHelper.setTextTheme(
                activity,
                (TextView) container
                        .findViewById(R.id.detail_item_retweet),
                R.color.detail_item_retweet);
        themeHelper.setForegroundTheme(activity,
                (FrameLayout) container.findViewById(R.id.detail_item_image_layout),
                R.drawable.loading);
        // Looked up again by id because imageView may already point at the retweet image.
        ImageView detailItemImage = (ImageView) container
                .findViewById(R.id.detail_item_image);
        ImageView detailItemRetweet = (ImageView) container
                .findViewById(R.id.detail_item_retweet_image);
        ImageView detailItemVisual = (ImageView) container
                .findViewById(R.id.detail_item_visual);
        themeHelper.applyAlpha(detailItemImage);
        themeHelper.applyAlpha(detailItemRetweet);
        themeHelper.applyAlpha(detailItemVisual);
    }

    @Override
    protected void refresh() {
        populate();
    }
    
    @Override
    public boolean scrollNext() {
    	// Scrolls down by this view's height; with a height of 800 px the content moves 800 px,
    	// and ScrollView stops at the end. It returns true even when nothing moved.
    	ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.detail_item_content);
    	scrollView.scrollBy(0,getHeight());
    	
        return true;
    }

    @Override
    public boolean scrollPrevious() {
    	ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.detail_item_content);
    	// Same page step upward, with a negative offset that ScrollView stops at the top.
    	scrollView.scrollBy(0,-getHeight());
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the info area has this view as its click listener; any other id does nothing.
        switch (v.getId()) {
            case R.id.detail_item_info:
                String sectionId = item.getFirstSectionId();
                SectionType sectionType = item.getSectionType();
                String authorId = item.getAuthorId();
                String authorName = item.getAuthorName();
                boolean isAuthorAlive = item.isAuthorAlive();
                // Passes the item's first section id and type together with the author's id, name
                // and alive flag.
                SectionLoadTask.openSectionWithTitle(sectionId, sectionType, authorId, authorName,
                        isAuthorAlive, activity);
                break;
        }
    }
}
