/*
 * Builds one page of a section's slide view as an AbsoluteLayout, all from the constructor, so
 * getLayout only hands back the result. For each item, the Box's fractional position and size are
 * scaled to pixel params, rotated in landscape, and corrected for rounding and screen edges. A
 * layout resource is then picked from the item's kind, image, text length and slot shape; the view
 * is inflated, filled, themed, given a click listener and added. When the first item is a topic
 * head, it widens and the other items shift and grow, and the item whose box number matches the
 * focus number is highlighted and takes focus.
 */
package com.peldevo.tv.activity;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.model.Box;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.ItemType;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.GridLayoutHelper;
import com.peldevo.tv.util.ImageUtils;
import com.peldevo.tv.util.ScreenUtils;
import com.peldevo.tv.util.ThemeManager;
import com.peldevo.widgets.RichTextView;

import java.util.ArrayList;

public final class SectionSlideLayoutBuilder
{
  private AbsoluteLayout layout;
  private ArrayList items;
  /**
   * View of the item being built in the current pass; it is replaced on each pass, like item and
   * box.
   */
  private View itemView;
  private SectionSlideActivity activity;
  private Box box;
  private int screenWidth;
  private int screenHeight;
  private Item item;
  private int orientation;
  private ThemeManager themeHelper;
  /**
   * Per-page flag recording whether the first item is a topic head.
   */
  private Boolean hasTopicHead;
  private AbsoluteLayout.LayoutParams layoutParams = null;
  /**
   * Layout resource picked for the current item; the binding and theming steps branch on it.
   */
  private int layoutId;

  /**
   * Builds the whole page at once; page is only handed to the click listeners, and focusItemNum
   * selects the focused box.
   */
  public SectionSlideLayoutBuilder(SectionSlideActivity activity, ArrayList items, int page, int focusItemNum)
  {
    this.orientation = Configuration.ORIENTATION_PORTRAIT;
    this.layoutId = 0;
    this.activity = activity;
    this.items = items;
    this.themeHelper = ThemeManager.getInstance(activity);
    this.layout = ((AbsoluteLayout)LayoutInflater.from(activity).inflate(R.layout.slide_list_layout, null));

    // The page's content width and usable height are the scale the Box fractions are multiplied by.
    this.screenWidth = GridLayoutHelper.getContentWidth(this.activity);
    this.screenHeight = GridLayoutHelper.getUsableHeight(this.activity);
    // Any orientation other than portrait takes the rotated branch below.
    this.orientation = this.activity.getResources().getConfiguration().orientation;

    layoutItems(this.items, page, focusItemNum);
  }

  private void layoutItems(ArrayList pageItems, int page, int focusItemNum)
  {
    // A focus number outside 0 to size minus 1 becomes 0; for example, 7 on a five-item page
    // becomes 0. It is later compared with box numbers, not list positions.
    if ((focusItemNum < 0) || (focusItemNum > pageItems.size() - 1)) {
      focusItemNum = 0;
    }

    if (focusItemNum < 0) {
      focusItemNum = 0;
    }
    else if (focusItemNum >= pageItems.size()) {
      focusItemNum = pageItems.size() - 1;
    }

    this.hasTopicHead = false;

    // The page must hold at least one item, since the first one is read here.
    if (((Item)pageItems.get(0)).isTopicHead()) {
      this.hasTopicHead = true;

      this.layout.setPadding(0, 0, 0, 0);
    }

    for (int i = 0; i < pageItems.size(); i++) {
      this.item = ((Item)pageItems.get(i));
      this.box = this.item.getBox();

      float boxWidth = this.box.getWidth();
      float boxHeight = this.box.getHeight();
      float boxPositionX = this.box.getPositionX();
      float boxPositionY = this.box.getPositionY();

      int pixelWidth = 0;
      int pixelHeight = 0;
      int pixelX = 0;
      int pixelY = 0;

      int boxRight = 0;
      int boxBottom = 0;

      if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
        // Example: screen width 800, positionX 0.25 and box width 0.5 give x 200, width 400 and a
        // right edge of 600.
        pixelWidth = Math.round(boxWidth * this.screenWidth);
        pixelHeight = Math.round(boxHeight * this.screenHeight);
        pixelX = Math.round(boxPositionX * this.screenWidth);
        pixelY = Math.round(boxPositionY * this.screenHeight);

        // Edges are rounded from the unrounded sum, so they can differ by one from x plus width.
        boxRight = Math.round(boxPositionX * this.screenWidth + boxWidth * this.screenWidth);
        boxBottom = Math.round(boxPositionY * this.screenHeight + boxHeight * this.screenHeight);
      } else {
        // landscape: the box is rotated, so width and height swap
        pixelWidth = Math.round(boxHeight * this.screenWidth);
        pixelHeight = Math.round(boxWidth * this.screenHeight);

        // The box's Y becomes the x offset, and y is measured back from the far edge. Example:
        // screen height 1000, positionX 0.2 and box width 0.3 give y 500, height 300 and bottom
        // 800.
        pixelX = Math.round(boxPositionY * this.screenWidth);
        pixelY = Math.round((1.0F - boxPositionX - boxWidth) * this.screenHeight);

        boxRight = Math.round(boxPositionY * this.screenWidth + boxHeight * this.screenWidth);
        boxBottom = Math.round((1.0F - boxPositionX) * this.screenHeight);
      }

      // compensate rounding so neighbouring boxes do not overlap
      if (pixelWidth + pixelX - boxRight == 1) {
        // Example: screen width 10, with positionX and box width 0.25 each, gives x 3 and width 3,
        // which end at 6 while the right edge is 5, so width becomes 2. Within 2 px of the screen
        // edge, the stretch below takes over instead.
        if (boxRight < this.screenWidth - 2) {
          pixelWidth--;
        }

      }
      // Height is trimmed the same way, with no exception near the edge.
      if (pixelHeight + pixelY - boxBottom == 1) {
        pixelHeight--;
      }

      // boxes touching the screen edge are stretched to it
      if (boxRight >= this.screenWidth - 2) {
        // The stretch reaches one pixel past the edge: screen width 800 and x 400 give width 401.
        pixelWidth = this.screenWidth - pixelX + 1;
      }
      if (boxBottom >= this.screenHeight - 2) {
        pixelHeight = this.screenHeight - pixelY + 1;
      }

      // A topic head widens by 20 px; other items on such a page move 10 px right and gain 7 dp,
      // for example 14 px at density 2.
      if (this.item.isTopicHead()) {
        pixelWidth += 20;
      } else if (this.hasTopicHead.booleanValue())
      {
        pixelX += 10;
        pixelHeight = (int)(pixelHeight + 7.0F * ScreenUtils.getDensity(this.activity));
      }

      this.layoutParams = new AbsoluteLayout.LayoutParams(pixelWidth, pixelHeight, pixelX, pixelY);

      Item item = this.item;
      // The slot's final size, read back from the params, drives the layout choice below.
      int itemHeight = this.layoutParams.height;
      int itemWidth = this.layoutParams.width;

      this.layoutId = R.layout.text_view;
      ItemType itemType = item.getItemType();
      String articleDesc = item.getArticleDesc();
      // Without a description, the content stands in for the length test below.
      if (articleDesc == null) {
        articleDesc = item.getContent();
      }

      // Starts true and goes to RichTextView.bindItem below; the no-image variants, the
      // title-and-image layouts and the plain text_view picked when images are hidden or absent
      // set it false.
      boolean isImageUnCrop = true;

      // Topics and topic heads use their image layout only when the item has an image and
      // showsImages allows it; otherwise they use the no-image variant.
      if (item.isTopicHead()) {  //专题头条
        if (item.hasImage())
        {
          item.getImagePath();
          if (ImageUtils.showsImages(activity))
            this.layoutId = R.layout.topic_head_view;
          else {
            this.layoutId = R.layout.topic_head_no_image_view;
            isImageUnCrop = false;
          }
        }
        else {
          this.layoutId = R.layout.topic_head_no_image_view;
          isImageUnCrop = false;
        }
      }
      else if (item.isTopic()) {  //专题
        if (item.hasImage())
        {
          item.getImagePath();
          if (ImageUtils.showsImages(activity))
            this.layoutId = R.layout.topic_view;
          else {
            this.layoutId = R.layout.topic_no_image_view;
            isImageUnCrop = false;
          }
        }
        else {
          this.layoutId = R.layout.topic_no_image_view;
          isImageUnCrop = false;
        }
      }
      else { //其他类型文章
        if (item.hasImage()) //显示缩略图
        {
          item.getImagePath();
          if (ImageUtils.showsImages(activity))
          {
            // Text of up to 40 characters, or any tweet, uses text_ex_single_view.
            if ((articleDesc.length() <= 40) || (itemType == ItemType.TWEET_TEXT))
            {
              this.layoutId = R.layout.text_ex_single_view;
            } else {
              int imageHeight = item.getImageHeight();
              int imageWidth = item.getImageWidth();
              // Tall slot with a wide image or a negative (unknown) height: the image is cropped
              // only when it is wider than 1.4 times a positive height. Example: slot 200 wide by
              // 300 high, image 800x400; 560 is under 800, so it is cropped.
              if ((itemHeight > itemWidth) && ((imageHeight < imageWidth) || (imageHeight < 0))) {  //高大于宽
                isImageUnCrop = false;
                if ((imageHeight * 1.4D < imageWidth) && (imageHeight > 0))
                {
                  this.layoutId = R.layout.title_cropimage_desc_view;
                }
                else {
                  this.layoutId = R.layout.title_uncropimage_desc_view;
                }

              }
              else if ((itemWidth > itemHeight * 1.2D) && ((itemHeight < 200) || (imageHeight > imageWidth * 1.4D))) {
                // Reached by a slot more than 1.2 times wider than tall that is either under 200
                // px high or holds an image over 1.4 times taller than wide, such as a 500x180
                // slot.
                isImageUnCrop = false;
                this.layoutId = R.layout.title_image_desc_view;
              }
              else if ((itemHeight > itemWidth) && (itemWidth - (int)((float)imageWidth / imageHeight * (int)(itemHeight * 0.618D)) < 4.0F * this.activity.getResources().getDimension(R.dimen.margin)))
              {
                // Tall slot where the image, scaled to 0.618 of the slot height, leaves less than
                // four margins of width. Example: slot 300 wide by 500 high, image 400x400; the
                // image becomes 309 px wide, leaving -9.
                this.layoutId = R.layout.title_uncropimage_desc_view;
                isImageUnCrop = false;
              }
              else {
                // keeps the plain text layout
                isImageUnCrop = true;
              }
            }
          }
          else if (itemType == ItemType.TWEET_TEXT)
          {
            this.layoutId = R.layout.tweet; //推文
          } else {
            // With images hidden, a non-tweet item keeps text_view.
            isImageUnCrop = false;
          }
        }
        else  //无图片
        {
          if (itemType == ItemType.TWEET_TEXT)
          {
            this.layoutId = R.layout.tweet; //推文
          } else {
            isImageUnCrop = false;
          }
        }
      }

      View itemView = View.inflate(this.activity, this.layoutId, null);

      if (item != null) {
        // Image and description are bound only for layouts other than text_view; each layout may
        // lack some of these views.
        if (this.layoutId != R.layout.text_view)
        {
          ImageView image = (ImageView)itemView.findViewById(R.id.image);
          if (image != null) {
            String imageUrl = item.getImagePath();
            ImageLoader.display(imageUrl, image);
          }

          TextView textView = (TextView)itemView.findViewById(R.id.description);

          if (textView != null) {
            // A non-tweet item in this layout leaves the description unset and hides its footer.
            if (R.layout.text_ex_single_view == this.layoutId) {
              if (item.getItemType() == ItemType.TWEET_TEXT) {
                textView.setText(item.getContent());
              }
              else {
                RelativeLayout footerLayout = (RelativeLayout)itemView.findViewById(R.id.footer_view);
                // INVISIBLE, so the footer keeps its space.
                footerLayout.setVisibility(View.INVISIBLE);
              }
            } else if (R.layout.tweet == this.layoutId) {
              // The line limit comes from GridLayoutHelper.getExtraColumns using the slot height
              // and the line height; retweet text takes precedence over content.
              int maxLines = GridLayoutHelper.getExtraColumns(itemHeight, textView.getLineHeight(), this.activity);
              textView.setMaxLines(maxLines);

              if (item.getRetweetContent() != null)
                textView.setText(item.getRetweetContent());
              else {
                textView.setText(item.getContent());
              }
            }
            else if (R.layout.topic_view == this.layoutId) {
              textView.setText(item.getArticleTitle());
            } else if ((R.layout.topic_head_view == this.layoutId) || (R.layout.topic_head_no_image_view == this.layoutId))
            {
              textView.setText(item.getArticleTitle());
              TextView descriptionView = (TextView)itemView.findViewById(R.id.topic_head_description);
              descriptionView.setText(item.getArticleDesc());
            }
          }

        }

        TextView title = (TextView)itemView.findViewById(R.id.title);

        // The title is set only when non-null, so the layout's own text stays otherwise.
        if (title != null) {
          String text = item.getArticleTitle();
          if (text != null) {
            title.setText(text);
          }
        }

        bindItemViews(itemView, item);
      }

      bindItemViews(itemView, item);

      RichTextView richTextView = (RichTextView)itemView.findViewById(R.id.text);

      // Layouts with a RichTextView get the item and the crop flag chosen above.
      if (richTextView != null) {
        richTextView.bindItem(item, isImageUnCrop);
      }

      this.itemView = itemView;

      if (!this.item.isTopicHead()) {
        if (this.hasTopicHead.booleanValue()) {
          // Non-head items on a topic-head page: portrait items away from the left edge lose their
          // padding, and landscape items get 1 px of bottom padding.
          if ((this.orientation == Configuration.ORIENTATION_PORTRAIT) && (boxPositionX != 0.0F))
          {
            this.itemView.setPadding(0, 0, 0, 0);
          } else if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.itemView.setPadding(0, 0, 0, 1);
          }

        }
      }

      View realItemView = this.itemView;
      // The listener gets the page and the item's list position, not its box number.
      realItemView.setOnClickListener(new ItemClickListener(this.item, this.activity, page, i));

      TextView viewTitle = (TextView)realItemView.findViewById(R.id.title);

      if (viewTitle != null) {
        if (this.item.isRead()) {
          this.themeHelper.setTextTheme(this.activity, viewTitle, R.color.article_title_visited_color);
        }
        else {
          this.themeHelper.setTextTheme(this.activity, viewTitle, R.color.article_title_unvisit_color);
        }

      }

      TextView viewDescription = (TextView)realItemView.findViewById(R.id.description);

      // Description colour: tweet colour for text_ex_single_view, index description colour for
      // topic layouts, visited colour for read items under a non-default theme, and the article
      // description colour otherwise.
      if (viewDescription != null) {
        if (this.layoutId == R.layout.text_ex_single_view)
          this.themeHelper.setTextTheme(this.activity, viewDescription, R.color.tweet_text_normal_color);
        else if ((this.layoutId == R.layout.topic_view) || (this.layoutId == R.layout.topic_head_view) || (this.layoutId == R.layout.topic_head_no_image_view))
        {
          this.themeHelper.setTextTheme(this.activity, viewDescription, R.color.index_article_desc_color);
        }
        else if ((this.item.isRead()) && (!this.themeHelper.isDefaultTheme()))
          this.themeHelper.setTextTheme(this.activity, viewDescription, R.color.article_title_visited_color);
        else {
          this.themeHelper.setTextTheme(this.activity, viewDescription, R.color.article_desc_color);
        }

      }

      TextView viewFooterView = (TextView)realItemView.findViewById(R.id.footerView);

      if (viewFooterView != null) {
        this.themeHelper.setTextTheme(this.activity, viewFooterView, R.color.item_seperator_text_color);
      }

      this.themeHelper.setBackgroundTheme(this.activity, realItemView.findViewById(R.id.top_box), R.drawable.pressed_bg);

      this.themeHelper.setBackgroundTheme(this.activity, realItemView.findViewById(R.id.head_view), R.drawable.topic_mask_head);

      ImageView topicTipImageView = (ImageView)realItemView.findViewById(R.id.topic_tip);

      // A topic_tip view marks topic layouts; only those get the topic icon, the mask backgrounds
      // and alpha on the image.
      if (topicTipImageView != null) {
        this.themeHelper.setImageTheme(this.activity, topicTipImageView, R.drawable.icon_topic);

        this.themeHelper.setBackgroundTheme(this.activity, realItemView.findViewById(R.id.text_view), R.drawable.topic_mask);

        ImageView topicMask = (ImageView)realItemView.findViewById(R.id.image);
        this.themeHelper.applyAlpha(topicMask);

        this.themeHelper.setBackgroundTheme(this.activity, topicMask, R.drawable.topic_list_article_default_bg);
      }

      ImageView headIcon = (ImageView)realItemView.findViewById(R.id.author_image);
      this.themeHelper.applyAlpha(headIcon);

      // Matched against the box number; the matching item gets the highlight background on top_box
      // and requests focus.
      if (this.item.getBox().getNum() == focusItemNum) {
        View topBox = realItemView.findViewById(R.id.top_box);
        topBox.setBackgroundResource(R.drawable.slide_article_item_background);

        this.itemView.setFocusable(true);
        this.itemView.setFocusableInTouchMode(true);
        this.itemView.requestFocus();
      }
      // Children are added in list order, so later items draw over earlier ones where boxes
      // overlap.
      this.layout.addView(realItemView, this.layoutParams);
    }
  }

  /**
   * Topics skip author and time binding. The avatar shows only for weibo or unknown section types,
   * and the author name is hidden for the normal and feed types.
   */
  private void bindItemViews(View view, Item item)
  {
    if ((item.isTopic()) || (item.isTopicHead())) {
      return;
    }

    TextView authorName = (TextView)view.findViewById(R.id.author_name);
    ImageView authorImage = (ImageView)view.findViewById(R.id.author_image);
    TextView createTime = (TextView)view.findViewById(R.id.create_time);

    SectionType sectionType = this.activity.getSection().getSectionType();
    if ((sectionType == null) || (sectionType.isWeibo()))
    {
      ImageLoader.display(item.getAuthorAvatar(), authorImage);
    }
    else
    {
      authorImage.setVisibility(View.GONE);
    }

    if ((sectionType == SectionType.NORMAL) || (sectionType == SectionType.GOOGLEREADERFEED) || (sectionType == SectionType.XIANGUOFEED)) {
      authorName.setVisibility(View.GONE);
    }
    else {
      authorName.setText(item.getAuthorName());
      this.themeHelper.setTextTheme(this.activity, authorName, R.color.article_title_visited_color);
    }

    // The creation time is shown only when the layout has a create_time view.
    if (createTime != null) {
      createTime.setText(item.getCreateTimeDisplay());
      this.themeHelper.setTextTheme(this.activity, createTime, R.color.create_time_color);
    }
  }

  /**
   * Returns the same layout on every call, already filled by the constructor.
   */
  public final AbsoluteLayout getLayout() {
    return this.layout;
  }
}
