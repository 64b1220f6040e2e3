package app.webview;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import consulting.cstem.paperframe.MainActivity;

import tasks.ActivityTask;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Methods exposed to the page's JavaScript (copy / share / save file / keep screen on / dark bars).
 * UI operations are dispatched via `runOnUiThread`.
 */
public final class JsBridge {
    /**
     * JavascriptInterface methods are called off the UI thread, so every UI effect below is posted
     * with runOnUiThread.
     */
    public final @NonNull MainActivity activity;
    public JsBridge(@NonNull MainActivity activity) { this.activity = activity; }

    /** Copies text on the UI thread. */
    @JavascriptInterface
    public final void copyText(@NonNull String text) {
        activity.runOnUiThread(new TextTask(activity, text, 1 /* copyText */));
    }

    /** Keeps the screen on while {@code on} is true. */
    @JavascriptInterface
    public final void keepScreenOn(boolean on) {
        activity.runOnUiThread(new MainThreadTask(on, activity /* keepScreenOn */));
    }
    /**
     * Saves Base64 data as a file in Downloads through MediaStore.
     * Below API 29 the file is shared instead.
     */
    @JavascriptInterface
    public final void saveFile(@NonNull String base64, @NonNull String name, @NonNull String mime) {
        try {
            // Decoding comes before the version check, so invalid Base64 ends in the error message
            // on every API level, even where the original string is shared instead.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // MediaStore.Downloads needs API 29, so older versions fall back to a single-file share here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // This has the shape shareFiles parses: a title equal to the file name and one
                // file entry.
                String single = new JSONObject()
                        .put("title", name)
                        .put("files", new JSONArray().put(new JSONObject()
                                .put("name", name).put("mime", mime).put("data", base64)))
                        .toString();
                shareFiles(single);
                return;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, MainActivity.toDisplayName(name));
            values.put(MediaStore.Downloads.MIME_TYPE, mime);
            values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            Uri uri = activity.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            // The catch below turns this into a user message.
            if (uri == null) throw new IllegalStateException("Downloads is not available");
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                if (out != null) out.write(bytes); // without a stream nothing is written
            }
            activity.runOnUiThread(new TextTask(activity, "Saved to Downloads", 0 /* message */));
        } catch (Exception e) {
            // Any failure, including an IO error, is shown as a message. A null exception message
            // falls back to the fixed text.
            String msg = e.getMessage();
            activity.runOnUiThread(new TextTask(activity, msg != null ? msg : "Could not save", 0 /* message */));
        }
    }

    @JavascriptInterface
    public final void setDarkBars(boolean darkPage) {
        activity.runOnUiThread(new MainThreadTask(activity, darkPage));
    }

    /**
     * Shares one or more files through an intent.
     * `json` is `{ "title":"", "files":[{"name","mime","data"(Base64)}, ...] }`.
     * Uses one file → `ACTION_SEND`, multiple → `ACTION_SEND_MULTIPLE`, with `ClipData` and `FLAG_GRANT_READ_URI_PERMISSION`;
     * the files are exposed via `FileProvider`.
     */
    @JavascriptInterface
    public final void shareFiles(@NonNull String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray files = obj.getJSONArray("files");
            ArrayList<Uri> uris = new ArrayList<>();
            String mime = "*/*"; // same type if all match. mixed = generic.
            for (int i = 0; i < files.length(); i++) {
                JSONObject f = files.getJSONObject(i);
                // Every entry needs name and data. A missing key throws and aborts the whole
                // share.
                File file = MainActivity.writeSharedFile(activity, f.getString("name"), f.getString("data"));
                uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
                if (i == 0) mime = f.optString("mime", "*/*");
                else if (!mime.equals(f.optString("mime"))) mime = "*/*";
            }
            // An empty files array throws at uris.get(0) and ends in the share error message.
            Intent intent = (uris.size() == 1)
                    ? new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0))
                    : new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.setType(mime);
            intent.putExtra(Intent.EXTRA_SUBJECT, obj.optString("title"));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // ClipData carries every URI, so FLAG_GRANT_READ_URI_PERMISSION reaches each stream
            // and not just the first.
            ClipData clip = ClipData.newRawUri("", uris.get(0));
            for (int i = 1; i < uris.size(); i++) clip.addItem(new ClipData.Item(uris.get(i)));
            intent.setClipData(clip);
            activity.runOnUiThread(new ActivityTask(activity, 1, intent));
        } catch (Exception e) {
            String msg = e.getMessage();
            activity.runOnUiThread(new TextTask(activity, msg != null ? msg : "Could not share", 0 /* message */));
        }
    }
}
