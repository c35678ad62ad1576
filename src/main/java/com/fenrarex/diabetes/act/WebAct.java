/*
 * Shows url in a WebView under a navbar whose left button goes back and whose title follows the
 * loaded page.
 */
package com.fenrarex.diabetes.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrarex.diabetes.R;
import com.belvonix.xhb.lib.screen.QBaseAct;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows a web page; with no url, the app's privacy terms from assets.
 */
@EActivity(R.layout.web)
public class WebAct extends QBaseAct {
    @Extra
    String url;
    @ViewById
    WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navbar layout is set here, before the views are injected; its actions are wired
        // later in initUI through setupNavbar.
        setNavbarView(R.layout.navbar_01);
    }

    @AfterViews
    void initUI() {
        setupNavbar();
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String u) {
                // Runs after every page finishes loading, so following a link retitles the bar as
                // well.
                setText(R.id.tv_nav_title, view.getTitle());
            }
        });
        // A null url and an empty url both fall back to the asset page.
        webview.loadUrl(TextUtils.isEmpty(url) ? "file:///android_asset/privacy.html" : url);
    }

    @Override
    public void setupNavbar() {
        setAction(R.id.lyt_nav_left, hdlBack);
    }
}
