/*
 * A title bar view that inflates its own layout into itself and shows a title set at runtime. It
 * reveals a back icon that finishes the hosting screen only after setFinishVisiable is called.
 */
package com.cybero.XqcManager.util.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.XqcManager.R;

/**
 * A screen's title bar: the title and a back control that closes the screen.
 */
public class TitlebarView extends LinearLayout {

    public TitlebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches view_titlebar's children to it, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.view_titlebar, this);
    }

    public void setTvCenter(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    public void setFinishVisiable() {
        View back = findViewById(R.id.iv_title_back);
        back.setVisibility(View.VISIBLE);
        // The view must be created with an Activity context, because this click handler casts
        // getContext() to Activity before calling finish.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) getContext()).finish();
            }
        });
    }
}
