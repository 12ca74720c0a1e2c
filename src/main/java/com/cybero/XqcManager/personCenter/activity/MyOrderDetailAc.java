/*
 * Shows one charging order's details for the order id passed in the launch intent. Once the views
 * are bound, init sets up the title bar and sends one request to the order-detail endpoint. On
 * success, bindView fills the text fields and addCostView rebuilds the cost rows from the same
 * response object. launchAc must target MyOrderDetailAc_, because only that subclass looks up the
 * views and then calls init.
 */
package com.cybero.XqcManager.personCenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.base.BaseAc;
import com.cybero.XqcManager.base.ResBaseBean;
import com.cybero.XqcManager.personCenter.bean.ResOrderDetail;
import com.cybero.XqcManager.personCenter.view.PowerDetailLayout;
import com.cybero.XqcManager.personCenter.view.PowerDetailLayout_;
import com.cybero.XqcManager.util.httpOptimization.HttpReq;
import com.cybero.XqcManager.util.httpOptimization.HttpReqCallBack;
import com.cybero.XqcManager.util.method.UtilForDataTime;
import com.cybero.XqcManager.util.view.TitlebarView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.ac_my_order_detail)
public class MyOrderDetailAc extends BaseAc {
    @ViewById(R.id.tv_bar)
    protected TitlebarView titlebar;
    @ViewById
    protected TextView tv_bill_no;
    @ViewById
    protected TextView tv_station_name;
    @ViewById
    protected TextView tv_vip_name;
    @ViewById
    protected TextView tv_device_no;
    @ViewById
    protected TextView tv_car_no;
    @ViewById
    protected TextView tv_group_name;
    @ViewById
    protected TextView tv_gun_name;
    @ViewById
    protected TextView tv_start_time;
    @ViewById
    protected TextView tv_end_time;
    @ViewById
    protected TextView tv_total_money;
    @ViewById(R.id.ll_cost_content)
    protected LinearLayout layoutCosts;


    /**
     * Intent extra key for the order id; launchAc writes it and init reads it, so both must use
     * this constant.
     */
    public static final String ORIDER_ID = "order_id";

    @AfterViews
    protected void init() {

        titlebar.setTvCenter("订单详情");
        titlebar.setFinishVisiable();

        ///订单号
        String orderId = getIntent().getStringExtra(ORIDER_ID);
        // If the activity was started without the extra, orderId is null and is still sent as
        // billPayNo.
        requestOrderDetail(orderId);

    }

    /**
     * Wraps the id in a one-entry parameter map and starts an asynchronous request. The TypeToken
     * says the body arrives as a ResBaseBean wrapping a ResOrderDetail. Only the unwrapped
     * ResOrderDetail reaches succeed, which passes it on to bindView.
     */
    private void requestOrderDetail(final String orderId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("billPayNo", orderId);

        HttpReq.build(this)
                .setUrl("/api/mgr/cons/order_detail")
                .setParamMap(paramMap)
                .setHttpMode(2)
                .setHttpReqCallBack(new HttpReqCallBack<ResOrderDetail>(new TypeToken<ResBaseBean<ResOrderDetail>>() {
                }) {

                    @Override
                    public void succeed(ResOrderDetail resOrderDetail) {
                        //请求成功
                        bindView(resOrderDetail);
                    }
                }).startRequest();
    }

    /**
     * Copies each field of the order into its text view. Missing values fall back to placeholders:
     * "-" for an empty plate, and "--:--" when a time formats to null or empty text.
     */
    private void bindView(ResOrderDetail obj) {

        tv_bill_no.setText("订单号:" + obj.billPayNo);
        tv_station_name.setText(obj.stationName);
        tv_vip_name.setText(obj.consName);

        tv_device_no.setText(obj.pileName);

        String carNo = obj.licensePlate;
        tv_car_no.setText(TextUtils.isEmpty(carNo) ? "-" : carNo);

        tv_group_name.setText(obj.groupName);

        tv_gun_name.setText(obj.gumPoint);
        // startTime and endTime are long timestamps; the formatter turns each into display text,
        // and an empty result triggers the placeholder.
        String startTime = UtilForDataTime.longToDataTime(obj.startTime);
        tv_start_time.setText(TextUtils.isEmpty(startTime) ? "--:--" : startTime);
        String endTime = UtilForDataTime.longToDataTime(obj.endTime);
        tv_end_time.setText(TextUtils.isEmpty(endTime) ? "--:--" : endTime);
        // Concatenating with "" turns amount into a String whatever its type, so setText receives
        // text.
        tv_total_money.setText("" + obj.amount);

        addCostView(obj);//添加消费明细信息
    }

    /**
     * 动态添加 消费明细
     */
    private void addCostView(ResOrderDetail obj) {
        // Clears earlier rows first, so binding a second response replaces the cost breakdown
        // instead of appending to it.
        layoutCosts.removeAllViews();
        // When isDiffPrice is 1 (time-of-day prices) there are four rows, one per price tier 1 to
        // 4, each showing the tier price plus service price and that tier's energy in kWh. Any
        // other value gives two rows: charging fee and service fee, each a unit price times the
        // energy.
        if (1 != obj.isDiffPrice) {
            // Each row is a new PowerDetailLayout from PowerDetailLayout_.build. One instance
            // cannot be added twice, so the variable is rebuilt before every addView.
            PowerDetailLayout powerDetailLayout = PowerDetailLayout_.build(this);
            powerDetailLayout.setCostContent("充电单价*充电量",
                    String.format(getString(R.string.order_data_1), obj.singlePrice, obj.chgPower),
                    "充电费用", obj.elceFee,
                    "元");
            layoutCosts.addView(powerDetailLayout);
            powerDetailLayout = PowerDetailLayout_.build(this);
            powerDetailLayout.setCostContent("服务费*充电量",
                    String.format(getString(R.string.order_data_1), obj.servPrice, obj.chgPower),
                    "服务费用", obj.servFee, "元");
            layoutCosts.addView(powerDetailLayout);
        } else {
            PowerDetailLayout powerDetailLayout = PowerDetailLayout_.build(this);
            // In the tiered layout, each row's formatted middle text joins that tier's energy
            // price with its service price (tier 1 uses prcZxygz1 and servPrice1). The row's value
            // is the tier's energy (powerZxyg1) in kWh, not money.
            powerDetailLayout.setCostContent("尖价电价+服务费单价",
                    String.format(getString(R.string.order_data_0), obj.prcZxygz1, "" + obj.servPrice1),
                    "尖价电量", obj.powerZxyg1, "kWh");
            layoutCosts.addView(powerDetailLayout);
            powerDetailLayout = PowerDetailLayout_.build(this);
            powerDetailLayout.setCostContent("峰价电价+服务费单价",
                    String.format(getString(R.string.order_data_0), obj.prcZxygz2, "" + obj.servPrice2),
                    "峰价电量", obj.powerZxyg2, "kWh");
            layoutCosts.addView(powerDetailLayout);
            powerDetailLayout = PowerDetailLayout_.build(this);
            powerDetailLayout.setCostContent("平价电价+服务费单价",
                    String.format(getString(R.string.order_data_0), obj.prcZxygz3, "" + obj.servPrice3),
                    "平价电量", obj.powerZxyg3, "kWh");
            layoutCosts.addView(powerDetailLayout);
            powerDetailLayout = PowerDetailLayout_.build(this);
            powerDetailLayout.setCostContent("谷价电价+服务费单价",
                    String.format(getString(R.string.order_data_0), obj.prcZxygz4, "" + obj.servPrice4),
                    "谷价电量", obj.powerZxyg4, "kWh");
            layoutCosts.addView(powerDetailLayout);
        }

    }

    /**
     * Starts MyOrderDetailAc_ rather than this class, since only the subclass binds the views and
     * runs init.
     */
    public static void launchAc(Activity activity, String orderId) {
        Intent intent = new Intent(activity, MyOrderDetailAc_.class);
        intent.putExtra(ORIDER_ID, orderId);
        activity.startActivity(intent);
    }
}
