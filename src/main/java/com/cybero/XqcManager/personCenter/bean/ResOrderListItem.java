/*
 * One row of an order list that draws itself. getItemView fills the item_order_list layout with
 * station and pile, plate, start time and amount. RequestRefreshListView's adapter calls it for
 * each position.
 */
package com.cybero.XqcManager.personCenter.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.personCenter.view.RefreshAdapterBaseBean;
import com.cybero.XqcManager.util.method.UtilForDataTime;

/**
 * A row of my orders.
 */
public class ResOrderListItem extends RefreshAdapterBaseBean {
    public String billPayNo;
    public String stationName;
    public String pileName;
    public String licensePlate;
    public Long startTime;
    public double amount;

    @Override
    public View getItemView(Context context, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is. All four texts are rewritten below, so
        // nothing from the earlier row stays. An empty plate shows "-". An amount of 12 is a
        // double, so it shows as "12.0元".
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
        ((TextView) view.findViewById(R.id.tv_item_station)).setText(stationName + "  " + pileName);
        ((TextView) view.findViewById(R.id.tv_item_car)).setText(TextUtils.isEmpty(licensePlate) ? "-" : licensePlate);
        ((TextView) view.findViewById(R.id.tv_item_time)).setText(UtilForDataTime.longToDataTime(startTime));
        ((TextView) view.findViewById(R.id.tv_item_amount)).setText(amount + "元");
        return view;
    }
}
