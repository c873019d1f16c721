/*
 * Fetches the customer list for one String argument through ChatApi.getCustomerList. On success it
 * parses the result with ChatApi.parseCustomerList and hands the rosters to an optional listener.
 * Errors are only logged, never toasted, and every failing path calls the listener with false and
 * null.
 */
package app.chat.task;

import android.content.Context;
import android.text.TextUtils;

import com.eva.android.widget.DataLoadingAsyncTask;
import com.eva.framework.dto.DataFromServer;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;

import app.base.task.ChatApi;
import im.sdk.core.utils.LogUtil;

import java.util.ArrayList;

public class CustomerListTask extends DataLoadingAsyncTask<Object, Void, DataFromServer> {

    private OnRequestResultListener listener;

    public CustomerListTask(Context context, OnRequestResultListener listener) {
        super(context, false);
        this.listener = listener;
    }

    @Override
    protected DataFromServer doInBackground(Object... params) {
        LogUtil.d("Robin", "getCustomerList doInBackground " + params);
        return ChatApi.getCustomerList((String) params[0]);
    }

    @Override
    protected void onPostExecuteErrorImpl(DataFromServer result) {
        LogUtil.d("Robin", "getCustomerList onPostExecuteErrorImpl ");
        if (result != null && !TextUtils.isEmpty(result.getMessage()))
            LogUtil.d("Robin", result.getMessage());

        if (listener != null)
            listener.onResult(false, null);
    }

    @Override
    protected void onPostExecuteImpl(Object result) {
        LogUtil.d("Robin", "getCustomerList onPostExecuteImpl " + result);
        if (result != null && listener != null) {
            // The success value is cast to String; a non-String result throws ClassCastException
            // here.
            ArrayList<RosterElementEntity> rosters = ChatApi.parseCustomerList((String) result);
            // A null or empty list counts as failure, so the listener never receives true with
            // zero rosters.
            if (rosters != null && rosters.size() > 0) {
                listener.onResult(true, rosters);
                return;
            }
        }
        if (listener != null)
            listener.onResult(false, null);
    }
}
