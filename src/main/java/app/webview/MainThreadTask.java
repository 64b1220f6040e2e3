package app.webview;

import android.view.WindowManager;

import androidx.annotation.NonNull;

import consulting.cstem.paperframe.MainActivity;

/**
 * Tasks posted by `JsBridge` to run on the UI thread.
 * Kind 0 applies dark system bars (`setDarkBars`), kind 1 keeps the screen on or lets it turn off (`keepScreenOn`).
 */
public final class MainThreadTask implements Runnable {
    /**
     * Only the constructor's argument order picks the kind: (activity, flag) is kind 0 and (flag,
     * activity) is kind 1.
     */
    public final int kind;
    public final @NonNull MainActivity activity;

    public final boolean flag; // setDarkBars(0) / keepScreenOn(1) value

    /** kind 0: from setDarkBars(boolean) */
    public MainThreadTask(@NonNull MainActivity activity, boolean dark) {
        this.kind = 0; this.activity = activity; this.flag = dark; }
    /** kind 1: from keepScreenOn(boolean) */
    public MainThreadTask(boolean keepAwake, @NonNull MainActivity activity) {
        this.kind = 1; this.flag = keepAwake; this.activity = activity; }

    @Override public final void run() {
        switch (kind) {
            case 0: activity.applyDarkBars(flag); break;
            // Any kind other than 0 acts as kind 1. Window flags are changed here because this
            // runs on the UI thread.
            default: if (flag) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); break;
        }
    }
}
