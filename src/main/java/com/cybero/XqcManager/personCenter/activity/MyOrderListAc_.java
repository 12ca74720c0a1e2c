/*
 * Extends MyOrderListAc to supply the view binding and click handling its annotations declare.
 * onCreate registers this object as a listener on its own notifier before setting the layout. The
 * notify inside setContentView then reaches onViewChanged, which assigns each view field, attaches
 * click listeners, and calls init last. IntentBuilder_ starts this activity from a Context, a
 * framework Fragment or a support Fragment.
 */
package com.cybero.XqcManager.personCenter.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.personCenter.view.RequestRefreshListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyOrderListAc_
        extends MyOrderListAc
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ registers on it, then restores the
        // previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after registration, so onViewChanged is sure to run for this layout.
        setContentView(R.layout.ac_my_order_list);
    }

    /**
     * The cast is unchecked; the explicit casts in onViewChanged are where a view of the wrong
     * type would fail.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each content change repeats the whole binding, including new click listeners and another
     * init, which sends a new list request.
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

    public static MyOrderListAc_.IntentBuilder_ intent(Context context) {
        return new MyOrderListAc_.IntentBuilder_(context);
    }

    public static MyOrderListAc_.IntentBuilder_ intent(Fragment fragment) {
        return new MyOrderListAc_.IntentBuilder_(fragment);
    }

    public static MyOrderListAc_.IntentBuilder_ intent(
            android.support.v4.app.Fragment supportFragment) {
        return new MyOrderListAc_.IntentBuilder_(supportFragment);
    }

    /**
     * Fields are assigned first, then listeners, then init. This way init and the click handler
     * see non-null views when the layout has them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshListView = (RequestRefreshListView) hasViews.internalFindViewById(R.id.rrlv_list);
        bt_back = (Button) hasViews.internalFindViewById(R.id.bt_back);
        bt_staion_search = (Button) hasViews.internalFindViewById(R.id.bt_staion_search);
        bt_staion_filter = (Button) hasViews.internalFindViewById(R.id.bt_staion_filter);
        tv_charge_count = (TextView) hasViews.internalFindViewById(R.id.tv_charge_count);
        tv_amount_money = (TextView) hasViews.internalFindViewById(R.id.tv_amount_money);
        tv_center = (TextView) hasViews.internalFindViewById(R.id.tv_center);
        {
            // Each button is looked up again by id. A layout without it skips the listener instead
            // of failing. All three buttons route to click, which tells them apart by view id.
            View view = hasViews.internalFindViewById(R.id.bt_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyOrderListAc_.this.click(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.bt_staion_filter);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyOrderListAc_.this.click(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.bt_staion_search);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyOrderListAc_.this.click(view);
                    }
                });
            }
        }
        // Runs after every field and listener is in place; init starts the first list request.
        init();
    }

    /**
     * Builds the intent for MyOrderListAc_ and records which kind of caller made it, so
     * startForResult can return the result to that caller.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<MyOrderListAc_.IntentBuilder_> {

        /**
         * At most one of the two fragment fields is set, depending on which constructor was used.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyOrderListAc_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MyOrderListAc_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyOrderListAc_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the framework fragment, then an Activity context.
         * A non-Activity Context falls back to startActivity, which cannot deliver a result. Only
         * the support-fragment branch omits lastOptions.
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
