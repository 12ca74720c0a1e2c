/*
 * Covers the order screens against StubBackend. It tests the order list with its two totals and
 * paging, the station-and-date filter whose result reloads the list, and plate search that opens
 * one vehicle's orders. It also tests the order detail, whose cost rows depend on the order's
 * price kind. Screens are reached from the main screen or launchAc, and loads finish
 * asynchronously, so checks wait with waitFor on row counts and text.
 */
package com.cybero.XqcManager.personCenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cybero.XqcManager.AppTestBase;
import com.cybero.XqcManager.R;
import com.cybero.XqcManager.main.activity.MainPileListAc_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyOrderScreensTest extends AppTestBase {
    /**
     * The main screen is launched before each test, and every path starts from it.
     */
    private MainPileListAc_ main;

    @Before
    public void openMain() {
        main = launch(MainPileListAc_.class, null).get();
    }

    private MyOrderListAc_ openList() {
        main.findViewById(R.id.bt_my_order).performClick();
        MyOrderListAc_ list = startNext(main, MyOrderListAc_.class);
        // The first load shows 10 orders, and waiting for that count ensures the totals have been
        // set before tests read them.
        waitFor(() -> list.refreshListView.getCount() == 10);
        return list;
    }

    private static void waitForOrders(MyOrderListAc_ list, String sumAmount, int count) {
        // The helper polls until both the amount text and the row count reach the expected values.
        waitFor(() -> sumAmount.equals(list.tv_amount_money.getText().toString()) && list.refreshListView.getCount() == count);
    }

    /**
     * Sets station 1 and 2026-11-02 to 2026-11-08 in the filter, and hands its result back.
     */
    private void filter(MyOrderListAc_ list) {
        list.bt_staion_filter.performClick();
        // The filter is launched from the list's recorded request, so its result can be delivered
        // back against that same intent.
        Intent request = shadowOf(list).getNextStartedActivity();
        FilterStationAc_ filter = launch(FilterStationAc_.class, request).get();
        filter.et_station_id.setText("1");
        filter.et_start_date.setText("2026-11-02");
        // An end date containing a letter is rejected first: a toast explains the expected format
        // and the filter stays open.
        filter.et_end_date.setText("2026-11-8x");
        filter.findViewById(R.id.bt_ok).performClick();
        assertEquals("日期格式有误，应如2026-01-31", ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
        filter.et_end_date.setText("2026-11-08");
        filter.findViewById(R.id.bt_ok).performClick();
        // Results between screens are not delivered automatically here, so the filter's result
        // code and intent are handed to the list by hand.
        shadowOf(list).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    @Test
    public void listShowsTotalsLoadsTheNextPageAndOpensDetail() {
        MyOrderListAc_ list = openList();
        assertEquals("413.10", list.tv_amount_money.getText().toString());
        assertEquals("245.00", list.tv_charge_count.getText().toString());
        // Selecting the last loaded row, index 9, loads the next page, which brings the count to
        // 12.
        list.refreshListView.setSelection(9);
        waitFor(() -> list.refreshListView.getCount() == 12);
        // Row 0 opens the detail, and the test waits for its bill number to load.
        list.refreshListView.performItemClick(null, 0, 0);
        MyOrderDetailAc_ detail = startNext(list, MyOrderDetailAc_.class);
        waitFor(() -> "订单号:O2611120012".equals(detail.tv_bill_no.getText().toString()));
    }

    @Test
    public void filterReloadsMatchingOrdersAndOpensWithTheLastChoice() {
        MyOrderListAc_ list = openList();
        filter(list);
        // The filter to station 1 and the date range leaves 5 orders, with 172.60 as the amount
        // and 96.50 as the charge total.
        waitForOrders(list, "172.60", 5);
        assertEquals("96.50", list.tv_charge_count.getText().toString());
        list.bt_staion_filter.performClick();
        // Reopening the filter fills in the station id chosen last time.
        assertEquals("1", startNext(list, FilterStationAc_.class).et_station_id.getText().toString());
    }

    @Test
    public void plateSearchOpensTheVehiclesOrdersWhichFiltersKeep() {
        MyOrderListAc_ list = openList();
        list.bt_staion_search.performClick();
        SearchCarLicenseAc_ search = startNext(list, SearchCarLicenseAc_.class);
        search.findViewById(R.id.bt_search).performClick();
        // An empty plate search only shows a toast and starts no screen.
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        search.et_car_license.setText("粤B");
        search.findViewById(R.id.bt_search).performClick();
        waitFor(() -> search.lv_car.getCount() == 2);
        // Picking the first vehicle opens a list of only that vehicle's orders: 4 orders totalling
        // 157.20, with the plate as the title and plate search hidden.
        search.lv_car.performItemClick(null, 0, 0);
        MyOrderListAc_ vehicleOrders = startNext(search, MyOrderListAc_.class);
        waitForOrders(vehicleOrders, "157.20", 4);
        assertEquals(View.GONE, vehicleOrders.bt_staion_search.getVisibility());
        assertEquals("粤B12345", vehicleOrders.tv_center.getText().toString());
        // The filter applies on top of the vehicle, which narrows the list to 1 order of 37.00.
        filter(vehicleOrders);
        waitForOrders(vehicleOrders, "37.00", 1);
    }

    private MyOrderDetailAc_ openDetail(String billPayNo) {
        // launchAc takes the bill number, and startNext launches the detail screen it asked for.
        MyOrderDetailAc.launchAc(main, billPayNo);
        return startNext(main, MyOrderDetailAc_.class);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheOrderWithTheRowsOfItsPriceKind() {
        // A single-price order gives two cost rows. Row 1 is the service price times the energy:
        // 0.8 x 12.0 kWh = 9.6.
        MyOrderDetailAc_ onePrice = openDetail("O2611120012");
        waitFor(() -> onePrice.layoutCosts.getChildCount() == 2);
        assertEquals("城东充电站", onePrice.tv_station_name.getText().toString());
        assertEquals("张三", onePrice.tv_vip_name.getText().toString());
        assertEquals("1号桩", onePrice.tv_device_no.getText().toString());
        assertEquals("粤B12345", onePrice.tv_car_no.getText().toString());
        assertEquals("顺风车队", onePrice.tv_group_name.getText().toString());
        assertEquals("B枪", onePrice.tv_gun_name.getText().toString());
        assertEquals("2026-11-12 18:00:00", onePrice.tv_start_time.getText().toString());
        // An order with no end time shows the placeholder instead of a time.
        assertEquals("--:--", onePrice.tv_end_time.getText().toString());
        assertEquals("24.0", onePrice.tv_total_money.getText().toString());
        View serviceRow = onePrice.layoutCosts.getChildAt(1);
        assertEquals("0.8元/kWh*12.0kWh", text(serviceRow, R.id.tv_cost_content));
        assertEquals("9.6元", text(serviceRow, R.id.tv_cost_value));

        MyOrderDetailAc_ noPlate = openDetail("O2611050005");
        waitFor(() -> noPlate.layoutCosts.getChildCount() == 2);
        // An order without a plate shows a dash.
        assertEquals("-", noPlate.tv_car_no.getText().toString());
        MyOrderDetailAc_ tiers = openDetail("O2611020002");
        // A tiered order gives four rows: the first joins the prices with plus signs, and the
        // fourth shows only the energy.
        waitFor(() -> tiers.layoutCosts.getChildCount() == 4);
        assertEquals("1.5+0.8元/kWh", text(tiers.layoutCosts.getChildAt(0), R.id.tv_cost_content));
        assertEquals("5.0kWh", text(tiers.layoutCosts.getChildAt(3), R.id.tv_cost_value));
    }

    @Test
    public void unknownOrderShowsTheBackendsMessage() {
        // An unknown bill number shows the backend's error text in a dialog.
        openDetail("O0000000000");
        waitForDialog("订单不存在");
    }
}
