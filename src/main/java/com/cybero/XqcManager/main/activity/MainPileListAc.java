/*
 * Home screen: shows the current station from UserMsgSF, opens the scan or order screens, and
 * listens on the default EventBus for a station found by a scanned code, which it saves and shows.
 * The registration made in init is undone in onDestroy.
 */
package com.cybero.XqcManager.main.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.base.BaseAc;
import com.cybero.XqcManager.main.bean.ResGetStationInfoByQrCodeBean;
import com.cybero.XqcManager.personCenter.activity.MyOrderListAc;
import com.cybero.XqcManager.util.dataSave.UserMsgSF;
import com.cybero.XqcManager.util.view.TitlebarView;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页: the current station, scan to charge and my orders.
 */
@EActivity(R.layout.ac_main_pile_list)
public class MainPileListAc extends BaseAc {
    @ViewById(R.id.tv_bar)
    protected TitlebarView titlebar;
    @ViewById
    protected TextView tv_station_name;

    @AfterViews
    protected void init() {
        titlebar.setTvCenter(getString(R.string.app_name));
        // Registered here, after the views exist, because the subscriber writes to
        // tv_station_name.
        EventBus.getDefault().register(this);
        showCurrentStation();
    }

    private void showCurrentStation() {
        String stationName = UserMsgSF.getInstance().getCurrentStationName();
        // A null or empty name shows 未选择; a name like A站 shows 当前场站：A站.
        tv_station_name.setText("当前场站：" + (TextUtils.isEmpty(stationName) ? "未选择" : stationName));
    }

    @Click({R.id.bt_scan_charge, R.id.bt_my_order})
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.bt_scan_charge:
                ChargeScanAc.launchAc(this, true);
                break;
            case R.id.bt_my_order:
                MyOrderListAc.launchAc(this);
                break;
            default:
                break;
        }
    }

    /**
     * 切换场站: the station of a scanned gun becomes the current one.
     */
    @Subscribe
    public void eventForStationChange(ResGetStationInfoByQrCodeBean bean) {
        // With no thread mode set, EventBus calls this on the posting thread, and
        // showCurrentStation then touches a view, so the event must be posted on the main thread.
        UserMsgSF.getInstance().setCurrentStation(bean.stationId, bean.stationName);
        showCurrentStation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus holds no finished screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A gun's state changed: its code and the new state.
     */
    public static class EventBusForOneGunStateChange implements Serializable {
        /**
         * This event is Serializable so it can travel as an Intent extra, as
         * MyChargeSettingAc.launchAc sends it.
         */
        public String qrCode;
        public int state;

        public EventBusForOneGunStateChange(String qrCode, int state) {
            this.qrCode = qrCode;
            this.state = state;
        }
    }
}
