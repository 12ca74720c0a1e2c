/*
 * Lists charging orders in a paged, refreshable list with total amount and total energy shown
 * above it. A RequestParams passed at launch scopes the list to one vehicle: the search button is
 * hidden and the plate becomes the title. init installs a JSON parser that fills the totals and
 * builds ResOrderListItem rows, plus an item click that opens the order's detail screen. The
 * filter button starts FilterStationAc for a result. onActivityResult stores the chosen filter,
 * keeps any vehicle id, and reloads from the first page through requestParams.
 */
package com.cybero.XqcManager.personCenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.base.BaseAc;
import com.cybero.XqcManager.personCenter.bean.ResOrderListItem;
import com.cybero.XqcManager.personCenter.view.RefreshAdapterBaseBean;
import com.cybero.XqcManager.personCenter.view.RefreshPraseJson;
import com.cybero.XqcManager.personCenter.view.RequestRefreshListView;
import com.cybero.XqcManager.util.show.LogUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.ac_my_order_list)
public class MyOrderListAc extends BaseAc {
    private static final String TAG = "MyOrderListAc";
    /**
     * Intent extra key for the launch-time RequestParams; launchAc writes it and init reads it.
     */
    private static final String REQUEST_PARAMS = "request_params";
    @ViewById(R.id.rrlv_list)
    protected RequestRefreshListView refreshListView;
    @ViewById
    protected Button bt_back;
    @ViewById
    protected Button bt_staion_search;
    @ViewById
    protected Button bt_staion_filter;
    @ViewById
    protected TextView tv_charge_count;
    @ViewById
    protected TextView tv_amount_money;
    @ViewById
    protected TextView tv_center;

    /**
     * Last filter chosen on the filter screen, passed back to it so it can open with that filter.
     * It stays null until a result arrives.
     */
    private RequestParams filterStationParams;//筛选条件
    /**
     * Null when started through launchAc(Activity), which adds no extra.
     */
    private RequestParams filterCarParams;//筛选车的条件(从车辆 列表过来 )

    @AfterViews
    protected void init() {
        filterCarParams = (RequestParams) getIntent().getSerializableExtra(REQUEST_PARAMS);
        // The list is initialised before its parser and click listener are set, and requestData is
        // only called at the end of init.
        refreshListView.init();

        if (filterCarParams != null) {
            bt_staion_search.setVisibility(View.GONE);
            tv_center.setText(filterCarParams.carLicense);
        }
        // The parser ignores pClazz and always builds ResOrderListItem objects.
        refreshListView.setPraseJson(new RefreshPraseJson() {
            @Override
            public List<? extends RefreshAdapterBaseBean> praseJsonStr(String jsonStr, Class<? extends RefreshAdapterBaseBean> pClazz) {
                Gson gson = new Gson();
                List<ResOrderListItem> resOrderListItems = new ArrayList<>();
                JSONObject jsonObject;
                try {
                    // Text that is not a JSON object gives an empty page.
                    jsonObject = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    LogUtil.i("prase jsonobject error");
                    return resOrderListItems;
                }

                try {
                    // Totals come from the top-level object. If either key is missing, the catch
                    // leaves both totals at their earlier values, or keeps the first if only the
                    // second is missing; the list is still parsed.
                    String sumAmount = jsonObject.getString("sumAmount");
                    tv_amount_money.setText(sumAmount);
                    String sumChgPower = jsonObject.getString("sumChgPower");
                    tv_charge_count.setText(sumChgPower);
                } catch (JSONException e) {
                    LogUtil.i("prase json str error");
                }
                try {
                    // A missing "list" array yields no rows. If an element is not an object, the
                    // loop stops there and keeps the rows already parsed: with three entries and a
                    // bad third, two rows are returned.
                    JSONArray resArr = jsonObject.getJSONArray("list");
                    for (int i = 0; i < resArr.length(); i++) {
                        JSONObject obj = resArr.getJSONObject(i);
                        resOrderListItems.add(gson.fromJson(obj.toString(), ResOrderListItem.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.i("prase json array error");
                }

                return resOrderListItems;
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object comes from the adapter, so it is the same ResOrderListItem the
                // parser produced for that position.
                ResOrderListItem resOrderListItem = (ResOrderListItem) parent.getAdapter().getItem(position);
                MyOrderDetailAc.launchAc(MyOrderListAc.this, resOrderListItem.billPayNo);


            }
        });

        requestParams(filterCarParams);


    }

    /**
     * Null params send an empty map, i.e. no filter. Otherwise all six keys are sent, including
     * those whose values are null. The page number is reset to 0 first, so a new filter always
     * loads from the first page.
     */
    private void requestParams(RequestParams requestParams) {
        Map<String, Object> paramMap = new HashMap<>();
        if (requestParams != null) {
            paramMap.put("pileId", requestParams.pileId);
            paramMap.put("stationId", requestParams.stationId);
            paramMap.put("carLicense", requestParams.carLicense);
            paramMap.put("startDate", requestParams.startDate);
            paramMap.put("endDate", requestParams.endDate);
            paramMap.put("vehicleId", requestParams.vehicleId);
        }
        refreshListView.setRequestMap(paramMap);
        refreshListView.setPageNum(0);
        refreshListView.requestData();
    }

    @Click({R.id.bt_back, R.id.bt_staion_filter, R.id.bt_staion_search})
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_staion_filter:
                FilterStationAc.launchAcForResult(MyOrderListAc.this, filterStationParams);
                break;
            // This button is hidden when the list is scoped to a vehicle, so this case only runs
            // for the unscoped list.
            case R.id.bt_staion_search:
                //加 一个搜索车牌的接口
                SearchCarLicenseAc.launchAc(this);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with the filter screen's request and result codes is applied; anything
        // else is ignored.
        if (requestCode == FilterStationAc.REQUEST_CODE && resultCode == FilterStationAc.RESULT_CODE) {
            // The extra key here is "requset_params", which must match the key the filter screen
            // puts in; it is not REQUEST_PARAMS.
            RequestParams requestParams = (RequestParams) data.getSerializableExtra("requset_params");
            if (requestParams != null) {
                filterStationParams = requestParams;
                LogUtil.i(TAG, requestParams.toString());
                // Copying vehicleId keeps a vehicle-scoped list scoped after filtering. The same
                // object is stored in filterStationParams, so it carries the id as well.
                if (filterCarParams != null) {
                    requestParams.vehicleId = filterCarParams.vehicleId;
                }
                requestParams(requestParams);
            }

        }
    }

    /**
     * Serializable so it can travel as an Intent extra, both into this screen and back from the
     * filter screen.
     */
    public static class RequestParams implements Serializable {

        public Integer pileId;
        public Integer stationId;
        public String carLicense;
        public Long startDate;
        public Long endDate;
        public String vehicleId; //车辆id ,从车辆管理 列表 进入 时 赋值
        /**
         * Starts at -1 until a filter sets it.
         */
        public int monthIndex = -1;
        public String pileName;
        public String stationName;
        public String endTimeDes;
        public String startTimeDes;

        /**
         * Covers only the five request fields, for logging; vehicleId, monthIndex and the display
         * strings are left out.
         */
        @Override
        public String toString() {
            return "RequestParams{" +
                    "pileId=" + pileId +
                    ", stationId=" + stationId +
                    ", carLicense='" + carLicense + '\'' +
                    ", startDate=" + startDate +
                    ", endDate=" + endDate +
                    '}';
        }
    }

    public static void launchAc(Activity activity) {
        Intent intent = new Intent(activity, MyOrderListAc_.class);
        activity.startActivity(intent);
    }

    /**
     * Passing RequestParams sets filterCarParams in init, which scopes the list and hides the
     * search button.
     */
    public static void launchAc(Activity activity, RequestParams requestParams) {
        Intent intent = new Intent(activity, MyOrderListAc_.class);
        intent.putExtra(REQUEST_PARAMS, requestParams);
        activity.startActivity(intent);
    }
}
