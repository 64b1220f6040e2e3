package tasks;

import android.Manifest;
import android.content.Intent;
import android.webkit.PermissionRequest;

import androidx.annotation.NonNull;

import consulting.cstem.paperframe.MainActivity;

/**
 * Activity tasks run on the UI thread. Kind 1 starts JsBridge's share intent through a chooser;
 * kind 2 keeps the page's camera PermissionRequest and asks for the CAMERA permission, whose answer
 * MainActivity hands to ResultDispatcher kind 0.
 */
public final class ActivityTask implements Runnable {
    public final @NonNull MainActivity activity;
    public final int kind;
    public final Object payload;

    public ActivityTask(@NonNull MainActivity activity, int kind, Object payload) { this.activity = activity; this.kind = kind; this.payload = payload; }

    @Override public final void run() {
        switch (kind) {
            case 1: activity.startActivity(Intent.createChooser((Intent) payload, null)); break;
            default:
                activity.pendingPermissionRequest = (PermissionRequest) payload;
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, MainActivity.CAMERA_REQUEST);
                break;
        }
    }
}
