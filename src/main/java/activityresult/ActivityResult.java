package activityresult;

import android.content.Intent;

/** The result code and data that a started activity returned. */
public final class ActivityResult {
    public final int resultCode;
    public final Intent data;
    public ActivityResult(int resultCode, Intent data) { this.resultCode = resultCode; this.data = data; }
}
