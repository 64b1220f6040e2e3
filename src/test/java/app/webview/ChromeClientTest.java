package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebView;

import consulting.cstem.paperframe.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChromeClientTest {
    MainActivity activity;
    WebView webView;
    ChromeClient chrome;

    @Before public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        chrome = (ChromeClient) shadowOf(webView).getWebChromeClient();
    }

    /** A page's request that records how it was answered. */
    static final class Request extends PermissionRequest {
        final String[] resources;
        final List<String> answers = new ArrayList<>();
        Request(String... resources) { this.resources = resources; }
        @Override public Uri getOrigin() { return Uri.parse("https://appassets.androidplatform.net/"); }
        @Override public String[] getResources() { return resources; }
        @Override public void grant(String[] granted) { answers.add("grant " + String.join(",", granted)); }
        @Override public void deny() { answers.add("deny"); }
    }

    void answerCamera(int result) {
        activity.onRequestPermissionsResult(MainActivity.CAMERA_REQUEST, new String[]{Manifest.permission.CAMERA}, new int[]{result});
    }

    @Test public void cameraRequestsAskForTheCameraPermissionAndAreAnsweredOnce() {
        Request audio = new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        chrome.onPermissionRequest(audio);
        assertEquals(List.of("deny"), audio.answers);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        Request camera = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        chrome.onPermissionRequest(camera);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answerCamera(PackageManager.PERMISSION_GRANTED);
        answerCamera(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE), camera.answers);

        Request refused = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome.onPermissionRequest(refused);
        answerCamera(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("deny"), refused.answers);
    }

    static FileChooserParams params(int mode, String... acceptTypes) {
        return new FileChooserParams() {
            @Override public int getMode() { return mode; }
            @Override public String[] getAcceptTypes() { return acceptTypes; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    /** Opens a chooser for {@code picked}'s callback and gives the chooser intent that was started for a result. */
    Intent choose(List<Uri[]> picked, FileChooserParams params) {
        assertTrue(chrome.onShowFileChooser(webView, picked::add, params));
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test public void fileChooserAsksForThePageTypesAndHandsBackThePickedUris() {
        ShadowActivity shadow = shadowOf(activity);
        Uri a = Uri.parse("content://picked/a"), b = Uri.parse("content://picked/b");
        List<Uri[]> several = new ArrayList<>();
        Intent chooser = choose(several, params(FileChooserParams.MODE_OPEN_MULTIPLE, " image/PNG, .csv", "", ".md,.txt"));
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertTrue(get.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("*/*", get.getType());
        assertArrayEquals(new String[]{"image/png", "text/csv", "text/plain"}, get.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        assertTrue(get.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        Intent result = new Intent();
        result.setClipData(clip);
        shadow.receiveResult(chooser, Activity.RESULT_OK, result);
        assertArrayEquals(new Uri[]{a, b}, several.get(0));

        List<Uri[]> one = new ArrayList<>();
        chooser = choose(one, params(FileChooserParams.MODE_OPEN, "image/png"));
        get = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/png", get.getType());
        assertFalse(get.hasExtra(Intent.EXTRA_MIME_TYPES));
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(a));
        assertArrayEquals(new Uri[]{a}, one.get(0));

        List<Uri[]> replaced = new ArrayList<>(), cancelled = new ArrayList<>();
        chooser = choose(replaced, params(FileChooserParams.MODE_OPEN, ""));
        assertEquals("image/*", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getType());
        chooser = choose(cancelled, params(FileChooserParams.MODE_OPEN, ""));
        assertNull(replaced.get(0));
        shadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(0, cancelled.get(0).length);
        assertEquals(1, replaced.size());
    }
}
