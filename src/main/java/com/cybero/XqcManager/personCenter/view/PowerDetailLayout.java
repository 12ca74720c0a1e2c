/*
 * A vertical row that shows one cost: setCostContent writes a title, a description, a name and the
 * value with its unit into four text views. Those fields are bound only once item_power_detail has
 * been inflated. So instances come from PowerDetailLayout_.build, and setCostContent must be
 * called after that.
 */
package com.cybero.XqcManager.personCenter.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.XqcManager.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A cost row of an order: how it is computed and what it comes to.
 */
@EViewGroup(R.layout.item_power_detail)
public class PowerDetailLayout extends LinearLayout {
    @ViewById
    protected TextView tv_cost_title;
    @ViewById
    protected TextView tv_cost_content;
    @ViewById
    protected TextView tv_cost_name;
    @ViewById
    protected TextView tv_cost_value;

    public PowerDetailLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setCostContent(String title, String content, String name, double value, String unit) {
        tv_cost_title.setText(title);
        tv_cost_content.setText(content);
        tv_cost_name.setText(name);
        // The double is concatenated as it is: 3.5 with unit "元" shows "3.5元", and 3 shows "3.0元".
        tv_cost_value.setText(value + unit);
    }
}
