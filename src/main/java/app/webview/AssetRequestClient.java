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
import assets.PathHandler;

import checks.Checks;

import consulting.cstem.paperframe.MainActivity;

import java.util.ArrayList;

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
        for (Object entry : (ArrayList<?>) interceptors.rules) {
            InterceptRule rule = (InterceptRule) entry;
            PathHandler handler = null;
            // Taken together, these scheme tests let only https URLs match.
            if (!url.getScheme().equals("http")
                    && (url.getScheme().equals("http") || url.getScheme().equals("https"))
                    && url.getAuthority().equals(rule.authority) && url.getPath().startsWith(rule.pathPrefix)) {
                handler = rule.handler;
            }
            // The prefix is removed once. For example, "/assets/app.js" with prefix "/assets/"
            // gives "app.js".
            if (handler != null) return handler.resolve(url.getPath().replaceFirst(rule.pathPrefix, ""));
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
