package assets;

import android.content.Context;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.URLConnection;

/** Opens files from the app's assets as WebView responses. */
public final class AssetLoader {
    public final @NonNull Context context;
    public AssetLoader(@NonNull Context context) { this.context = context; }

    /** The asset at {@code path} with a MIME type from its file name, or null when there is no such asset. */
    public final WebResourceResponse load(@NonNull String path) {
        try {
            return new WebResourceResponse(URLConnection.guessContentTypeFromName(path), null, context.getAssets().open(path));
        } catch (IOException e) {
            return null;
        }
    }
}
