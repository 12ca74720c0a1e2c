/*
 * Gives PowerDetailLayout its content when it is built in code. The constructor registers this
 * view with its own notifier. build then calls onFinishInflate, which inflates item_power_detail
 * into this view a single time and notifies, so onViewChanged binds the four text fields. The
 * fields can be used only after build returns.
 */
package com.cybero.XqcManager.personCenter.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cybero.XqcManager.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates item_power_detail and binds the views of PowerDetailLayout; build it
 * through build(Context).
 */
public final class PowerDetailLayout_
        extends PowerDetailLayout
        implements HasViews, OnViewChangedListener {

    /**
     * This flag turns any later onFinishInflate call into a pass-through, so the children are
     * added only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PowerDetailLayout_(Context context) {
        super(context);
        init_();
    }

    public static PowerDetailLayout build(Context context) {
        PowerDetailLayout_ instance = new PowerDetailLayout_(context);
        // A view created in code never gets onFinishInflate from the framework, so build calls it
        // itself to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates the layout once, then binds the fields.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this view passed as the root, the layout's views become children of this
            // LinearLayout.
            inflate(getContext(), R.layout.item_power_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener attaches to this view's own notifier, and the notifier that was current
        // before is put back right away.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_cost_title = (TextView) hasViews.internalFindViewById(R.id.tv_cost_title);
        tv_cost_content = (TextView) hasViews.internalFindViewById(R.id.tv_cost_content);
        tv_cost_name = (TextView) hasViews.internalFindViewById(R.id.tv_cost_name);
        tv_cost_value = (TextView) hasViews.internalFindViewById(R.id.tv_cost_value);
    }
}
