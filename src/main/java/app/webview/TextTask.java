package app.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import consulting.cstem.paperframe.MainActivity;

/**
 * Text tasks posted by `JsBridge` to run on the UI thread.
 * Kind 0 shows the text as a Toast (messages), kind 1 puts it on the clipboard (`copyText`).
 */
public final class TextTask implements Runnable {
    public final @NonNull MainActivity activity;
    public final @NonNull String text;
    public final int kind;

    public TextTask(@NonNull MainActivity activity, @NonNull String text, int kind) { this.activity = activity; this.text = text; this.kind = kind; }

    @Override public final void run() {
        switch (kind) {
            case 1: ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text)); break;
            default: Toast.makeText(activity, text, Toast.LENGTH_SHORT).show(); break;
        }
    }
}
