package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import consulting.cstem.paperframe.MainActivity;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetRequestClientTest {
    MainActivity activity;
    WebView webView;
    AssetRequestClient client;

    @Before public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        client = (AssetRequestClient) shadowOf(webView).getWebViewClient();
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test public void servesTheBundledFilesOnlyForHttpsAssetsOnTheAssetHost() throws Exception {
        byte[] page;
        try (InputStream in = activity.getAssets().open("www/index.html")) { page = in.readAllBytes(); }
        for (String url : new String[]{"https://appassets.androidplatform.net/assets/", "https://appassets.androidplatform.net/assets/index.html"}) {
            WebResourceResponse response = client.shouldInterceptRequest(webView, request(url));
            assertEquals("text/html", response.getMimeType());
            try (InputStream in = response.getData()) { assertArrayEquals(page, in.readAllBytes()); }
        }
        assertNull(client.shouldInterceptRequest(webView, request("https://appassets.androidplatform.net/assets/missing.js")));
        assertNull(client.shouldInterceptRequest(webView, request("http://appassets.androidplatform.net/assets/index.html")));
        assertNull(client.shouldInterceptRequest(webView, request("https://example.org/assets/index.html")));
        assertNull(client.shouldInterceptRequest(webView, request("https://appassets.androidplatform.net/other/index.html")));
    }

    @Test public void keepsAssetLinksInsideAndOpensOthersOutside() {
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://appassets.androidplatform.net/assets/a.html")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.org/a")));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/a"), view.getData());
        shadowOf(activity.getApplication()).checkActivities(true); // no app handles any URL now
        assertTrue(client.shouldOverrideUrlLoading(webView, request("nothing:handles-this")));
    }
}
