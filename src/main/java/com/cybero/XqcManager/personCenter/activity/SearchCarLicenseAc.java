/*
 * Looks up vehicles by plate text. click trims the entered text and sends it as carLicense. It
 * then fills lv_car with the returned items; the ArrayAdapter shows each item through toString,
 * which gives the plate. init runs after the views are bound. It sets up the title bar and a row
 * listener that copies the tapped item into MyOrderListAc request params and opens that screen.
 * lv_car gets an adapter only from a successful search, so rows can be tapped only after one.
 */
package com.cybero.XqcManager.personCenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.base.BaseAc;
import com.cybero.XqcManager.base.ResBaseBean;
import com.cybero.XqcManager.personCenter.bean.ResCarLicenseItem;
import com.cybero.XqcManager.util.httpOptimization.HttpReq;
import com.cybero.XqcManager.util.httpOptimization.HttpReqCallBack;
import com.cybero.XqcManager.util.method.UtilForAvoidException;
import com.cybero.XqcManager.util.show.ToastUtil;
import com.cybero.XqcManager.util.view.TitlebarView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 搜索车牌: the vehicles whose plate holds the text; a tap opens that vehicle's orders.
 */
@EActivity(R.layout.ac_search_car_license)
public class SearchCarLicenseAc extends BaseAc {
    @ViewById(R.id.tv_bar)
    protected TitlebarView titlebar;
    @ViewById
    protected EditText et_car_license;
    @ViewById
    protected ListView lv_car;

    @AfterViews
    protected void init() {
        titlebar.setTvCenter("搜索车牌");
        titlebar.setFinishVisiable();
        lv_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns an element of the list the ArrayAdapter was built from, so the
                // cast holds for every row.
                ResCarLicenseItem car = (ResCarLicenseItem) parent.getAdapter().getItem(position);
                MyOrderListAc.RequestParams params = new MyOrderListAc.RequestParams();
                params.vehicleId = car.vehicleId;
                params.carLicense = car.carLicense;
                MyOrderListAc.launchAc(SearchCarLicenseAc.this, params);
            }
        });
    }

    @Click(R.id.bt_search)
    protected void click(View v) {
        // Because of trim, an entry of only spaces counts as empty, so it is refused with a toast
        // and no request is sent.
        String carLicense = et_car_license.getText().toString().trim();
        if (TextUtils.isEmpty(carLicense)) {
            ToastUtil.show(this, "请输入车牌号");
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("carLicense", carLicense);
        // Mode 2 makes HttpReq send a GET, with carLicense in the query string.
        HttpReq.build(this)
                .setHttpMode(2)
                .setUrl("/api/mgr/cons/car_license")
                .setParamMap(paramMap)
                .setHttpReqCallBack(new HttpReqCallBack<ArrayList<ResCarLicenseItem>>(new TypeToken<ResBaseBean<ArrayList<ResCarLicenseItem>>>() {
                }) {
                    @Override
                    public void succeed(ArrayList<ResCarLicenseItem> cars) {
                        // When isEmpty reports no cars, the toast is shown and an empty list takes
                        // the place of the answer. The adapter below then clears the rows of any
                        // earlier search.
                        if (UtilForAvoidException.isEmpty(cars)) {
                            ToastUtil.show(SearchCarLicenseAc.this, "未找到该车牌的车辆");
                            cars = new ArrayList<>();
                        }
                        // A new adapter is built on each search, so the results replace the
                        // previous ones rather than being added to them.
                        lv_car.setAdapter(new ArrayAdapter<>(SearchCarLicenseAc.this, android.R.layout.simple_list_item_1, cars));
                    }
                }).startRequest();
    }

    /**
     * The intent names SearchCarLicenseAc_, because its onViewChanged is what binds the fields and
     * calls init.
     */
    public static void launchAc(Activity activity) {
        activity.startActivity(new Intent(activity, SearchCarLicenseAc_.class));
    }
}
