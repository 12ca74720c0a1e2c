/*
 * Binds FilterStationAc's views: onCreate registers this instance with its own notifier while that
 * is current, runs BaseAc.onCreate, puts the old notifier back and sets the ac_filter_station
 * layout. The setContentView call notifies onViewChanged, which fills the title bar and four text
 * fields, routes bt_ok to click(), and then runs init() to show the last filter.
 */
package com.cybero.XqcManager.personCenter.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.util.view.TitlebarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the views and click handlers for FilterStationAc; Intents must target this class.
 */
public final class FilterStationAc_
        extends FilterStationAc
        implements HasViews, OnViewChangedListener {

    /**
     * One notifier per screen instance, so bindings stay on this screen.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs while onViewChangedNotifier_ is current, so the registration lands on it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the previous notifier for any other screen.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, binding views and running init().
        setContentView(R.layout.ac_filter_station);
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
        titlebar = (TitlebarView) hasViews.internalFindViewById(R.id.tv_bar);
        et_station_id = (EditText) hasViews.internalFindViewById(R.id.et_station_id);
        et_pile_id = (EditText) hasViews.internalFindViewById(R.id.et_pile_id);
        et_start_date = (EditText) hasViews.internalFindViewById(R.id.et_start_date);
        et_end_date = (EditText) hasViews.internalFindViewById(R.id.et_end_date);
        {
            // No bt_ok in the layout means no listener, not an error.
            View view = hasViews.internalFindViewById(R.id.bt_ok);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // OK's parsing and result all happen in FilterStationAc.click.
                        FilterStationAc_.this.click(view);
                    }
                });
            }
        }
        // After the fields are set, as init writes into all four.
        init();
    }
}
