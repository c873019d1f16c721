/*
 * Abstract AsyncTask base whose subclasses put their result handling in onPostExecuteToCatch,
 * which onPostExecute wraps so failures reach ExceptionReporter.
 */
package app.base.task;

import android.os.AsyncTask;

import im.sdk.core.utils.ExceptionReporter;

public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    // Exceptions thrown by onPostExecuteToCatch are reported instead of propagating.
    @Override
    protected void onPostExecute(Result result) {
        try {
            onPostExecuteToCatch(result);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }

    /**
     * Subclasses must implement this; it receives the same result value onPostExecute got.
     */
    protected abstract void onPostExecuteToCatch(Result result);

}
