/*
 * Shows one news item's web page in a WebView, with its title in the header plus reload and back
 * buttons. onCreate reads the url and title extras, enables JavaScript and zoom, and loads the
 * page, with separate web and chrome client classes given this activity. Touches reach a
 * double-tap gesture listener first. Both the back button and the Back key leave through
 * closeBrowser.
 */
package com.peldevo.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.util.GridLayoutHelper;

/**
 * 新闻条目的网页浏览页面
 */
public class ItemBrowserActivity extends BaseActivity implements View.OnClickListener {

    // 标题显示框，载入进度条
    TextView titleView;
    /**
     * Package-visible so other classes in this package, such as the client classes given this
     * activity, can reach it.
     */
    ProgressBar progressBar;
    // 新闻条目网址
    private String url;
    // 新闻条目标题
    private String title;
    // 重新载入
    ImageButton reloadButton;
    // 显示新闻条目的网页视图
    WebView webView;
    
    // 后退按钮
    private ImageView backButton;

    // TV触屏事件处理器
    private GestureDetector gestureDetector;
    // TV触屏事件监听代理器
    private GestureDetector.SimpleOnGestureListener gestureListener = new ItemBrowserDoubleTapListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取网址和标题
        Intent intent = getIntent();
        // getStringExtra returns null for an extra that was not supplied.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");

        gestureDetector = new GestureDetector(this, gestureListener);

        // 初始化浏览器UI
        setContentView(R.layout.commonbrowser);
        GridLayoutHelper.expandWindow(this);
        titleView = (TextView) findViewById(R.id.sectiontitle);
        backButton = (ImageView) findViewById(R.id.back);
        webView = (WebView) findViewById(R.id.webkit);
        progressBar = (ProgressBar) findViewById(R.id.packagingInProgress);
        reloadButton = (ImageButton) findViewById(R.id.reload);

        // 网页设置
        WebSettings settings = webView.getSettings();
        // JavaScript is on, and the built-in zoom controls start at medium zoom density.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        // 设置标题，为返回和重新载入按钮添加点击监听
        titleView.setText(title);
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);

        // 载入网页
        webView.loadUrl(url);
        webView.setWebViewClient(new ItemBrowserWebClient(this));
        webView.setWebChromeClient(new ItemBrowserChromeClient(this));
    }

    /**
     * 处理返回和重新载入按钮的点击
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back:
            closeBrowser();
            break;
        case R.id.reload:
            webView.reload();
            break;
        default:
            break;
        }
    }

    /**
     * 手势处理器已消费触屏事件时直接返回，否则交给父类处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeBrowser, so the cache is cleared on both exit paths.
        closeBrowser();
    }

    /**
     * 清空页面缓存并销毁页面
     */
    final void closeBrowser() {
        // clearCache(true) also deletes the disk cache files, and it runs before finish.
        webView.clearCache(true);
        finish();
    }
    
    @Override
    public final void applyTheme() {
        super.applyTheme();
        // After the base theme, only the layout_pb view gets a themed background.
        getThemeManager().applyViewTheme(this, R.id.layout_pb, R.drawable.base_button);
    }
}
