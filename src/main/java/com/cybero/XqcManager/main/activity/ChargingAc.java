/*
 * Shows one gun's pile, name and state from the bean passed in the Intent, with the state code
 * turned into text; launchAc is the way in and puts the bean that init reads.
 */
package com.cybero.XqcManager.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.base.BaseAc;
import com.cybero.XqcManager.main.bean.ResMainPileChargeGunItemBean;
import com.cybero.XqcManager.util.view.TitlebarView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The gun that charges: its pile, its name and its state.
 */
@EActivity(R.layout.ac_charging)
public class ChargingAc extends BaseAc {
    /**
     * The one extra key, written by launchAc and read by init.
     */
    private static final String GUN_ITEM = "gun_item";
    @ViewById(R.id.tv_bar)
    protected TitlebarView titlebar;
    @ViewById
    protected TextView tv_pile_name;
    @ViewById
    protected TextView tv_gun_name;
    @ViewById
    protected TextView tv_gun_status;

    @AfterViews
    protected void init() {
        titlebar.setTvCenter("充电详情");
        titlebar.setFinishVisiable();
        // Needs the extra; with none the bean is null and the next line throws.
        ResMainPileChargeGunItemBean gunItemBean = (ResMainPileChargeGunItemBean) getIntent().getSerializableExtra(GUN_ITEM);
        tv_pile_name.setText("充电桩：" + gunItemBean.pileName);
        tv_gun_name.setText("充电枪：" + gunItemBean.gunName);
        tv_gun_status.setText("状态：" + statusText(gunItemBean.gunStatus));
    }

    /**
     * Known codes become text, as "03" gives 充电中; any other code, such as "04", is shown as it is.
     * A null code throws, as a string switch does.
     */
    private static String statusText(String gunStatus) {
        switch (gunStatus) {
            case "01":
                return "空闲";
            case "02":
                return "定时中";
            case "03":
                return "充电中";
            case "06":
                return "启动中";
            default:
                return gunStatus;
        }
    }

    public static void launchAc(Activity activity, ResMainPileChargeGunItemBean gunItemBean) {
        // Targets ChargingAc_, which binds the views before init runs.
        Intent intent = new Intent(activity, ChargingAc_.class);
        intent.putExtra(GUN_ITEM, gunItemBean);
        activity.startActivity(intent);
    }
}
