/*
 * Logs in through ChatApi.login on a background thread and tells an optional listener whether it
 * worked. On the error path it shows a failure toast with the server's message when the result has
 * one.
 */
package app.chat.task;

import android.content.Context;
import android.text.TextUtils;

import com.eva.android.widget.DataLoadingAsyncTask;
import com.eva.android.widget.WidgetUtils;
import com.eva.framework.dto.DataFromServer;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;

import app.base.task.ChatApi;

public class LoginTask extends DataLoadingAsyncTask<Object, Void, DataFromServer> {

    private OnRequestIsSucListener listener;

    public LoginTask(Context context, OnRequestIsSucListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected DataFromServer doInBackground(Object... params) {
        // Needs execute with three Strings in this order; a missing one throws
        // ArrayIndexOutOfBoundsException and a non-String throws ClassCastException.
        return ChatApi.login((String) params[0], (String) params[1], (String) params[2]);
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
