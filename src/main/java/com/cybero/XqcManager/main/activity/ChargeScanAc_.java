/*
 * Gives ChargeScanAc its views and clicks: onCreate makes this instance's notifier current while
 * the listener registers, then restores the old one and sets the ac_scan layout. Each
 * setContentView notifies that notifier, which calls onViewChanged; that fills the view fields,
 * hooks bt_input_code and iv_left to click(), and runs init(). The notifier must be current during
 * init_, or the registration would go to another notifier and the fields would stay null.
 */
package com.cybero.XqcManager.main.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.main.view.ViewForChargeInputCode;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the views and click handlers for ChargeScanAc; Intents must target this
 * class.
 */
public final class ChargeScanAc_
        extends ChargeScanAc
        implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance, so views and listeners bind only to this screen.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registers while onViewChangedNotifier_ is current, before super.onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so other screens keep theirs.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Sets the layout after the notifier is restored; the call still reaches onViewChanged
        // through onViewChangedNotifier_.
        setContentView(R.layout.ac_scan);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong field type fails with ClassCastException in onViewChanged.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null.
        iv_left = (ImageView) hasViews.internalFindViewById(R.id.iv_left);
        tv_center = (TextView) hasViews.internalFindViewById(R.id.tv_center);
        iv_scan_line = (ImageView) hasViews.internalFindViewById(R.id.iv_scan_line);
        bt_input_code = (Button) hasViews.internalFindViewById(R.id.bt_input_code);
        cb_open_light = (CheckBox) hasViews.internalFindViewById(R.id.cb_open_light);
        cb_timing = (CheckBox) hasViews.internalFindViewById(R.id.cb_timing);
        vh_charge_input_code = (ViewForChargeInputCode) hasViews.internalFindViewById(R.id.vh_charge_input_code);
        tv_timing = (TextView) hasViews.internalFindViewById(R.id.tv_timing);
        fl_sm = (FrameLayout) hasViews.internalFindViewById(R.id.fl_sm);
        {
            View view = hasViews.internalFindViewById(R.id.bt_input_code);
            // A layout lacking the button gives it no listener here instead of throwing.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChargeScanAc_.this.click(view);
                    }
                });
            }
        }
        {
            // iv_left shares click() with bt_input_code; the clicked view is passed on.
            View view = hasViews.internalFindViewById(R.id.iv_left);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChargeScanAc_.this.click(view);
                    }
                });
            }
        }
        // Runs last so init() finds every field in place.
        init();
    }
}
