package com.cybero.XqcManager.main.bean;

import java.util.ArrayList;

/**
 * A pile with its guns.
 */
public class ResMainPileChargeItemBean {
    public ArrayList<ResMainPileChargeGunItemBean> list;
}
