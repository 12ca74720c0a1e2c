/*
 * Extends MyOrderDetailAc to supply the view binding its annotations declare. onCreate registers
 * this object as a listener on its own OnViewChangedNotifier, and only then sets the layout. Each
 * setContentView variant fires that notifier, which calls onViewChanged: it finds every view by
 * id, assigns the inherited fields, and finally calls init. IntentBuilder_ starts this activity
 * from a Context, a framework Fragment or a support Fragment.
 */
package com.cybero.XqcManager.personCenter.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.util.view.TitlebarView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyOrderDetailAc_
        extends MyOrderDetailAc
        implements HasViews, OnViewChangedListener {

    /**
     * One notifier per activity instance; it holds the listeners that onViewChanged is delivered
     * to.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one, so init_ registers the
        // listener on it. The previous notifier is put back after super.onCreate so other objects
        // are unaffected.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the listener is registered; the notify inside setContentView therefore
        // reaches onViewChanged and binds the views.
        setContentView(R.layout.ac_my_order_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is inferred from the caller. A view of the wrong type fails only at
        // the cast in onViewChanged.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every content change re-runs onViewChanged, which reassigns the fields and calls init again.
     * init sends a fresh detail request.
     */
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

    public static MyOrderDetailAc_.IntentBuilder_ intent(Context context) {
        return new MyOrderDetailAc_.IntentBuilder_(context);
    }

    public static MyOrderDetailAc_.IntentBuilder_ intent(Fragment fragment) {
        return new MyOrderDetailAc_.IntentBuilder_(fragment);
    }

    public static MyOrderDetailAc_.IntentBuilder_ intent(
            android.support.v4.app.Fragment supportFragment) {
        return new MyOrderDetailAc_.IntentBuilder_(supportFragment);
    }

    /**
     * All fields are assigned before init runs, so init and the later callbacks can use them. A
     * view missing from the layout leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_bill_no = (TextView) hasViews.internalFindViewById(R.id.tv_bill_no);
        tv_station_name = (TextView) hasViews.internalFindViewById(R.id.tv_station_name);
        tv_vip_name = (TextView) hasViews.internalFindViewById(R.id.tv_vip_name);
        tv_car_no = (TextView) hasViews.internalFindViewById(R.id.tv_car_no);
        tv_gun_name = (TextView) hasViews.internalFindViewById(R.id.tv_gun_name);
        tv_group_name = (TextView) hasViews.internalFindViewById(R.id.tv_group_name);
        tv_end_time = (TextView) hasViews.internalFindViewById(R.id.tv_end_time);
        tv_start_time = (TextView) hasViews.internalFindViewById(R.id.tv_start_time);
        tv_total_money = (TextView) hasViews.internalFindViewById(R.id.tv_total_money);
        tv_device_no = (TextView) hasViews.internalFindViewById(R.id.tv_device_no);
        titlebar = (TitlebarView) hasViews.internalFindViewById(R.id.tv_bar);
        layoutCosts = (LinearLayout) hasViews.internalFindViewById(R.id.ll_cost_content);
        init();
    }

    /**
     * Collects the intent for MyOrderDetailAc_ and remembers which kind of caller created it, so a
     * result goes back to that caller.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<MyOrderDetailAc_.IntentBuilder_> {

        /**
         * Set only by the framework Fragment constructor; the support-fragment constructor sets
         * fragmentSupport_ instead, and the Context constructor sets neither.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyOrderDetailAc_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MyOrderDetailAc_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyOrderDetailAc_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in a fixed order: support fragment, then framework fragment, then an
         * Activity context. Any other Context uses plain startActivity, so no result can come back
         * to it. The support-fragment branch passes no options bundle.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
