/*
 * Shows the outcome of a video authentication and, for state 2, lets the user record again. start
 * passes authState, stateTip and VIDEO_QUESTION in a Bundle. onCreate reads them in initData,
 * binds views and default colors in initView, wires clicks in initListener and lets setThemeColor
 * override colors last, so that order must be kept. State 1 shows the checking text, hint and
 * waiting icon. Re-recording, from the button or after a permission result, opens
 * VideoRecordActivity at question 1 and finishes this screen.
 */
package com.zb.zb_usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.zb.zb_usercenter.R;
import com.zb.zb_usercenter.entity.VideoAuth;

import videokit.capture.auth.core.PermissionChecker;

public class AuthStateActivity extends AppCompatActivity {

    /**
     * Static, so the question set read in initData is shared by every instance and outlives this
     * activity; both re-record paths pass it on.
     */
    private static VideoAuth.VideoQuestion mVideoQuestion;

    /**
     * 1 selects the checking text, hint and waiting icon; 2 makes the re-record button visible;
     * any other value shows the failed text with the button hidden.
     */
    private int mAuthState;

    private String stateTip;

    private View mRootView;

    ImageView mImgHeadBack;

    ImageView mIvAuthState;

    TextView mTvTitle;

    TextView tvAuthStateTip;

    TextView tvAuthStateInfo;

    Button btnReAuth;

    PermissionChecker mChecker;

    /**
     * On Android M and later a failed permission check stops here; when the check passes,
     * recording restarts at question 1 with code 102 and flag true.
     */
    private void reAuth(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!mChecker.checkPermissions()) {
                return;
            }
        }

        if (mChecker.checkPermissions()) {
            // 请重新入录
            this.gotoVideoRecord(mVideoQuestion, 1, 102, true);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Finishes after starting the recorder, so this state screen does not stay beneath it.
     */
    private void gotoVideoRecord(VideoAuth.VideoQuestion videoQuestion, int currentIndex, int code, boolean flag) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("VIDEO_QUESTION", videoQuestion);
        bundle.putInt("CURRENT_INDEX", currentIndex);
        bundle.putInt("CODE", code);
        bundle.putBoolean("FLAG", flag);

        VideoRecordActivity.start(this, bundle);
        this.finish();
    }

    /**
     * A theme value of 0 means unset and keeps the color from initView. Non-zero values are
     * applied as color ints, which is why this must run after initView.
     */
    private void setThemeColor() {
        int colorRes = 0;

        colorRes = ThemeColorLayout.livenessRootColor;
        if (colorRes != 0) {
            mRootView.setBackgroundColor(colorRes);
        }

        colorRes = ThemeColorLayout.livenessTextColor;
        if (colorRes != 0) {
            mTvTitle.setTextColor(colorRes);
            tvAuthStateTip.setTextColor(ThemeColorLayout.livenessTextColor);
        }

        if (mAuthState == 1) {
            colorRes = ThemeColorLayout.livenessHintTextColor;
            if (colorRes != 0) {
                tvAuthStateInfo.setTextColor(colorRes);
            }
        } else {
            colorRes = ThemeColorLayout.livenessFailedHintTextColor;
            if (colorRes != 0) {
                tvAuthStateInfo.setTextColor(colorRes);
            }
        }

        // 审核中图标
        if (mAuthState == 1) {
            // themeStyle 0 picks the light waiting icon and any other value the dark one;
            // non-checking states keep the layout's icon.
            colorRes = ThemeColorLayout.themeStyle;
            if (colorRes == 0) {
                mIvAuthState.setImageResource(R.mipmap.video_authentication_waiting);
            } else {
                mIvAuthState.setImageResource(R.mipmap.video_authentication_waiting_dark);
            }

        }
    }

    static public void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AuthStateActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The extras are not null-checked, so the activity must be started with a Bundle, as start
     * does; missing keys read as 0 or null.
     */
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = this.getIntent().getExtras();

        mAuthState = bundle.getInt("authState");
        stateTip = bundle.getString("stateTip");
        mVideoQuestion = (VideoAuth.VideoQuestion) bundle.getSerializable("VIDEO_QUESTION");
    }

    protected void initListener() {
        mImgHeadBack.setOnClickListener(view -> {
            onBackClick(view);
        });

        btnReAuth.setOnClickListener(view -> {
            reAuth(view);
        });
    }

    protected void initView() {
        mRootView = findViewById(R.id.ll_activity_auth_state);
        mImgHeadBack = (ImageView) findViewById(R.id.btn_head_back);
        mIvAuthState = (ImageView) findViewById(R.id.iv_auth_state_img);
        mTvTitle = (TextView) findViewById(R.id.tv_head_title);
        tvAuthStateTip = (TextView) findViewById(R.id.tv_auth_state_tip);
        tvAuthStateInfo = (TextView) findViewById(R.id.tv_auth_state_info);
        btnReAuth = (Button) findViewById(R.id.btn_re_auth);

        mChecker = new PermissionChecker(this);

        // For state 1 this text is replaced just below by the fixed checking hint, so stateTip is
        // only visible in other states.
        tvAuthStateInfo.setText(stateTip);
        tvAuthStateTip.setText(mAuthState == 1 ? R.string.auth_checking : R.string.auth_not_pass_check);
        btnReAuth.setVisibility(mAuthState == 2 ? View.VISIBLE : View.INVISIBLE);

        if (mAuthState == 1) {
            tvAuthStateInfo.setText(getResources().getString(R.string.auth_checking_hint));
            tvAuthStateInfo.setTextColor(getResources().getColor(R.color.zb_color_5d5d5d));
        } else {
            tvAuthStateInfo.setTextColor(getResources().getColor(R.color.zb_color_red));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_state);

        initData(savedInstanceState);
        initView();
        initListener();
        setThemeColor();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the grant results pass PermissionChecker.verifyPermissions and the check passes
        // again, recording restarts at question 1 just as in reAuth.
        if (PermissionChecker.verifyPermissions(grantResults)) {
            if (mChecker.checkPermissions()) {
                // 请重新入录
                this.gotoVideoRecord(mVideoQuestion, 1, 102, true);
            }
        }
    }
}
