package assets;

import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;

/** Answers a request path (the part after a rule's prefix), or null to let WebView load it normally. */
public interface PathHandler {
    WebResourceResponse resolve(@NonNull String path);
}
