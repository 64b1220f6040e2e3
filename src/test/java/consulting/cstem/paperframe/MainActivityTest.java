package consulting.cstem.paperframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.o_2;

import app.webview.AssetRequestClient;
import app.webview.ChromeClient;
import app.webview.JsBridge;
import app.webview.LifecycleHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test public void startShowsTheBundledPageWithItsClientsAndBridge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getWebViewClient() instanceof AssetRequestClient);
        assertTrue(shadow.getWebChromeClient() instanceof ChromeClient);
        assertTrue(shadow.getJavascriptInterface("Android") instanceof JsBridge);
        assertEquals("https://appassets.androidplatform.net/assets/", shadow.getLastLoadedUrl());
    }

    @Test public void lifecycleHolderConstructorsGiveTheDocumentedState() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        LifecycleHolder forActivity = new LifecycleHolder(activity);
        assertEquals(0, forActivity.type);
        assertTrue(forActivity.enabled);
        assertSame(activity, forActivity.host);
        LifecycleHolder forFragment = new LifecycleHolder(new o_2());
        assertEquals(1, forFragment.type);
        assertFalse(forFragment.enabled);
        assertTrue(forFragment.callbacks.isEmpty());
    }
}
