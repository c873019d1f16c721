package com.zb.zb_usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zb.zb_usercenter.R;
import com.zb.zb_usercenter.entity.VideoAuth;
import com.zb.zb_usercenter.utils.LogUtils;

import videokit.capture.auth.core.RecordConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Records the answer to one question with the camera and microphone: "index/total" and the
 * question above the camera picture, one button that starts and stops, and a stop at
 * RecordConfig.maxRecordTime seconds. The recording then goes to PlaybackActivity.
 */
public class VideoRecordActivity extends AppCompatActivity {

    private static final String TAG = "VideoRecordActivity";

    private VideoAuth.VideoQuestion mVideoQuestion;
    /** One-based, as in PlaybackActivity. */
    private int mCurrentIndex;
    private SurfaceView mPreview;
    private Button mRecordBtn;
    private MediaRecorder mRecorder;
    private String mVideoPath;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeUp = this::stopRecording;

    /**
     * The bundle holds VIDEO_QUESTION, CURRENT_INDEX, and CODE and FLAG, which tell where the
     * start came from (101 back, 102 re-record; FLAG from the review state screen).
     */
    static public void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, VideoRecordActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        Bundle bundle = getIntent().getExtras();
        mVideoQuestion = (VideoAuth.VideoQuestion) bundle.getSerializable("VIDEO_QUESTION");
        mCurrentIndex = bundle.getInt("CURRENT_INDEX");
        List<VideoAuth.VideoQuestion.AuthenVideoSetBean.QuestionSetListBean> questions =
                mVideoQuestion.getAuthenVideoSet().getQuestionSetList();

        ((TextView) findViewById(R.id.tv_record_count)).setText(mCurrentIndex + "/" + questions.size());
        ((TextView) findViewById(R.id.tv_record_question)).setText(questions.get(mCurrentIndex - 1).getQuestionDec());
        mPreview = findViewById(R.id.sv_record_preview);
        mRecordBtn = findViewById(R.id.btn_record);
        mRecordBtn.setOnClickListener(v -> {
            if (mRecorder == null)
                startRecording();
            else
                stopRecording();
        });
    }

    private void startRecording() {
        mVideoPath = new File(getCacheDir(), "answer_" + mCurrentIndex + ".mp4").getPath();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setOutputFile(mVideoPath);
        mRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            LogUtils.e(TAG, e.getMessage());
            releaseRecorder();
            return;
        }
        mRecorder.start();
        mRecordBtn.setText(R.string.video_record_stop);
        mHandler.postDelayed(mTimeUp, RecordConfig.maxRecordTime * 1000L);
    }

    /** Stops by the button or the time limit, and shows the answer. */
    private void stopRecording() {
        mRecorder.stop();
        releaseRecorder();

        Bundle bundle = new Bundle();
        bundle.putInt("CURRENT_INDEX", mCurrentIndex);
        bundle.putSerializable("VIDEO_QUESTION", mVideoQuestion);
        bundle.putString("MP4_PATH", mVideoPath);
        PlaybackActivity.start(this, bundle);
        finish();
    }

    private void releaseRecorder() {
        mHandler.removeCallbacks(mTimeUp);
        mRecorder.release();
        mRecorder = null;
        mRecordBtn.setText(R.string.video_record_start);
    }

    /** Leaving the screen drops an unfinished recording and frees the camera. */
    @Override
    protected void onPause() {
        super.onPause();
        if (mRecorder != null)
            releaseRecorder();
    }
}
