/*
 * Bridges WebView page requests to the host activity: a camera permission request is forwarded
 * only when it asks for video capture, and a file input is turned into a system content picker.
 * For a file input, the page's accept list is split on commas, trimmed, lowercased, mapped from a
 * few extensions to MIME types, deduplicated and then used to build a GET_CONTENT intent. The
 * pending ValueCallback is shared through the activity's fileCallback field, which this class sets
 * and which the result handler later reads and clears.
 */
package app.webview;

import collections.EmptyListHolder;

import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import collections.CollectionUtils;

import common.CommonUtils;

import tasks.ActivityTask;

import consulting.cstem.paperframe.MainActivity;

import ranges.IndexRange;

import sequences.SequenceIterable;

import text.DelimitedRangeIterator;
import text.DelimitedRanges;
import text.DelimiterMatcher;
import text.StringSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * WebView Chrome client. Handles camera permission requests and `<input type=file>`.
 */
public final class ChromeClient extends WebChromeClient {
    public final MainActivity activity;
    public ChromeClient(MainActivity activity) { this.activity = activity; }

    /** Requests that include `VIDEO_CAPTURE` are handed on; all others are denied. */
    @Override public final void onPermissionRequest(@NonNull PermissionRequest request) {
        // Set when any requested resource is video capture; other resources in the same request do
        // not stop it being forwarded.
        boolean ok = false;
        for (String resource : request.getResources()) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) { ok = true; break; }
        }
        // The request goes to an ActivityTask on the UI thread; a request without video capture is
        // refused at once.
        if (ok) activity.runOnUiThread(new ActivityTask(activity, 2, request));
        else request.deny();
    }

    /**
     * `<input type=file>`: opens a system picker for the page's accepted types.
     * The callback is kept on the activity until the result arrives.
     */
    @SuppressWarnings("unchecked")
    @Override public final boolean onShowFileChooser(@NonNull WebView view, @NonNull ValueCallback<Uri[]> callback, @NonNull WebChromeClient.FileChooserParams params) {
        // Only one chooser callback is kept; answering the old one with null completes it without
        // files before it is replaced.
        ValueCallback<Uri[]> prev = activity.fileCallback; // cancel a chooser that is still pending
        if (prev != null) prev.onReceiveValue(null);
        activity.fileCallback = callback;

        // params.acceptTypes (["image/png,image/jpeg",".csv",...]) split on commas
        ArrayList<String> rawTypes = new ArrayList<>();
        // Each accept entry may hold several comma-separated types; all parts are gathered into
        // rawTypes in their original order.
        for (String acceptType : params.getAcceptTypes()) {
            String[] delimiters = {","};
            String delimiter = delimiters[0];
            List<String> splitList;
            if (delimiter.length() == 0) {
                List<String> delimiterList = Arrays.asList(delimiters);
                DelimitedRanges ranges = new DelimitedRanges(acceptType, 0, 0, new DelimiterMatcher(delimiterList, false));
                ArrayList<String> parts = new ArrayList<>(CollectionUtils.sizeOrDefault(new SequenceIterable(ranges)));
                splitList = parts;
                DelimitedRangeIterator rangeIterator = new DelimitedRangeIterator(ranges);
                while (rangeIterator.hasNext()) {
                    IndexRange range = rangeIterator.next();
                    parts.add(acceptType.subSequence(range.first, range.last + 1).toString());
                }
            } else {
                // Scans for each comma in turn; for "image/png, image/jpeg" it finds the comma at
                // 9, adds "image/png", restarts at 10 and, finding no more, adds " image/jpeg" as
                // the tail. A trailing comma leaves an empty tail part, which is dropped later.
                int index = StringSearch.indexOf(acceptType, delimiter, 0, false);
                if (index != -1) {
                    ArrayList<String> parts = new ArrayList<>(10);
                    splitList = parts;
                    int start = 0;
                    do {
                        parts.add(acceptType.subSequence(start, index).toString());
                        start = delimiter.length() + index;
                        index = StringSearch.indexOf(acceptType, delimiter, start, false);
                    } while (index != -1);
                    parts.add(acceptType.subSequence(start, acceptType.length()).toString());
                } else {
                    // An entry without a comma is kept whole, including an empty entry.
                    splitList = CommonUtils.listOf(acceptType);
                }
            }
            rawTypes.addAll(splitList);
        }
        ArrayList<String> trimmedTypes = new ArrayList<>(CollectionUtils.sizeOrDefault(rawTypes));
        for (String rawType : rawTypes) {
            // trim whitespace from both ends
            int end = rawType.length() - 1;
            // Moves start past leading blanks, then moves end back past trailing blanks; "
            // IMAGE/JPEG " gives start 1, end 10 and "image/jpeg" after lowercasing. An all-blank
            // or empty string ends with start one past end, which gives "".
            int start = 0;
            boolean startFound = false;
            while (start <= end) {
                char ch = rawType.charAt(!startFound ? start : end);
                boolean blank = Character.isWhitespace(ch) || Character.isSpaceChar(ch);
                if (!startFound) {
                    if (!blank) startFound = true;
                    else start++;
                    continue;
                }
                if (!blank) break;
                end--;
            }
            // Lowercasing lets ".CSV" match the ".csv" case below.
            String trimmedType = rawType.subSequence(start, end + 1).toString().toLowerCase(Locale.ROOT);
            trimmedTypes.add(trimmedType);
        }
        ArrayList<String> nonBlankTypes = new ArrayList<>();
        for (String trimmedType : trimmedTypes) {
            if (trimmedType.length() > 0) nonBlankTypes.add(trimmedType);
        }
        ArrayList<String> mimes = new ArrayList<>(CollectionUtils.sizeOrDefault(nonBlankTypes));
        for (String type : nonBlankTypes) {
            String mime;
            switch (type) {
                case ".csv": mime = "text/csv"; break;
                case ".txt":
                case ".md": mime = "text/plain"; break;
                default: mime = (type.startsWith(".")) ? "*/*" : type; // other extensions match any type
            }
            mimes.add(mime);
        }
        // Distinct types in order; none falls back to ["image/*"]
        Iterable<String> mimeSet = new LinkedHashSet<>(mimes);
        // The LinkedHashSet removes repeats but keeps first-seen order, so
        // ["text/plain","text/plain","text/csv"] becomes ["text/plain","text/csv"].
        List<String> types = EmptyListHolder.EMPTY;
        if (mimeSet instanceof Collection) {
            Collection<String> collection = (Collection<String>) mimeSet;
            int size = collection.size();
            if (size != 0) {
                if (size != 1) types = new ArrayList<>(collection);
                else types = CommonUtils.listOf(mimeSet instanceof List ? ((List<String>) mimeSet).get(0) : mimeSet.iterator().next());
            }
        } else {
            ArrayList<String> copy = new ArrayList<>();
            for (String type : mimeSet) copy.add(type);
            int size = copy.size();
            if (size != 0) {
                if (size != 1) types = copy;
                else types = CommonUtils.listOf(copy.get(0));
            }
        }
        // An empty accept list, or one with only blank entries, falls back to images.
        if (types.isEmpty()) types = CommonUtils.listOf("image/*");
        Intent getContent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        getContent.setType(types.size() == 1 ? types.get(0) : "*/*");            // single -> single type, multiple -> broad match
        if (types.size() > 1) getContent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0])); // multiple types narrow the picker
        // MODE_OPEN_MULTIPLE lets the picker return several files, which then arrive as ClipData.
        getContent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
        boolean ok = false;
        try {
            activity.fileChooserLauncher.launch(Intent.createChooser(getContent, "Choose files"));
            ok = true;
        } catch (Exception e) { activity.fileCallback = null; }
        return ok;
    }
}
