/*
 * Supplies one page of the home grid by slicing the shared section list down to the cells for its
 * pageIndex, with an extra NULL-typed section on the last page that getView draws as the add tile.
 * Each getView binds a section to a recycled SectionViewHolder and shows a cover image, cover text
 * or the add tile, then marks the cell at selectedPosition. Calling notifyDataSetChanged re-slices
 * the store before the grid redraws. setLoadImages decides whether later binds only show the
 * placeholder or also start image loading.
 */
package com.peldevo.tv.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.image.ImageLoader;
import com.peldevo.image.ImageViewCropHandler;
import com.peldevo.tv.R;
import com.peldevo.tv.activity.HomeActivity;
import com.peldevo.tv.base.ImageCache;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.GridLayoutHelper;
import com.peldevo.tv.util.ImageUtils;
import com.peldevo.tv.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public final class HomeGridAdapter extends BaseAdapter {

	private SectionManager sectionStore;
	private List sections = new ArrayList();
	private LayoutInflater inflater;
	private HomeActivity activity;
	private ThemeManager themeManager;
	private ImageCache imageCache;
	/**
	 * Index within this page of the highlighted cell; -1 turns the highlight off, and the
	 * constructor starts it at 0 so the first cell is highlighted.
	 */
	private int selectedPosition;
	private Drawable placeholder;
	private int pageIndex;
	/**
	 * Starts false, so cells bound before setLoadImages(true) show only the placeholder even when
	 * their image URL is known.
	 */
	private boolean loadImages;

	public HomeGridAdapter(Context context, SectionManager sectionStore,
			int pageIndex) {
		super();
		this.activity = (HomeActivity) context;
		this.inflater = LayoutInflater.from(context);
		this.sectionStore = sectionStore;
		this.pageIndex = pageIndex;
		// Runs after activity, sectionStore and pageIndex are assigned, since the page bounds and
		// the slice depend on all three.
		loadSections();
		this.themeManager = ThemeManager.getInstance(context);
		this.imageCache = ImageCache.getInstance();
		this.selectedPosition = 0;
		this.placeholder = context.getResources().getDrawable(R.drawable.icon);
		this.loadImages = false;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	private void loadSections() {
		// Page bounds come from GridLayoutHelper for the current activity; a page starting at or
		// past the number of stored sections gets an empty list instead of a sublist.
		int fromIndex = GridLayoutHelper.getPageStartIndex(activity, pageIndex);
		int toIndex = GridLayoutHelper.getPageEndIndex(activity, pageIndex);
		if (fromIndex < sectionStore.getSections().size()) {
			sections = sectionStore.getSections().subList(fromIndex, toIndex);
		} else {
			sections = new ArrayList();
		}
		int size = GridLayoutHelper.getPageCount(activity);
		// the last page ends with an empty "add" cell
		if (pageIndex == (size - 1)) {
			Section s = new Section();
			s.setSectionType(SectionType.NULL);
			sections.add(s);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Re-slices first so that getCount and getView see the current store contents when the
		// grid redraws.
		loadSections();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public Object getItem(int pos) {
		return sections.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectionViewHolder holder;
		Section section = (Section) sections.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, null);
			// Cell size is set only when a view is inflated, using the portrait or landscape
			// dimensions for the current configuration.
			int orientation = activity.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						GridLayoutHelper.getPortraitItemWidth(activity),
						GridLayoutHelper.getPortraitItemHeight(activity)));
			} else {
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						GridLayoutHelper.getLandItemWidth(activity),
						GridLayoutHelper.getLandItemHeight(activity)));
			}
			holder = new SectionViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.grid_title);
			holder.cover = (ImageView) convertView.findViewById(R.id.grid_cover);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.grid_pb);
			holder.coverText = (TextView) convertView
					.findViewById(R.id.grid_cover_text);
			holder.frame = (FrameLayout) convertView
					.findViewById(R.id.grid_item_base);
			// Every new cover starts with the placeholder.
			holder.cover.setImageDrawable(placeholder);

			convertView.setTag(holder);
		} else {
			holder = (SectionViewHolder) convertView.getTag();
		}
		// set themes
		themeManager.setTextTheme(activity, holder.title,
				R.color.grid_item_title);
		themeManager.setTextTheme(activity, holder.coverText,
				R.color.grid_item_title);
		holder.frame.setBackgroundColor(themeManager.getColorStateList(
				activity, R.color.cover_item_background).getDefaultColor());

		if (section.getSectionType() != SectionType.NULL) {
			holder.title.setVisibility(View.VISIBLE);
			holder.frame.setForeground(activity.getResources()
					.getDrawable(R.drawable.item_foreground_selector));
			String sectionTitle = section.getTitle();
			String itemTitle = section.getCoverItemTitle();
			String itemContent = section.getCoverItemContent();
			String itemImage = section.getCoverItemImage();
			// For sections whose type reports isWeiboDefined, a non-null screen name replaces the
			// section title.
			if (section.getSectionType().isWeiboDefined()
					&& section.getScreenName() != null) {
				sectionTitle = section.getScreenName();
			}
			holder.title.setText(sectionTitle);

			if (section.isUpdating()) {
				holder.progress.setVisibility(View.VISIBLE);
			} else {
				holder.progress.setVisibility(View.INVISIBLE);
			}

			holder.cover.setScaleType(ScaleType.CENTER);
			themeManager.applyAlpha(holder.cover);
			// The image path runs only when the section has a cover image URL and ImageUtils
			// allows images; otherwise the cell shows text.
			if (itemImage != null && ImageUtils.showsImages(activity)) {
				holder.coverText.setText(null);
				// Both branches tag the cover with the URL and reset it to the placeholder; with
				// loading on, a cached URL is drawn through displayCachedOnly and an uncached one
				// is fetched with an ImageViewCropHandler for the same view and URL.
				if (imageCache.isCached(itemImage)) {
					holder.cover.setScaleType(ScaleType.CENTER_CROP);
					holder.cover.setTag(itemImage);
					// With image loading off, the cover goes back to the placeholder. Its bitmap is
					// not recycled: it belongs to the image cache or to the add tile's resource.
					if (!loadImages) {
						holder.cover.setImageDrawable(placeholder);
					} else {
						holder.cover.setImageDrawable(placeholder);
						ImageLoader.displayCachedOnly(itemImage, holder.cover);
					}
				} else {
					holder.cover.setTag(itemImage);
					if (!loadImages) {
						holder.cover.setImageDrawable(placeholder);
					} else {
						holder.cover.setImageDrawable(placeholder);
						ImageLoader.fetch(itemImage, new ImageViewCropHandler(
								holder.cover, itemImage));
					}
				}
			} else {
				// Text fallback: the cover item's title if non-empty, else its content if
				// non-empty, else an empty string; the tag is cleared because no URL applies.
				holder.cover.setImageDrawable(placeholder);
				holder.cover.setTag(null);
				if (itemTitle == null || "".equals(itemTitle)) {
					if (itemContent == null || itemContent.equals("")) {
						holder.coverText.setText("");
					} else {
						holder.coverText.setText(itemContent);
					}
				} else {
					holder.coverText.setText(itemTitle);
				}
			}
		} else {
			// Each view property the section branch sets is reset here as well, since a recycled
			// view may have shown a real section before becoming the add tile.
			holder.cover.setTag(null);
			themeManager.setImageTheme(activity, holder.cover,
					R.drawable.add_webpage);
			holder.cover.setScaleType(ScaleType.CENTER_INSIDE);
			holder.frame.setForeground(null);
			holder.title.setVisibility(View.GONE);
			holder.progress.setVisibility(View.INVISIBLE);
			holder.coverText.setText("");
		}

		// With selectedPosition at -1 no cell matches; both branches set a background, so a
		// recycled cell never keeps a stale highlight.
		if (selectedPosition != -1 && position == selectedPosition) {
			convertView.setBackgroundResource(R.drawable.cover_backgound_selected);
		} else {
			convertView.setBackgroundResource(R.drawable.cover_backgound);
		}

		return convertView;
	}

	/**
	 * Affects only cells bound after the call; cells already drawn change when the grid next calls
	 * getView, for example after notifyDataSetChanged.
	 */
	public void setLoadImages(boolean loadImages) {
		this.loadImages = loadImages;
	}
}
