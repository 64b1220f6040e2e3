package activityresult;

/** Receives the answer to a request that the activity started: a permission's Boolean or an ActivityResult. */
public interface ResultCallback {
    void onResult(Object result);
}
