/*
 * Submits an action to the chat server off the UI thread through ChatApi.submitAction and reports
 * the outcome to an optional listener as a boolean. On the error path it also shows the server's
 * message as a failure toast when there is one.
 */
package app.chat.task;

import android.content.Context;
import android.text.TextUtils;

import com.eva.android.widget.DataLoadingAsyncTask;
import com.eva.android.widget.WidgetUtils;
import com.eva.framework.dto.DataFromServer;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;

import app.base.task.ChatApi;

public class ActionTask extends DataLoadingAsyncTask<Object, Void, DataFromServer> {

    private OnRequestIsSucListener listener;

    public ActionTask(Context context, OnRequestIsSucListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected DataFromServer doInBackground(Object... params) {
        // Expects execute(String, String, Integer) in that order; other types fail the casts with
        // ClassCastException, and fewer arguments throw ArrayIndexOutOfBoundsException.
        return ChatApi.submitAction((String) params[0], (String) params[1], (Integer) params[2]);
    }

    @Override
    protected void onPostExecuteErrorImpl(DataFromServer result) {
        if (result != null && !TextUtils.isEmpty(result.getMessage()))
            WidgetUtils.showToast(context, result.getMessage(), WidgetUtils.ToastType.FAIL);

        if (listener != null)
            listener.onResult(false);
    }

    @Override
    protected void onPostExecuteImpl(Object result) {
        if (listener != null)
            listener.onResult(true);
    }
}
