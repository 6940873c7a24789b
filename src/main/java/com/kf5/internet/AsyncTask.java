package com.kf5.internet;

/**
 * Base of the app's download tasks; runs like android.os.AsyncTask (execute, doInBackground,
 * onPostExecute on the main thread).
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
