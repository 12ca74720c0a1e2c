/*
 * Lets the user pick a start time in 24-hour form; OK saves it as HH:mm through
 * ChargeSettingSaveUtil and posts TIMING on the default EventBus, while cancel or back posts
 * TIMING_CANCEL, and the screen then closes.
 */
package com.cybero.XqcManager.personCenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TimePicker;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.base.BaseAc;
import com.cybero.XqcManager.main.activity.MainPileListAc;
import com.cybero.XqcManager.personCenter.util.ChargeSettingSaveUtil;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * 定时充电: picks the time to start; the choice goes back as a STATE_SELECT_TIME event.
 */
@EActivity(R.layout.ac_my_charge_setting)
public class MyChargeSettingAc extends BaseAc {
    /**
     * Extra key launchAc uses for the gun's state event.
     */
    private static final String GUN_STATE = "gun_state";
    @ViewById
    protected TimePicker tp_time;

    /**
     * Its values are posted as EventBus events, not returned as a result.
     */
    public enum STATE_SELECT_TIME {
        TIMING, TIMING_CANCEL
    }

    @AfterViews
    protected void init() {
        tp_time.setIs24HourView(true);
    }

    /**
     * 确定 saves the time and posts TIMING; 取消 posts TIMING_CANCEL. Both close the screen.
     */
    @Click({R.id.bt_ok, R.id.bt_cancel})
    protected void click(View v) {
        if (v.getId() == R.id.bt_ok) {
            // Zero-padded, so 7 hours 5 minutes is stored as "07:05".
            ChargeSettingSaveUtil.saveUserChooseTime(this,
                    String.format(Locale.CHINA, "%02d:%02d", tp_time.getHour(), tp_time.getMinute()));
            // Posted after the save, so the time is stored before subscribers hear TIMING.
            EventBus.getDefault().post(STATE_SELECT_TIME.TIMING);
        } else {
            EventBus.getDefault().post(STATE_SELECT_TIME.TIMING_CANCEL);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back acts as 取消: it goes through click(), posts TIMING_CANCEL and finishes.
            findViewById(R.id.bt_cancel).performClick();
            // True stops the default back handling, since click() already finished the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void launchAc(Activity activity, MainPileListAc.EventBusForOneGunStateChange gunState) {
        Intent intent = new Intent(activity, MyChargeSettingAc_.class);
        intent.putExtra(GUN_STATE, gunState);
        activity.startActivity(intent);
    }
}
