/*
 * Binds SearchCarLicenseAc to the ac_search_car_license layout. While init_ and super.onCreate
 * run, this activity's notifier is the current one, so the listener registered in init_ attaches
 * to it. Then onCreate restores the previous notifier and sets the layout. Every setContentView
 * overload calls notifyViewChanged, which reaches onViewChanged. That method binds titlebar,
 * et_car_license and lv_car, sends bt_search taps to click, and calls init last.
 */
package com.cybero.XqcManager.personCenter.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.util.view.TitlebarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the views and click handlers for SearchCarLicenseAc; Intents must target this class.
 */
public final class SearchCarLicenseAc_
        extends SearchCarLicenseAc
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the returned notifier after super.onCreate leaves the global current notifier
        // as it was before this onCreate.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.ac_search_car_license);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is not checked here. A wrong view type only shows up as a ClassCastException
        // where the caller casts or uses the result.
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
        // The field titlebar is bound to the id tv_bar. The other two fields have the same names
        // as their view ids.
        titlebar = (TitlebarView) hasViews.internalFindViewById(R.id.tv_bar);
        et_car_license = (EditText) hasViews.internalFindViewById(R.id.et_car_license);
        lv_car = (ListView) hasViews.internalFindViewById(R.id.lv_car);
        {
            View view = hasViews.internalFindViewById(R.id.bt_search);
            // If the layout has no bt_search view, no search can ever start.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchCarLicenseAc_.this.click(view);
                    }
                });
            }
        }
        // init comes last because it uses titlebar and lv_car, which are only bound just above.
        init();
    }
}
