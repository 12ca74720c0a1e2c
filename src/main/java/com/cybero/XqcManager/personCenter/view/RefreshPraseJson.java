package com.cybero.XqcManager.personCenter.view;

import java.util.List;

/**
 * Turns the data of one page into the list's items.
 */
public interface RefreshPraseJson {
    List<? extends RefreshAdapterBaseBean> praseJsonStr(String jsonStr, Class<? extends RefreshAdapterBaseBean> pClazz);
}
