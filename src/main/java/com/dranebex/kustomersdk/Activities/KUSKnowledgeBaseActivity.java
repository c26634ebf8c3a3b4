/*
 * Loads the URL passed in EXTRA_URL into a web view and shows the load progress in a bar that
 * hides at 100. The back, forward and refresh handlers act on the web view's own history.
 */
package com.dranebex.kustomersdk.Activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dranebex.kustomersdk.BaseClasses.BaseActivity;
import com.dranebex.kustomersdk.R;

/**
 * Shows the knowledge base page given in {@link #EXTRA_URL} in a web view with back, forward and
 * refresh buttons.
 */
public class KUSKnowledgeBaseActivity extends BaseActivity {
  public static final String EXTRA_URL = "com.dranebex.kustomersdk.KNOWLEDGE_BASE_URL";

  WebView wvKnowledge;
  ProgressBar progressBar;
  View backButton;
  View forwardButton;
  View refreshButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.kus_activity_knowledge_base);
    wvKnowledge.getSettings().setJavaScriptEnabled(true);
    // A plain WebViewClient keeps link navigation inside this web view instead of handing it to
    // another app.
    wvKnowledge.setWebViewClient(new WebViewClient());
    wvKnowledge.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // The bar stays visible for any value below 100 and hides once loading reports 100.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
      }
    });
    String url = getIntent().getStringExtra(EXTRA_URL);
    // Without the extra, the web view stays blank.
    if (url != null) wvKnowledge.loadUrl(url);
  }

  void onWebBackPressed() {
    wvKnowledge.goBack();
  }

  void onWebForwardPressed() {
    wvKnowledge.goForward();
  }

  void onWebRefreshPressed() {
    wvKnowledge.reload();
  }
}
