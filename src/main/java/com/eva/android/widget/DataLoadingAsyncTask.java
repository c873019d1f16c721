package com.eva.android.widget;

import android.content.Context;

import com.eva.framework.dto.DataFromServer;

import app.base.task.SafeAsyncTask;
import im.sdk.core.R;

/**
 * A background request that shows a LoadingDialog while it runs (unless told not to), then hands
 * a successful reply's returnValue to onPostExecuteImpl and anything else to
 * onPostExecuteErrorImpl (null when there was no reply at all).
 */
public abstract class DataLoadingAsyncTask<Params, Progress, Result> extends SafeAsyncTask<Params, Progress, Result> {

    protected Context context;
    private LoadingDialog loadingDialog;

    public DataLoadingAsyncTask(Context context) {
        this(context, true);
    }

    public DataLoadingAsyncTask(Context context, boolean showProgress) {
        this(context, showProgress, context.getString(R.string.general_loading));
    }

    public DataLoadingAsyncTask(Context context, String message) {
        this(context, true, message);
    }

    private DataLoadingAsyncTask(Context context, boolean showProgress, String message) {
        this.context = context;
        if (showProgress)
            loadingDialog = new LoadingDialog(context, message);
    }

    @Override
    protected void onPreExecute() {
        if (loadingDialog != null)
            loadingDialog.show();
    }

    @Override
    protected void onPostExecuteToCatch(Result result) {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        DataFromServer dfs = (DataFromServer) result;
        if (dfs != null && dfs.isSuccess())
            onPostExecuteImpl(dfs.getReturnValue());
        else
            onPostExecuteErrorImpl(dfs);
    }

    protected abstract void onPostExecuteImpl(Object returnValue);

    protected abstract void onPostExecuteErrorImpl(DataFromServer result);
}
