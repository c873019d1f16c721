/*
 * Plays back one recorded answer of a video authentication and lets the user re-record it, return
 * to the recorder or upload it. start passes CURRENT_INDEX, VIDEO_QUESTION and MP4_PATH. onCreate
 * registers with EventBus, then initData copies these into static fields and initView sets up the
 * player, counter and loading dialog. Upload posts a map through EventBusUtils.videoAuthSubmit and
 * shows the loading dialog. getMessage receives the result on the main thread, dismisses the
 * dialog, may open AuthStateActivity and finishes on success; onNewIntent repeats the setup for a
 * new intent.
 */
package com.zb.zb_usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.Jzvd;

import com.dysen.pldroidvideo.views.CustomJzvdStd;
import com.eva.android.widget.LoadingDialog;
import com.google.gson.Gson;
import com.zb.zb_usercenter.R;
import com.zb.zb_usercenter.entity.VideoAuth;
import com.zb.zb_usercenter.utils.EventBusUtils;
import com.zb.zb_usercenter.utils.LogUtils;
import com.zb.zb_usercenter.utils.ToastManager;
import com.zb.zb_usercenter.view.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import videokit.capture.auth.core.AuthConfig;
import videokit.capture.auth.core.RecordConfig;

import videokit.media.image.util.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackActivity extends AppCompatActivity {

    private final static String TAG = "PlaybackActivity";

    private ConfirmDialog confirmDialog;
    private ImageView ivVideoInfo;

    private CustomJzvdStd mJzvdStd;
    /**
     * Static like mIndex and mVideoQuestion, so all instances share them and each initData run
     * replaces them.
     */
    private static String mVideoPath;
    private LinearLayout llControlPanel; //控制面板 布局
    private TextView tvVideoCount;   //视频进度
    LoadingDialog mLoading;

    private static int mIndex;
    private static VideoAuth.VideoQuestion mVideoQuestion;
    private List<VideoAuth.VideoQuestion.AuthenVideoSetBean.QuestionSetListBean> videoQuestions;

    /**
     * 1-based: shown as index/total, and onVideoInfoClick subtracts 1 before reading the question
     * list.
     */
    private int mCurrentIndex;          //当前题目,从上一个界面获取
    private int mTotalItem;             //题目总数
    private Activity mContext;          //上下文环境
    private int mSeekingPosition = 0;

    private String mKey;
    RelativeLayout llHeadBack;  //返回键
    private Button reRecordvideoBtn, mUploadBtn;            //重新录制,上传


    private static final int CODE_DISMISS_LOADING = 187;
    private static final int CODE_UPLOAD_STATE_FAILED_HAD_RESULT = 189;
    private static final int CODE_UPLOAD_STATE_FAILED_NO_KNOW = 188;
    private static final int CODE_UPLOAD_STATE_SERVER_ERROR = 190;


    private int mPreviousOrientation;           //临时屏幕方向状态

    //重新录制
    private void reRecordVideo(View view) {
        // gotoVideoRecord here does not finish, so the caller closes this playback screen after
        // opening the recorder on the same question.
        this.gotoVideoRecord(mVideoQuestion, this.mCurrentIndex, 102, false);
        mContext.finish();


    }

    private void onHeadBackClick(View view) {
        // Differs from reRecordVideo only in passing code 101 instead of 102.
        this.gotoVideoRecord(mVideoQuestion, this.mCurrentIndex, 101, false);
        mContext.finish();
    }

    private void onVideoInfoClick(View view) {
        // For example, on question 2 of 3 this shows the description of list element 1.
        showVideoInfo(this.videoQuestions.get(mCurrentIndex - 1).getQuestionDec());

    }

    private void gotoVideoRecord(VideoAuth.VideoQuestion videoQuestion, int currentIndex, int code, boolean flag) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("VIDEO_QUESTION", videoQuestion);
        bundle.putInt("CURRENT_INDEX", currentIndex);
        bundle.putInt("CODE", code);
        bundle.putBoolean("FLAG", flag);

        VideoRecordActivity.start(this, bundle);
    }

    /**
     * State 1 makes AuthStateActivity show its checking view; the server message becomes its
     * stateTip.
     */
    private void showNextAuthState(String tip) {
        Bundle bundle = new Bundle();
        bundle.putInt("authState", 1);
        bundle.putString("stateTip", tip);

        AuthStateActivity.start(this, bundle);
    }

    /**
     * With both flags off, the dialog closes only through its own button, not by an outside touch
     * or back.
     */
    private void showVideoInfo(String tip) {
        confirmDialog = ConfirmDialog.showConfirmDialog(this, tip);
        confirmDialog.getBtnYes().setText(getString(R.string.wyzx));
        confirmDialog.getDialog().setCanceledOnTouchOutside(false);
        confirmDialog.getDialog().setCancelable(false);
    }

    /**
     * Only messages accepted by EventBusUtils.isAuthResultInfo are handled. Their obj must be a
     * map holding Boolean isSuc and gotoAuthState, since a missing key fails when unboxed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Message info) {
        if (EventBusUtils.isAuthResultInfo(info)) {
            Map<String, Object> map = (Map<String, Object>) info.obj;
            String result = null;
            boolean isSuc = (boolean) map.get("isSuc");
            boolean gotoAuthState = (boolean) map.get("gotoAuthState");

            result = (String) map.get("message");
            ToastManager.showShortText(mContext, result);
            mLoading.dismiss();
            // The two flags act independently: gotoAuthState opens the state screen, isSuc closes
            // this one, and both can apply to one result.
            if (gotoAuthState) {
                showNextAuthState(result);
            }

            if (isSuc) {   //上传成功直接finish
                this.mContext.finish();
            }
        }
    }

    static public void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, PlaybackActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        Bundle bundle = this.getIntent().getExtras();
        mIndex = bundle.getInt("CURRENT_INDEX");// 传递过来的当前索引
        mVideoQuestion = (VideoAuth.VideoQuestion) bundle.getSerializable("VIDEO_QUESTION");
        // mVideoQuestion must carry an authen video set with a question list, because the list's
        // size becomes mTotalItem.
        videoQuestions = mVideoQuestion.getAuthenVideoSet().getQuestionSetList();
        mTotalItem = videoQuestions.size();
        mVideoPath = bundle.getString("MP4_PATH");
    }

    protected void initListener() {
        ivVideoInfo.setOnClickListener((v) -> onVideoInfoClick(v));
        reRecordvideoBtn.setOnClickListener((v) -> reRecordVideo(v));
        llHeadBack.setOnClickListener((v) -> onHeadBackClick(v));

        mUploadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Map<String, Object> map = new HashMap<>();
                map.put("filePath", mVideoPath);
                map.put("type", "40");

                // currentIndex and totalItem go in as Integers, while maxRecordTime is turned into
                // a String and the question set is sent as Gson JSON rather than as the object.
                map.put("currentIndex", mCurrentIndex);
                map.put("totalItem", mTotalItem);


                map.put("qiNiuToken", AuthConfig.qiNiuToken);
                map.put("authenVideoId", AuthConfig.authenVideoId);

                map.put("maxRecordTime", String.valueOf(RecordConfig.maxRecordTime));
                map.put("videoQuestion", new Gson().toJson(
                        mVideoQuestion));

                EventBusUtils.videoAuthSubmit(map);
                // The dialog stays up until getMessage dismisses it when the result event arrives.
                mLoading.show();
            }
        });
    }

    protected void initView() {
        mJzvdStd = findViewById(R.id.jz_video);
        reRecordvideoBtn = findViewById(R.id.btn_video_rerecord);
        mUploadBtn = findViewById(R.id.btn_upload);
        llControlPanel = findViewById(R.id.ll_control_panel);
        llHeadBack = findViewById(R.id.ll_head_back);
        tvVideoCount = findViewById(R.id.tv_video_count);
        ivVideoInfo = findViewById(R.id.iv_video_info);

        // This repeats initData's total, so for question 2 of 5 the counter reads 2/5.
        mTotalItem = mVideoQuestion.getAuthenVideoSet().getQuestionSetList().size();
        mCurrentIndex = mIndex;
        tvVideoCount.setText(mCurrentIndex + "/" + mTotalItem);
        mLoading = new LoadingDialog(mContext, "");


        // Turns off Jzvd's saved progress so the clip starts from the beginning instead of a
        // stored position.
        Jzvd.SAVE_PROGRESS = false;
        mJzvdStd.setUp(mVideoPath, getString(R.string.video) + mCurrentIndex,
                1);

        Bitmap bitmap = null;
        // Below API 11 no cover is loaded and the thumbnail is set to null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            bitmap = BitmapUtils.loadBitmap(AuthConfig.coverPath);
        mJzvdStd.thumbImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress returns true the player has handled the key, for example by leaving
        // full screen, and the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else because initView builds LoadingDialog from mContext.
        mContext = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_back);//设置布局
        // A registration failure is only logged, so the screen still opens but receives no result
        // events.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Tracked, so the key's release reaches onBackPressed.
                event.startTracking();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initData reads getIntent(), so the new intent replaces the old one first.
        setIntent(intent);

        try {
            // The activity is normally still registered from onCreate; EventBus then throws, and
            // this catch only logs it.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and resets every Jzvd player when the screen leaves the foreground.
        Jzvd.resetAllVideos();
        Jzvd.setVideoImageDisplayType(1);
    }
}
