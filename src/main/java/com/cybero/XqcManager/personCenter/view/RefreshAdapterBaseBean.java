package com.cybero.XqcManager.personCenter.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * An item of a RequestRefreshListView, which shows it by the row it makes.
 */
public abstract class RefreshAdapterBaseBean {

    /**
     * The row of this item; convertView is an earlier row to reuse, or null.
     */
    public abstract View getItemView(Context context, View convertView, ViewGroup parent);
}
