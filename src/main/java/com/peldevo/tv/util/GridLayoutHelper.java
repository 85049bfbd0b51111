/*
 * Computes grid paging and sizing from the screen: which section indices each page covers, how
 * many pages and rows are needed, and pixel sizes for items, dialogs and the content area. Page
 * maths uses a base unit of 6 on NORMAL screens and 8 otherwise, and the first page holds four
 * fewer slots than later ones. Pixel sizes come from the long side, short side and status bar
 * height that ScreenUtils.saveScreenMetrics stores in preferences, so that must run first or those
 * values read as 0. saveItemLayout derives per-orientation item sizes and column counts and stores
 * them for the getters further down.
 */
package com.peldevo.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peldevo.tv.R;
import com.peldevo.tv.base.ScreenSize;
import com.peldevo.tv.data.SectionManager;

public final class GridLayoutHelper {
    private static double scaleFactor = 0.8;
    private static double marginFactor = 0.5;

    /**
     * Returns 6 for NORMAL screens and 8 for LARGE and XLARGE; every page calculation below scales
     * by this.
     */
    private static int getBaseUnit(Context context) {
        ScreenSize screenSize = ScreenUtils.getScreenSize(context);
        return screenSize == ScreenSize.NORMAL ? 6 : 8;
    }

    /**
     * With getPageEndIndex this forms a half-open range over the section list: on NORMAL, page 1
     * ends at 8 and page 2 starts at 8, so no section is shown twice.
     */
    public static int getPageStartIndex(Context context, int page) {
        // For example, on NORMAL page 2 gives 6 * 2 - 4 = 8. A page of zero or less
        // gives 0.
        int startIndex = getBaseUnit(context) * page - 4;
        if (page > 0) {
            return startIndex;
        }
        return 0;
    }

    public static int getPageEndIndex(Context context, int page) {
        // For example, on NORMAL page 1 gives 6 + 6 - 4 = 8, capped at the number of
        // sections.
        int count = getBaseUnit(context) * page + getBaseUnit(context) - 4;
        // The cap stops the last page from running past the list. With 5 sections on NORMAL, page
        // 1 ends at 5 rather than 8.
        int max = SectionManager.getInstance(context).getSections().size();
        int num = count <= max ? count : max;
        return num;
    }

    /**
     * Items beyond the first base-minus-5 (1 on NORMAL, 3 otherwise) are split into rows of
     * base-unit size. For example, 13 items on NORMAL give ceil(12 / 6) = 2 rows, and counts up to
     * the first amount give 0.
     */
    public static int getRowsForItems(Context context, int count) {
        int remainder = count - (getBaseUnit(context) - 5);
        int row = 0;
        if (remainder > 0) {
            row = (int) Math.ceil((float) remainder / (float) getBaseUnit(context));
        }
        return row;
    }

    public static int getPageCount(Context context) {
        int sectionCount = SectionManager.getInstance(context).getSections().size() + 1;
        int remainder = sectionCount - (getBaseUnit(context) - 4);
        int page = 1;
        // The first page takes base minus 4 slots and each later page takes base slots. With 10
        // sections on NORMAL, 11 slots leave 11 - 2 = 9, and ceil(9 / 6) = 2 more pages gives 3 in
        // all.
        if (remainder > 0) {
            page = (int) (Math.ceil((float) remainder / (float) getBaseUnit(context)) + 1);
        }

        return page;
    }

    /**
     * Uses the stored long side in landscape and the stored short side in portrait, so the result
     * is the width across the current orientation, less 20 pixels.
     */
    public static int getContentWidth(Activity activity) {
        int pixelWidth = 0;
        Configuration cfg = activity.getResources().getConfiguration();

        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pixelWidth = ScreenUtils.getPhysicalHeight(activity);
        } else {
            pixelWidth = ScreenUtils.getPhysicalWidth(activity);
        }

        pixelWidth -= 20;
        return Math.round(pixelWidth);
    }

    public static int getUsableHeight(Activity activity) {
        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);

        int pixelHeight = 0;
        Configuration cfg = activity.getResources().getConfiguration();

        // Here the choice is the reverse of getContentWidth: the short side in landscape and the
        // long side in portrait.
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pixelHeight = ScreenUtils.getPhysicalWidth(activity);
        } else {
            pixelHeight = ScreenUtils.getPhysicalHeight(activity);
        }

        // Inflate the main layout to read the fixed heights of its bars
        View view = View.inflate(activity, R.layout.main_content, null);
        LinearLayout pagerWindow = (LinearLayout) view.findViewById(R.id.sub_sect_host);
        RelativeLayout pager = (RelativeLayout) view.findViewById(R.id.sub_sect_info);

        int pagerWindowHeight = pagerWindow.getLayoutParams().height;
        int pagerHeight = pager.getLayoutParams().height;
        // Subtracts the layout heights of sub_sect_host and sub_sect_info, the stored status bar
        // height, and 7 dp scaled by density. The two views need fixed pixel heights in the
        // layout, since MATCH_PARENT or WRAP_CONTENT come through as negative constants. Example:
        // 1280 - 100 - 50 - 0 - 7 * 2 = 1116 at density 2.
        float remainingHeight = pixelHeight - pagerWindowHeight - pagerHeight - statusBarHeight
                - 7 * ScreenUtils.getDensity(activity);
        int h = Math.round(remainingHeight);
        return h;
    }

    /**
     * Takes 0.7 of the stored long side, or 0.6 on XLARGE, truncated. A stored long side of 1280
     * gives 896 on a LARGE screen.
     */
    private static int getScaledWidth(Activity activity) {
        double coverScale = 0.7;

        if (ScreenUtils.getScreenSize(activity) == ScreenSize.XLARGE) {
            coverScale = 0.6;
        }
        double width = coverScale * ScreenUtils.getPhysicalHeight(activity);
        return (int) width;
    }

    /**
     * XLARGE screens get a fixed 600 pixels; otherwise the result is 0.8 of the stored short side,
     * truncated.
     */
    private static int getScaledHeight(Activity activity) {
        if (ScreenUtils.getScreenSize(activity) == ScreenSize.XLARGE) {
            return 600;
        }

        double coverScale = 0.8;
        double height = coverScale * (ScreenUtils.getPhysicalWidth(activity));
        return (int) height;
    }

    /**
     * Fixed 600 pixels on XLARGE; otherwise 0.7 of the stored long side.
     */
    private static int getLargeHeight(Activity activity) {
        if (ScreenUtils.getScreenSize(activity) == ScreenSize.XLARGE) {
            return 600;
        }

        double coverScale = 0.7;
        double h = coverScale * (ScreenUtils.getPhysicalHeight(activity));
        return (int) h;
    }

    /**
     * Fixed 550 pixels on XLARGE; otherwise 0.7 of the stored short side, capped at
     * getScaledWidth.
     */
    private static int getTabletHeight(Activity activity) {
        double coverScale = 0.7;

        int h = 0;
        if (ScreenUtils.getScreenSize(activity) == ScreenSize.XLARGE) {
            h = 550;
        } else {
            h = (int) (coverScale * (ScreenUtils.getPhysicalWidth(activity)));
            if (h > getScaledWidth(activity)) {
                h = getScaledWidth(activity);
            }
        }

        return h;
    }

    /**
     * Landscape takes getScaledWidth and any other orientation takes getScaledHeight.
     * getItemHeight swaps the two, so item width and height trade places when the device rotates.
     */
    public static int getItemWidth(Activity activity, int orientation) {
        int width = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = getScaledWidth(activity);
        } else {
            width = getScaledHeight(activity);
        }

        return width;
    }

    public static int getItemHeight(Activity activity, int orientation) {
        int height = 0;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = getScaledHeight(activity);
        } else {
            height = getScaledWidth(activity);
        }

        return height;
    }

    /**
     * Landscape uses getLargeHeight and any other orientation uses getTabletHeight.
     * getDialogHeight swaps the two and subtracts the section_content_margin dimension.
     */
    public static int getDialogWidth(Activity activity, int orientation) {
        int width = 0;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = getLargeHeight(activity);
        } else {
            width = getTabletHeight(activity);
        }

        return width;
    }

    public static int getDialogHeight(Activity activity, int orientation) {
        int height = 0;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = getTabletHeight(activity) - activity.getResources().getDimensionPixelSize(R.dimen.section_content_margin);
        } else {
            height = getLargeHeight(activity) - activity.getResources().getDimensionPixelSize(R.dimen.section_content_margin);
        }
        return height;
    }

    /**
     * Takes a scroll allowance of 12 dp plus 26 pixels (15 dp on XLARGE) off screensize, then
     * counts whole items beyond the first. Example: 1280 at density 2 leaves 1230, and 300-wide
     * items give 4 - 1 = 3. Negative counts clamp to 0, and an itemWidth of 0 throws
     * ArithmeticException.
     */
    public static int getExtraColumns(int screensize, int itemWidth, Context context) {
        int scrollWidth = 0;
        if (ScreenUtils.getScreenSize(context) != ScreenSize.XLARGE) {
            scrollWidth = (int) (12 * ScreenUtils.getDensity(context) + 26);
        } else {
            scrollWidth = (int) (15 * ScreenUtils.getDensity(context) + 26);
        }

        int width = screensize - scrollWidth;
        int column = (width / itemWidth) - 1;
        int numColumns = column < 0 ? 0 : column;
        return numColumns;
    }

    /**
     * Sets both window dimensions to FILL_PARENT; maximizeWindow and expandWindow do the same.
     */
    public static void fillWindow(Activity activity) {
        Window window = activity.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(params);
    }

    public static void maximizeWindow(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(params);
    }

    /**
     * The preference is stored as a string with default "20". A value that is not a whole number
     * makes parseInt throw NumberFormatException.
     */
    public static int getArticleNum(Context context) {
        String value = Preferences.getStringOr("article_num", "20", context);
        return Integer.parseInt(value);
    }

    /**
     * 250 pixels on NORMAL screens, 420 otherwise.
     */
    public static int getItemMinWidth(Context context) {
        ScreenSize screenSize = ScreenUtils.getScreenSize(context);
        int width = screenSize == ScreenSize.NORMAL ? 250 : 420;
        return width;
    }

    /**
     * This and the three getters below return 0 until saveItemLayout has stored values.
     */
    public static int getPortraitItemHeight(Context context) {

        return Preferences.getInt("portraitItemHeight", 0, context);
    }

    public static int getPortraitItemWidth(Context context) {

        return Preferences.getInt("portraitItemWidth", 0, context);
    }

    public static int getLandItemHeight(Context context) {

        return Preferences.getInt("landItemHeight", 0, context);
    }

    public static int getLandItemWidth(Context context) {

        return Preferences.getInt("landItemWidth", 0, context);
    }

    /**
     * Derives item sizes for both orientations from the stored screen metrics and stores them with
     * the column counts. It must run after ScreenUtils.saveScreenMetrics.
     */
    public static void saveItemLayout(Context context) {
        Resources res = context.getResources();


        int itemSpacing = res.getDimensionPixelSize(R.dimen.grid_view_item_horizontal_spacing);

        //land
        int listWidth = computeListWidth(context, Configuration.ORIENTATION_LANDSCAPE);
        int listHeight = computeListHeight(context, Configuration.ORIENTATION_LANDSCAPE);
        int columnNum = getBaseColumnCount(context);
        // Landscape fits two rows into the list height and getBaseColumnCount columns across the
        // width. A list 1200 wide with 10-pixel spacing and 4 columns gives (1200 - 30) / 4 = 292.
        int landItemHeight = (listHeight - itemSpacing * (2 - 1)) / 2;     // (div_m_h - (2 -1) * itemSpacing ) / 2
        int landItemWidth = (listWidth - itemSpacing * (columnNum - 1)) / columnNum;

        Preferences.putInt("landItemHeight", landItemHeight, context);
        Preferences.putInt("landItemWidth", landItemWidth, context);
        Preferences.putInt("landColumnNum", columnNum, context);

        //portrait 

        listWidth = computeListWidth(context, Configuration.ORIENTATION_PORTRAIT);
        listHeight = computeListHeight(context, Configuration.ORIENTATION_PORTRAIT);
        columnNum = getBaseColumnCount(context);
        // Portrait swaps the roles: two columns across the width, less 2 pixels, and the base
        // count along the height. This is why portraitColumnNum is stored as a fixed 2.
        int portraitItemWidth = (listWidth - itemSpacing * (2 - 1)) / 2 - 2;
        int portraitItemHeight = (listHeight - itemSpacing * (columnNum - 1)) / columnNum;

        Preferences.putInt("portraitItemHeight", portraitItemHeight, context);
        Preferences.putInt("portraitItemWidth", portraitItemWidth, context);
        Preferences.putInt("portraitColumnNum", 2, context);

    }

    /**
     * Landscape uses the stored long side and portrait the stored short side, less left_margin on
     * each side.
     */
    private static int computeListWidth(Context context, int orientation) {
        int listWidth;
        int wholeWidth = ScreenUtils.getPhysicalSize(context, orientation);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.left_margin);

        listWidth = wholeWidth - margin * 2;
        return listWidth;
    }

    /**
     * Starts from the stored content size for the orientation (the other side minus the status
     * bar) and subtracts the control bar and pager bar heights.
     */
    private static int computeListHeight(Context context, int orientation) {
        int listHeight;
        int mainHeight = ScreenUtils.getContentSize(context, orientation);
        Resources resource = context.getResources();
        int headerHeight = resource.getDimensionPixelSize(R.dimen.controlbar_height);
        int pagerHeight = resource.getDimensionPixelSize(R.dimen.pagerbar_height);
        listHeight = mainHeight - headerHeight - pagerHeight;
        return listHeight;
    }

    //columnNum

    public static int getColumnNum(Context context) {

        // Reads the column count that saveItemLayout stored for the current orientation; returns 0
        // if that has not run.
        Configuration cfg = context.getResources().getConfiguration();
        int count = 0;
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            count = Preferences.getInt("landColumnNum", 0, context);
        } else {
            count = Preferences.getInt("portraitColumnNum", 0, context);
        }
        return count;
    }

    /**
     * 3 columns on NORMAL screens, 4 otherwise.
     */
    private static int getBaseColumnCount(Context context) {
        ScreenSize screenSize = ScreenUtils.getScreenSize(context);
        int count = screenSize == ScreenSize.NORMAL ? 3 : 4;
        return count;
    }

    public static void expandWindow(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(params);
    }
}
