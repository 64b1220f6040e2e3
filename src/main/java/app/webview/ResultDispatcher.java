/*
 * Delivers activity results to the WebView callbacks that ChromeClient and the permission flow
 * leave on MainActivity. Each branch reads the pending object from the activity, clears the field
 * and only then answers it, so a later result finds nothing and does nothing.
 */
package app.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import activityresult.ActivityResult;
import activityresult.ResultCallback;

import consulting.cstem.paperframe.MainActivity;

import java.util.ArrayList;

/**
 * Result callback for the host activity. {@code kind} selects the handler:
 * 0 answers the pending camera permission request with the granted flag,
 * any other value hands the picked files to the pending file chooser callback.
 */
public final class ResultDispatcher implements ResultCallback {
    public final int kind;
    public final @NonNull KeyEvent.Callback target;

    public ResultDispatcher(@NonNull KeyEvent.Callback target, int kind) { this.kind = kind; this.target = target; }

    @Override public void onResult(Object result) {
        switch (kind) {
            case 0: {
                // The result is cast to Boolean, so kind 0 must only be registered where a Boolean
                // granted flag is delivered.
                boolean granted = (Boolean) result;
                MainActivity activity = (MainActivity) target;
                PermissionRequest request = activity.pendingPermissionRequest;
                if (request != null) {
                    // Cleared before answering, so the same request is never granted or denied
                    // twice.
                    activity.pendingPermissionRequest = null;
                    // Only video capture is granted, matching the only resource that
                    // onPermissionRequest forwards.
                    if (granted) request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                    else request.deny();
                }
                break;
            }
            default: {
                ActivityResult activityResult = (ActivityResult) result;
                MainActivity activity = (MainActivity) target;
                ValueCallback<Uri[]> callback = activity.fileCallback;
                // With no pending callback, the result is ignored.
                if (callback != null) {
                    activity.fileCallback = null;
                    ArrayList<Uri> uris = new ArrayList<>();
                    // A cancelled or failed pick still answers the callback, with an empty array.
                    if (activityResult.resultCode == Activity.RESULT_OK) {
                        Intent data = activityResult.data;
                        if (data != null) {
                            // several picked files arrive as ClipData, a single one as the data URI
                            ClipData clipData = data.getClipData();
                            if (clipData != null) {
                                int itemCount = clipData.getItemCount();
                                // For example, three picked files give itemCount 3 and three URIs
                                // in pick order.
                                for (int i = 0; i < itemCount; i++) uris.add(clipData.getItemAt(i).getUri());
                            } else {
                                Uri single = data.getData();
                                if (single != null) uris.add(single);
                            }
                        }
                    }
                    callback.onReceiveValue(uris.toArray(new Uri[0]));
                }
                break;
            }
        }
    }
}
