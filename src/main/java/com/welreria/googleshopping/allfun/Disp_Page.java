/*
 * Shows the web page named by the "UrlStory" intent extra in a JavaScript-enabled WebView, with a
 * banner ad and a progress bar for loading. PageWebViewClient keeps followed links in the same
 * WebView. It shows the bar and a toast when a link is followed and hides the bar when a page
 * finishes. The back button defers to the activity's normal back handling.
 */
package com.welreria.googleshopping.allfun;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welreria.googleshopping.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Disp_Page extends Activity {
    ProgressBar progressBar;
    Button backButton;
    String catTitle;
    WebView webView;
    private AdView mAdView;

    public class PageWebViewClient extends WebViewClient {

        /**
         * Keeps every followed link inside this WebView (returning true) and shows the progress
         * bar again.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Disp_Page.this.progressBar.setVisibility(View.VISIBLE);
            Toast.makeText(Disp_Page.this.getApplicationContext(), "Loading Please Wait..", Toast.LENGTH_SHORT).show();
            view.loadUrl(url);
            return true;
        }

        /**
         * Makes the WebView visible as soon as any page starts loading.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Disp_Page.this.webView.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar once a page finishes.
            Disp_Page.this.progressBar.setVisibility(View.GONE);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disp_page);
        this.mAdView = (AdView) findViewById(R.id.adView);
        this.mAdView.loadAd(new AdRequest.Builder().build());
        // "CatTit" is read into catTitle, while "UrlStory" below names the page that is loaded.
        this.catTitle = getIntent().getStringExtra("CatTit");
        this.backButton = (Button) findViewById(R.id.btn_backiconlistdisp);
        this.webView = (WebView) findViewById(R.id.webViewstorydisp);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar1disp);
        String url = getIntent().getStringExtra("UrlStory");
        // The client and JavaScript are set before the first loadUrl, so the initial page already
        // runs scripts and its links stay in this view.
        this.webView.setWebViewClient(new PageWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl(url);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Disp_Page.this.onBackPressed();
            }
        });
    }
}
