package app.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.webkit.WebViewClientCompat;

import routing.InterceptRegistry;

import assets.InterceptRule;

import checks.Checks;

import consulting.cstem.paperframe.MainActivity;

/**
 * Serves matching requests from local path handlers and opens other links outside the WebView.
 */
public final class AssetRequestClient extends WebViewClientCompat {
    public final InterceptRegistry interceptors;
    public final MainActivity activity;

    public AssetRequestClient(InterceptRegistry interceptors, MainActivity activity) { this.interceptors = interceptors; this.activity = activity; }

    @Override public final WebResourceResponse shouldInterceptRequest(@NonNull WebView view, @NonNull WebResourceRequest request) {
        // Route to the first rule whose authority and path prefix match; plain http never matches.
        Uri url = request.getUrl();
        // Rules are tried in list order. The first match wins and later rules are not consulted.
        for (InterceptRule rule : interceptors.rules) {
            // The prefix is removed once. For example, "/assets/app.js" with prefix "/assets/"
            // gives "app.js".
            if (url.getScheme().equals("https")
                    && url.getAuthority().equals(rule.authority) && url.getPath().startsWith(rule.pathPrefix)) {
                return rule.handler.resolve(url.getPath().replaceFirst(rule.pathPrefix, ""));
            }
        }
        // Null lets WebView load the request normally.
        return null;
    }

    /**
     * Opens every URL except `appassets.androidplatform.net` (bundled assets) with an external app.
     */
    @Override public final boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull WebResourceRequest request) {
        // Returning false keeps bundled-asset navigation inside the WebView.
        if (Checks.areEqual(request.getUrl().getHost(), "appassets.androidplatform.net")) return false;
        // A URL that no app can open is dropped silently. Returning true still keeps the WebView
        // from loading it.
        try { activity.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl())); } catch (Throwable ignored) {}
        return true;
    }
}
