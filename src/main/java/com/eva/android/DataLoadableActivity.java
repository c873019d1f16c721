package com.eva.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.eva.android.widget.CustomeTitleBar;
import com.eva.android.widget.DataLoadingAsyncTask;
import com.eva.android.widget.WidgetUtils;
import com.eva.framework.dto.DataFromServer;

/**
 * A screen that reads its intent, builds its views, binds their listeners, then loads its data in
 * the background: loadData's successful returnValue goes to refreshToView, a failure's message to
 * a toast.
 */
public abstract class DataLoadableActivity extends Activity {
    protected Activity mActivity;
    /** The id of the layout's title bar; set before getCustomeTitleBar is used. */
    protected int customeTitleBarResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        parseIntent();
        initViews();
        bindListeners();
        new LoadDataTask().execute();
    }

    protected void parseIntent() {
    }

    protected abstract void initViews();

    protected void bindListeners() {
    }

    /** Runs in the background. */
    protected abstract DataFromServer loadData(String... params);

    protected abstract void refreshToView(Object dataObject);

    public CustomeTitleBar getCustomeTitleBar() {
        return customeTitleBarResId == 0 ? null : (CustomeTitleBar) findViewById(customeTitleBarResId);
    }

    /** The title goes to the title bar, as the theme has no action bar. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getCustomeTitleBar() != null)
            getCustomeTitleBar().setMainTitle(String.valueOf(title));
    }

    public String $$(int resId) {
        return getString(resId);
    }

    private class LoadDataTask extends DataLoadingAsyncTask<String, Integer, DataFromServer> {
        LoadDataTask() {
            super(DataLoadableActivity.this);
        }

        @Override
        protected DataFromServer doInBackground(String... params) {
            return loadData(params);
        }

        @Override
        protected void onPostExecuteImpl(Object returnValue) {
            refreshToView(returnValue);
        }

        @Override
        protected void onPostExecuteErrorImpl(DataFromServer dfs) {
            if (dfs != null && !TextUtils.isEmpty(dfs.getMessage()))
                WidgetUtils.showToast(DataLoadableActivity.this, dfs.getMessage(), WidgetUtils.ToastType.FAIL);
        }
    }
}
