/*
 * WebView that shows one article built as HTML and reaches WebView's hidden selection state
 * through reflection. When a selection exists, it pops a four-button shortcut menu below it. Touch
 * events decide when the menu opens or closes, and the button listeners call back into this view's
 * package-level helpers to copy, end selection and dismiss the menu. Scrolling schedules a delayed
 * reading-offset update, and scrollToFraction restores a position once the content has height.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.peldevo.tv.R;
import com.peldevo.tv.activity.ArticleHtmlBuilder;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.util.Preferences;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class SelectableWebView extends WebView {
    private WebViewClient webViewClient = new ArticleWebViewClient(this);
    private final ReadingOffsetHandler readingOffsetHandler = new ReadingOffsetHandler(this, (byte) 0);
    Item item;
    /**
     * Bound to the looper of the thread that builds the view; used to re-post scroll retries.
     */
    private Handler handler = new Handler();

    // menu
    private int touchDownY;
    private PopupWindow menuPopup;
    private View menuView;
    /**
     * Optional; selectAllText calls showPrevious on it, and showNext is called when selection ends
     * and the menu closes.
     */
    PageActionListener selectionListener;

    // reflection
    Method selectionDoneMethod;
    /**
     * Cached by whichever of isSelectingText or setSelectingText runs first; the shift field is
     * instead looked up on every call.
     */
    private Field selectingTextField;
    Method resetSelectionMethod;
    private Method commitCopyMethod;

    private Method getSelectionMethod;

    public SelectableWebView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(webViewClient);

        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        getSettings().setJavaScriptEnabled(true);

        WebSettings setting = getSettings();

        // Mode 2 always reads cache only. Mode 0 reads cache only on a connected mobile network,
        // and otherwise (Wi-Fi, no network or no connectivity service) falls back to cache then
        // network. Any other mode uses cache then network.
        switch (Preferences.getReadMode(getContext())) {
            case 2:
                setting.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                break;
            case 0:
                ConnectivityManager connection = (ConnectivityManager) this
                        .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean isOnline;
                if (connection == null) {
                    isOnline = false;
                } else {
                    NetworkInfo info = connection.getActiveNetworkInfo();
                    if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        isOnline = info.isConnected();
                    } else {
                        isOnline = false;
                    }
                }
                if (isOnline) {
                    setting.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                } else {
                    setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                break;
            default:
                setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // menu
        menuView = LayoutInflater.from(context).inflate(R.layout.shortcut, null);
        menuPopup = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        menuPopup.setTouchable(true);
        menuPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        menuPopup.update();

        menuView.findViewById(R.id.shortcutCopy).setOnClickListener(new CopyClickListener(this));
        menuView.findViewById(R.id.shortcutFullText).setOnClickListener(new GoogleTranslateListener(this));
        menuView.findViewById(R.id.shortcutWeb).setOnClickListener(new BaiduSearchListener(this));
        menuView.findViewById(R.id.shortcutCancel).setOnClickListener(new CancelClickListener(this));
    }

    final void dismissMenu() {
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    @Override
    public boolean performLongClick() {
        // Returning true without calling super marks every long click as handled, so no long-click
        // listener or context menu of the base view runs.
        return true;
    }

    public void showItem(Item item) {
        this.item = item;
        // Relative links and images in the built HTML resolve against the fixed base URL.
        loadDataWithBaseURL("http://news.example/",
                ArticleHtmlBuilder.buildHtml(getContext(), this.item), "text/html", "UTF-8", null);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Each scroll drops the pending update and posts a new one 1000 ms later, so a continuous
        // scroll updates the offset only after a one-second pause.
        readingOffsetHandler.removeMessages(ReadingOffsetHandler.MSG_UPDATE_READING_OFFSET);
        readingOffsetHandler.sendEmptyMessageDelayed(ReadingOffsetHandler.MSG_UPDATE_READING_OFFSET, 1000L);
    }

    public void scrollToFraction(float fraction) {
        int range = computeVerticalScrollRange();
        // content not laid out yet: retry later
        if (range == 0) {
            // The task calls this method again on a later loop turn, so it keeps re-posting until
            // the range is non-zero.
            handler.post(new WebViewScrollTask(this, fraction));
        } else {
            // E.g. range 3000, extent 800 and fraction 0.5 give 1100; Math.max keeps the target at
            // 0 when content is shorter than the view.
            scrollTo(0, (int) Math.max(0, (range - computeVerticalScrollExtent())
                    * fraction));
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers where the press started, so the menu can be placed below the lower end
                // of the gesture on release.
                if (hasSelection()) {
                    touchDownY = (int) event.getY();
                    dismissMenu();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (hasSelection()) {
                    // Measuring first makes the popup's height known, and that height is added to
                    // place the popup below the selection point.
                    menuPopup.getContentView().measure(MeasureSpec.UNSPECIFIED,
                            MeasureSpec.UNSPECIFIED);
                    int selectionY;
                    // Takes the larger y: a press at 300 and a release at 180 place the menu at
                    // 300 plus its height.
                    if (touchDownY > event.getY()) {
                        selectionY = touchDownY;
                    } else {
                        selectionY = (int) event.getY();
                    }
                    menuPopup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, (int) event.getX(),
                            selectionY + menuPopup.getContentView().getMeasuredHeight());
                    // Before Gingerbread the release is consumed here, so the base WebView does
                    // not see it while a selection is active.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                        return true;
                    }
                }
                break;
        }
        // This runs for every action; once the hidden selecting flag is off, an open menu is
        // closed and the listener is told showNext.
        if (!isSelectingText()) {
            if (menuPopup.isShowing()) {
                if (selectionListener != null) {
                    selectionListener.showNext();
                }
                menuPopup.dismiss();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps the popup window from staying attached after this view leaves its window.
        dismissMenu();
    }

    public CharSequence getClipboardText() {
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(
                Context.CLIPBOARD_SERVICE);
        // Gives an empty string rather than null when the clipboard holds no text.
        return clipboardManager.hasText() ? clipboardManager.getText() : "";
    }

    public void selectAllText() {
        if (selectionListener != null) {
            selectionListener.showPrevious();
        }
        // Older versions set the hidden flags directly. Newer ones try selectText, then
        // emulateShiftHeld, then a synthetic left-shift press, stopping at the first that does not
        // throw; getMethod finds only public methods.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            setShiftPressed(true);
            setSelectingText(true);
            clearTouchSelection();
        } else {
            try {
                Method method = WebView.class.getMethod("selectText");
                method.invoke(this);
            } catch (Exception e) {
                try {
                    Method method = WebView.class.getMethod("emulateShiftHeld");
                    method.invoke(this);
                } catch (Exception e2) {
                    KeyEvent key = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
                    key.dispatch(this);
                }
            }
        }

    }

    public boolean hasSelection() {
        // Both readers return false when the field cannot be read, so on WebViews lacking these
        // fields no selection is ever reported and the menu never shows.
        return isShiftPressed() || isSelectingText();
    }

    private boolean isShiftPressed() {
        try {
            Field mShiftIsPressedField = WebView.class.getDeclaredField("mShiftIsPressed");
            mShiftIsPressedField.setAccessible(true);
            return mShiftIsPressedField.getBoolean(this);
        } catch (Exception ex) {
            return false;
        }
    }

    void setShiftPressed(boolean shiftPressed) {
        try {
            Field mShiftIsPressedField = WebView.class.getDeclaredField("mShiftIsPressed");
            mShiftIsPressedField.setAccessible(true);
            mShiftIsPressedField.setBoolean(this, shiftPressed);
        } catch (Exception e) {
            // Nothing.
        }
    }

    final void clearTouchSelection() {
        try {
            Field field = WebView.class.getDeclaredField("mTouchSelection");
            field.setAccessible(true);
            field.setBoolean(this, false);
        } catch (Exception ex) {
            // ignore
        }
    }

    private boolean isSelectingText() {
        try {
            if (selectingTextField == null) {
                selectingTextField = WebView.class.getDeclaredField("mSelectingText");
                selectingTextField.setAccessible(true);
            }
            return selectingTextField.getBoolean(this);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * False when commitCopy is missing, fails or returns null, which sends CopyClickListener to
     * the clipboard path.
     */
    final boolean commitCopyText() {
        try {
            if (commitCopyMethod == null) {
                commitCopyMethod = WebView.class.getDeclaredMethod("commitCopy");
                commitCopyMethod.setAccessible(true);
            }
            return (Boolean) commitCopyMethod.invoke(this);
        } catch (Exception ex) {
            return false;
        }
    }

    final void setSelectingText(boolean selectingText) {
        try {
            if (selectingTextField == null) {
                selectingTextField = WebView.class.getDeclaredField("mSelectingText");
                selectingTextField.setAccessible(true);
            }
            selectingTextField.setBoolean(this, selectingText);
        } catch (Exception ex) {
        }
    }

    /**
     * Null on any reflection failure or a null result; both callers then skip the clipboard write.
     */
    final String getSelectedText() {
        try {
            if (getSelectionMethod == null) {
                getSelectionMethod = WebView.class.getDeclaredMethod("nativeGetSelection");
                getSelectionMethod.setAccessible(true);
            }
            return (String) getSelectionMethod.invoke(this);
        } catch (Exception ex) {
            return null;
        }
    }

    public void setSelectionListener(PageActionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Copies the selection to the clipboard (WebView's own copy first), ends selection mode and
     * closes the menu; the search and translate actions then read the clipboard.
     */
    static void copySelection(SelectableWebView view) {
        if (!view.commitCopyText()) {
            String selectedText = view.getSelectedText();
            if (selectedText != null) {
                ((ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE))
                        .setText(selectedText);
            }
        }
        new CancelClickListener(view).onClick(view);
    }

    // ReadingOffsetHandler reads the scroll position.
    @Override
    protected int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }
}
