package app.webview;

import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;

import assets.AssetLoader;
import assets.PathHandler;

/**
 * Path handler: serves files under `www/` through the asset loader; an empty path maps to `index.html`.
 */
public final class AssetPathHandler implements PathHandler {
    public final AssetLoader loader;
    public AssetPathHandler(AssetLoader loader) { this.loader = loader; }

    @Override public final WebResourceResponse resolve(@NonNull String path) {
        // Example: "app.js" loads "www/app.js" and "" loads "www/index.html".
        return loader.load("www/" + (path.length() == 0 ? "index.html" : path));
    }
}
