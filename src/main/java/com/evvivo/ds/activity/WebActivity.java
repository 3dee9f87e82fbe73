/*
 * Sets up the title bar with a back arrow that closes the screen, then picks the content from
 * extra "type". Type 1 renders an HTML string resource in place; any other value loads a remote
 * page with JavaScript turned on.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.views.CommonTitlebar;

/**
 * Web page screen. Extra "type" 1 shows the user notice; type 2 loads the page at extra "url"
 * (a course lesson).
 */
public class WebActivity extends BaseActivity {

    private CommonTitlebar mTitlebar;
    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mTitlebar = (CommonTitlebar) findViewById(R.id.titlebar);
        mWebView = (WebView) findViewById(R.id.web_view);

        mTitlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        mTitlebar.setTitleColor(getResources().getColor(R.color.my_title));
        mTitlebar.setLeftImageResource(R.drawable.back);
        mTitlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing extra defaults to 0, so any value other than 1 takes the URL branch.
        if (getIntent().getIntExtra("type", 0) == 1) {
            mTitlebar.setTitle(getString(R.string.view_notice_title));
            // The base URL is null, so relative links or resources in the notice text have nothing
            // to resolve against.
            mWebView.loadDataWithBaseURL(null, getString(R.string.view_user_notice), "text/html", "utf-8", null);
        } else {
            mTitlebar.setTitle(getString(R.string.view_lesson_title));
            // JavaScript is enabled only for the remote page, not for the local notice.
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Links open inside this screen rather than in a browser.
            mWebView.setWebViewClient(new WebViewClient());
            // The URL comes straight from the extra and is loaded without any check here.
            mWebView.loadUrl(getIntent().getStringExtra("url"));
        }
    }
}
