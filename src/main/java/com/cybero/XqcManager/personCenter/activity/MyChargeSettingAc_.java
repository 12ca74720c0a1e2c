/*
 * Binds MyChargeSettingAc to its layout. onCreate makes this activity's notifier the current one
 * while init_ and super.onCreate run, so the listener registered in init_ attaches to it. Each
 * setContentView overload then calls notifyViewChanged, which leads to onViewChanged. That method
 * looks up tp_time, sends bt_ok and bt_cancel taps to click, and calls init last. Registration
 * must happen before the layout is set, or onViewChanged would never run.
 */
package com.cybero.XqcManager.personCenter.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.cybero.XqcManager.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the views and click handlers for MyChargeSettingAc; Intents must target this class.
 */
public final class MyChargeSettingAc_
        extends MyChargeSettingAc
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so the global current notifier is
        // put back once super.onCreate has returned.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last. The override below turns this into notifyViewChanged, which
        // binds the views and runs init.
        setContentView(R.layout.ac_my_charge_setting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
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
        tp_time = (TimePicker) hasViews.internalFindViewById(R.id.tp_time);
        {
            View view = hasViews.internalFindViewById(R.id.bt_ok);
            // An id that is missing from the layout just leaves that button without a handler,
            // because of this null check.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both buttons go to the same click method, which receives the tapped
                        // view.
                        MyChargeSettingAc_.this.click(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.bt_cancel);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyChargeSettingAc_.this.click(view);
                    }
                });
            }
        }
        // By the time init runs, tp_time has already been looked up.
        init();
    }
}
