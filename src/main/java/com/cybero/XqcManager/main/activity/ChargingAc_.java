/*
 * Binds ChargingAc's views: onCreate registers this instance as listener while its own notifier is
 * current, runs BaseAc.onCreate, restores the old notifier and sets the ac_charging layout. That
 * setContentView notifies onViewChanged, which fills the four view fields and then calls init() to
 * show the gun.
 */
package com.cybero.XqcManager.main.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.util.view.TitlebarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the views and click handlers for ChargingAc; Intents must target this class.
 */
public final class ChargingAc_
        extends ChargingAc
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; only listeners registered while it is current hear it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // BaseAc.onCreate runs UserMsgSF.init before any view code.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Leads to onViewChanged and so to init(), after the notifier is restored.
        setContentView(R.layout.ac_charging);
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
        // The title bar has id tv_bar, as the @ViewById in ChargingAc names.
        titlebar = (TitlebarView) hasViews.internalFindViewById(R.id.tv_bar);
        tv_pile_name = (TextView) hasViews.internalFindViewById(R.id.tv_pile_name);
        tv_gun_name = (TextView) hasViews.internalFindViewById(R.id.tv_gun_name);
        tv_gun_status = (TextView) hasViews.internalFindViewById(R.id.tv_gun_status);
        // Called after the fields are set, since init reads all four.
        init();
    }
}
