package com.cybero.XqcManager.main.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.XqcManager.R;

/**
 * The progress of a start: stage 0 waits for the backend, stage 2 counts down while the pile
 * starts, stage 3 is a failure with its message and two buttons.
 */
public class DialogForLoadingCharging extends Dialog {
    /**
     * Type of a stage 3 without a message: the pile did not answer in time.
     */
    public static final int TYPE_TIME_OUT = 10;
    /**
     * Type of a stage 3 whose right button cancels the gun's timer and starts it.
     */
    public static final int TYPE_TIMING_SET = 12;
    private final CountDownCallBack countDownCallBack;
    private final Handler handler = new Handler();
    private final ImageView iv_stage;
    private final TextView tv_stage_msg;
    private final TextView tv_count_down;
    private final Button bt_left;
    private final Button bt_right;
    private int secondsLeft;

    public interface CountDownCallBack {
        void countDownFinish();
    }

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            tv_count_down.setText(secondsLeft + "s");
            if (secondsLeft <= 0) {
                countDownCallBack.countDownFinish();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public DialogForLoadingCharging(Activity activity, CountDownCallBack countDownCallBack) {
        super(activity);
        this.countDownCallBack = countDownCallBack;
        setContentView(R.layout.dialog_loading_charging);
        setCancelable(false);
        iv_stage = findViewById(R.id.iv_stage);
        tv_stage_msg = findViewById(R.id.tv_stage_msg);
        tv_count_down = findViewById(R.id.tv_count_down);
        bt_left = findViewById(R.id.bt_left);
        bt_right = findViewById(R.id.bt_right);
    }

    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            show();
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(countDown);
        super.dismiss();
    }

    public void setStage(int stage) {
        setStage(stage, 0);
    }

    /**
     * Stage 2 counts down the given seconds and calls countDownFinish at zero.
     */
    public void setStage(int stage, int value) {
        setStage(stage, value, "", null, null);
    }

    /**
     * Stage 3: the message, or the text of its type when the message is empty, and the listeners
     * of the left (取消) and right buttons.
     */
    public void setStage(int stage, int value, String msg, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        handler.removeCallbacks(countDown);
        int buttons = stage == 3 ? View.VISIBLE : View.GONE;
        bt_left.setVisibility(buttons);
        bt_right.setVisibility(buttons);
        tv_count_down.setVisibility(stage == 2 ? View.VISIBLE : View.GONE);
        if (stage == 3) {
            iv_stage.setImageResource(R.mipmap.tip_failure);
            tv_stage_msg.setText(!TextUtils.isEmpty(msg) ? msg
                    : value == TYPE_TIME_OUT ? "充电桩响应超时，已取消启动" : "启动充电失败");
            bt_right.setText(value == TYPE_TIMING_SET ? "取消定时并启动" : value == 3 || value == 5 ? "重试" : "确定");
            bt_left.setOnClickListener(leftListener);
            bt_right.setOnClickListener(rightListener);
        } else if (stage == 2) {
            iv_stage.setImageResource(R.mipmap.pop_img_startgun);
            tv_stage_msg.setText("充电桩启动中，请稍候");
            secondsLeft = value;
            tv_count_down.setText(secondsLeft + "s");
            handler.postDelayed(countDown, 1000);
        } else {
            iv_stage.setImageResource(R.mipmap.tip_prompt);
            tv_stage_msg.setText("正在发送充电指令...");
        }
    }
}
