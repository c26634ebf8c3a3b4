/*
 * Shows one message in a WebView. onCreate finds the message from the intent's parcel, then from
 * the cache by ID, and otherwise fetches it on the SDK executor. loadUrlForMessage then takes one
 * of three paths: a deep link is handed to another app and the activity finishes; a link message
 * loads its content URL directly; any other message has its HTML fetched and loaded with a base
 * URL. The nested WebViewClient keeps navigation on the message's host, opens other hosts outside
 * the app, and refreshes the share intent after each page. mMessage, mWebView, errorLayout and
 * mShareIntent are shared by all of these, and mWebView is only set once onCreate has run.
 */
package com.belmenia.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmenia.R;

import java.util.Locale;

public final class MessageActivity extends Activity
{
    private final static String TAG = MessageActivity.class.getSimpleName();

    /**
     * Null until onCreate or the network fetch resolves a message. The fetch's success handler
     * assigns it before posting the UI work.
     */
    @Nullable
    private Message mMessage;

    private WebView mWebView;
    private RelativeLayout errorLayout;
    /**
     * Set by MessageWebViewClient.setShareIntent when a page finishes loading. While it is null,
     * choosing the share item falls through to super.onOptionsItemSelected.
     */
    private Intent mShareIntent;

    /**
     * Puts both the ID and the parcelled message, so onCreate can use the message without a cache
     * lookup. The caller's bundle is added last, so any extras in it with the same keys replace
     * these.
     */
    @NonNull
    public static Intent intentForMessage(@NonNull final Context context,
        @Nullable final Bundle bundle, @NonNull final Message message) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("com.belmenia.sdk.MESSAGE_ID", message.getMessageID());
        intent.putExtra("com.belmenia.sdk.PARCELABLE_MESSAGE", message);
        if (bundle != null) intent.putExtras(bundle);

        return intent;
    }

    /**
     * Carries only the ID, so onCreate has to resolve the message from the cache or, failing that,
     * from the network.
     */
    @NonNull
    public static Intent intentForMessage(@NonNull final Context context, @Nullable final Bundle bundle,
        @NonNull final String messageId) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("com.belmenia.sdk.MESSAGE_ID", messageId);
        if (bundle != null) intent.putExtras(bundle);

        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.carnival_activity_stream);

        errorLayout = findViewById(R.id.errorLayout);

        // Gives a default only when the activity has no title. styleActionBar still sets its own
        // action bar title afterwards.
        if (TextUtils.isEmpty(getTitle())) {
            setTitle(R.string.carnival_message);
        }

        // Built before the chrome client so that the callback below can capture it.
        final ProgressBar progressBar = buildProgressBar();
        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MessageWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The first progress callback switches the bar from its indeterminate start to
                // showing determinate progress.
                if (progressBar.isIndeterminate()) {
                    progressBar.setIndeterminate(false);
                }

                // The bar's maximum stays at the platform default of 100, the same scale as the
                // WebView's 0 to 100 progress.
                progressBar.setProgress(progress);
                // At 100 the bar fades to zero alpha over 600 ms on newer APIs and stays in the
                // layout; on older APIs it is removed with GONE.
                if (progress == 100) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ObjectAnimator anim = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
                        anim.setDuration(600);
                        anim.start();
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the WebView is enabled only in debuggable builds.
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        Message parcelledMessage = getIntent().getParcelableExtra("com.belmenia.sdk.PARCELABLE_MESSAGE");
        setMessage(parcelledMessage);
        String messageId = getIntent().getStringExtra("com.belmenia.sdk.MESSAGE_ID");
        // messageId can be null here if the intent lacked the ID extra.
        if (mMessage == null) {
            setMessage(Carnival.getInstance().getCachedMessage(messageId));
        }
        else {
            // Keeps the ID consistent with the parcelled message, even when the intent's ID extra
            // differs.
            messageId = mMessage.getMessageID();
        } 

        // Goes to the network only when neither the parcel nor the cache produced a message and
        // there is an ID. With no ID, the default black bar and title stay and nothing loads.
        if (mMessage == null && !TextUtils.isEmpty(messageId)) {
            requestMessageForCache(messageId);
        }

        // Called even with a null message, which gives the default white-on-black action bar.
        styleActionBar(mMessage);
        if (mMessage != null) {
            // A first creation loads the content, broadcasts, records the impression and marks the
            // message read. On recreation, link messages rely on the WebView history restored in
            // onRestoreInstanceState, while other messages are fetched and loaded again.
            if (savedInstanceState == null) {
                loadUrlForMessage(mMessage);
                broadcastMessageViewed(mMessage);

                Carnival.registerMessageImpression(CarnivalImpressionType.IMPRESSION_TYPE_DETAIL_VIEW, mMessage);
    
                if (!mMessage.isRead()) {
                    Carnival.setMessageRead(mMessage, null);
                }
            } else {
                if (!isLinkMessage(mMessage)) {
                    loadUrlForMessage(mMessage);
                }
            }
        }
    }

    private void setMessage(Message message) {
        mMessage = message;
    }

    /**
     * The success handler caches the message and assigns mMessage, then posts the styling,
     * loading, impression and read marking to the UI thread. Failure logs the error and shows the
     * error layout.
     */
    private void requestMessageForCache(String messageId) {
        RequestRunnable.GetMessageRunnable getMessageRunnable = new RequestRunnable.GetMessageRunnable(messageId,
            new RequestRunnable.ResponseHandler<Message>(){
            @Override
            public void onSuccess(int statusCode, final Message message) {
                Carnival.getInstance().putCachedMessage(message);
                setMessage(message);
                runOnUiThread(new Runnable() {
                    public void run() {
                        styleActionBar(mMessage);
                        loadUrlForMessage(mMessage);
                        if (mMessage != null) {
                            Carnival.registerMessageImpression(CarnivalImpressionType.IMPRESSION_TYPE_DETAIL_VIEW, mMessage);
                        
                            if (!mMessage.isRead()) {
                                Carnival.setMessageRead(mMessage, null);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Error error) {
                Carnival.getLogger().e(TAG, String.format("Failed to fetch Message for MessageActivity: %d %s", statusCode, error.getMessage()));
                runOnUiThread(new Runnable() {
                    public void run() {
                        showError(true);
                    }
                });
            }
        });
        Carnival.getInstance().getExecutorQueue().submit(getMessageRunnable);
    }

    /**
     * The colours are hex strings without the leading '#'. For example, "FF0000" becomes
     * "#FF0000", which is red. A malformed value makes Color.parseColor throw
     * IllegalArgumentException.
     */
    private void styleActionBar(@Nullable Message message) {
        String title = getResources().getString(R.string.carnival_message);
        int fg = Color.WHITE;
        int bg = Color.BLACK;
        if (message != null) {
            fg = Color.parseColor("#" + message.getForegroundColour());
            bg = Color.parseColor("#" + message.getBackgroundColour());
            title = message.getTitle();
        }

        // Only applies on ICE_CREAM_SANDWICH and later, and only when the window has an action
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && getActionBar() != null) {
            ActionBar actionBar = getActionBar();
            // A transparent icon hides the launcher icon in the bar.
            actionBar.setIcon(android.R.color.transparent);
            actionBar.setBackgroundDrawable(new ColorDrawable(bg));
            actionBar.setDisplayHomeAsUpEnabled(true);

            // The foreground colour is applied as a span over the whole title, because ActionBar
            // has no text colour setter.
            Spannable span = new SpannableString(title);
            span.setSpan(new ForegroundColorSpan(fg), 0, span.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            actionBar.setTitle(span);
        }
    }

    @NonNull
    private ProgressBar buildProgressBar() {
        // Uses the horizontal style so the bar can show determinate 0 to 100 progress.
        ProgressBar progressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);

        // Progress indicator is 18dp tall
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                getPixels(18));
        // Shift it up by 7dp
        layoutParams.setMargins(0, 0 -getPixels(7), 0, 0);
        progressBar.setLayoutParams(layoutParams);

        // The bar is added to the window's content frame, so it overlays the top of the inflated
        // layout rather than sitting inside it.
        FrameLayout layout = (FrameLayout) getWindow().getDecorView();
        layout = layout.findViewById(android.R.id.content);
        layout.addView(progressBar);

        return progressBar;
    }

    /**
     * Link messages use their content URL. All others build the API page URL, for example
     * "<base>/v<API_VERSION>/devices/<deviceId>/messages/<messageId>.html".
     */
    private String uriForMessage(@NonNull Message message) {
        if ("link_message".equals(message.getType())) {
            return message.getContentURL();
        } else {
            Device device = new Device();
            return String.format(Locale.US, getBaseUri(), Global.API_VERSION, device.getDeviceId(), message.getMessageID());
        }
    }

    private String getBaseUri() {
        return Global.getBaseURL() + "/v%s/devices/%s/messages/%s.html";
    }

    private void loadUrlForMessage(Message message) {
        // Hides any earlier error first, so retrying via onRefreshPressed clears the error view.
        showError(false);
        if (message != null) {
            String url = uriForMessage(message);
            // The deep link check runs before the type check, so any message whose content URL is
            // not http(s) leaves the app, whatever its type. If no app can handle it, the error is
            // shown and the activity stays open.
            if (isDeepLink(message.getContentURL())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(message.getContentURL()));

                if (!safeStartActivity(intent)) {
                    showError(true);
                    return;
                }
                finish();
            } else if (isLinkMessage(message)) {
                mWebView.loadUrl(message.getContentURL());
            } else {
                loadHtml(url);
            }
        }
    }

    /**
     * The fetch runs on the SDK executor queue. Its callbacks arrive off the UI thread, so both
     * paths post their view work to the UI thread.
     */
    private void loadHtml(String url) {

        RequestRunnable.GetHtmlRunnable getHtmlRunnable = new RequestRunnable.GetHtmlRunnable(url, 
            new RequestRunnable.ResponseHandler<String>(){
            @Override
            public void onSuccess(final int statusCode, final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fetched HTML is loaded as data with the request's URL as base URL,
                        // so relative links and the host check in shouldOverrideUrlLoading resolve
                        // against it.
                        mWebView.loadDataWithBaseURL(url, data, "text/html", "utf-8", url);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Error error) {
                Carnival.getLogger().w(TAG, String.format("Received Error: %s, %d %s", url, statusCode, error.getMessage()));
                // This failure callback runs on the executor thread, so, as on the success path,
                // the view work is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        showError(true);
                    }
                });
            }
        });
        Carnival.getInstance().getExecutorQueue().submit(getHtmlRunnable);
    }

    /**
     * A local broadcast reaches only receivers registered in this app's process. It is sent only
     * on a first creation in onCreate.
     */
    private void broadcastMessageViewed(Message message) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent("com.belmenia.sdk.MESSAGE_READ");
        intent.putExtra("com.belmenia.sdk.MESSAGE_ID", message.getMessageID());
        intent.putExtra("com.belmenia.sdk.MESSAGE_TYPE", message.getType());
        intent.putExtra("com.belmenia.sdk.PARCELABLE_MESSAGE", message);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Converts dp to pixels with the display density and truncates the result. For example, 18 dp
     * at density 2.0 gives 36 px.
     */
    private int getPixels(final int dps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
    }

    private boolean isLinkMessage(@Nullable Message message) {
        return message != null && "link_message".equals(message.getType());
    }

    private boolean isDeepLink(@Nullable String contentURL) {
        return !TextUtils.isEmpty(contentURL) && contentURL.length() > 4 &&
                !contentURL.substring(0,4).equalsIgnoreCase("http");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message, menu);

        // Visibility follows mMessage as it stands when the menu is built, and is hidden when no
        // message is loaded yet.
        final MenuItem shareMenuItem = menu.findItem(R.id.menu_item_share);
        if (mMessage != null) {
            shareMenuItem.setVisible(mMessage.isShareable());
        } else {
            shareMenuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The action bar's up button is enabled in styleActionBar and simply closes the activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.menu_item_share) {
            if (mShareIntent != null) {
                Intent sharingIntent = Intent.createChooser(mShareIntent, null);
                // Returns false when no app handles the chooser, so the click is not reported as
                // consumed.
                return safeStartActivity(sharingIntent);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // WebView.onResume and onPause need HONEYCOMB, so older versions skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the WebView history in the same bundle. onRestoreInstanceState reads it back
        // after onCreate has run.
        mWebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mWebView.restoreState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        final WebBackForwardList history = mWebView.copyBackForwardList();
        // An index of 0 means the first page, so Back leaves the activity only when there is no
        // WebView history to go back through.
        if (history.getCurrentIndex() > 0) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reloads through the normal path, which hides the error layout first. With no message loaded,
     * it only hides the error.
     */
    public void onRefreshPressed(final View view) {
        loadUrlForMessage(mMessage);
    }

    private class MessageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base host comes from the message's URI, which for a link message is its content
            // host, or from the global base URL when there is no message.
            String baseUrl = Global.getBaseURL();
            if (mMessage != null) {
                baseUrl = uriForMessage(mMessage);
            }

            Uri baseUri = Uri.parse(baseUrl);
            Uri urlUri = Uri.parse(url);
            // For example, with base host "a.com", "cdn.a.com" stays in the WebView because it
            // ends with ".a.com", while "evila.com" is handed off.
            if (isSameOrSubdomain(urlUri.getHost(), baseUri.getHost())) {
                // let the WebView load URLs on the message's own host
                return false;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(urlUri);

                if (!safeStartActivity(intent)) {
                    // When no app can open the URL, returning false lets the WebView load it
                    // itself.
                    return false;
                } else {
                    // After handing a link off, link messages close the activity, while other
                    // messages stay on their page.
                    if ("link_message".equals(mMessage.getType())) {
                       finish();
                    }

                    return true;
                }
            }
        }

        private boolean isSameOrSubdomain(@Nullable String host, @Nullable String baseHost) {
            // A null or empty host on either side never counts as a match. Both hosts are compared
            // in lower case.
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(baseHost)) {
                return false;
            }
            String h = host.toLowerCase(Locale.US);
            String b = baseHost.toLowerCase(Locale.US);
            return h.equals(b) || h.endsWith("." + b);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, @NonNull HttpAuthHandler handler, String host, String realm) {
            // Only this one host is answered, with the app key as the username and an empty
            // password. Other hosts get the default handling.
            if ("devices.messaging.example".equals(host)) {
                handler.proceed(Carnival.getInstance().getAppKey(), "");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            final Uri uri = Uri.parse(url);
            // Uses the activity title, not the page's title, together with the URL of the last
            // finished page.
            setShareIntent(getTitle().toString(), uri);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Carnival.getLogger().w(TAG, String.format("Received Error: %s, %d %s", failingUrl, errorCode, description));

            // An error code of 404 is logged but does not show the error layout.
            if (errorCode != 404) {
                showError(true);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Handles the request-based overload from API M onwards. The overload above serves
            // older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Carnival.getLogger().w(TAG, String.format("Received Error: %s, %d %s", request.getUrl().toString(), error.getErrorCode(), error.getDescription()));

                if (error.getErrorCode() != 404) {
                    showError(true);
                }
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Carnival.getLogger().w(TAG, "Received HTTP Error: " + request.getUrl() + ", " + errorResponse.getReasonPhrase());

                // As with the load errors, a 404 response is logged only. Any other status shows
                // the error layout.
                if (errorResponse.getStatusCode() != 404) {
                    showError(true);
                }
            }
        }

        private void setShareIntent(String subject, Uri uri) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TITLE, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, uri.toString());
            mShareIntent = shareIntent;
        }
    }

    private void showError(boolean show) {
        // Fades alpha toward 1 or 0 over the platform's short animation time. Visibility changes
        // only when the fade ends, so a view that is GONE stays hidden until then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            errorLayout.animate()
                    .setDuration(shortAnimTime)
                    .alpha(show ? 1 : 0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                        }
                    });
        } else {
            errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only ActivityNotFoundException is caught. The false result lets callers show the error view
     * or let the WebView handle the URL.
     */
    private boolean safeStartActivity(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Carnival.getLogger().w(TAG, "Activity not found");
            return false;
        }
    }
}
