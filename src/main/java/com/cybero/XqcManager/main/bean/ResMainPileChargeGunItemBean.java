package com.cybero.XqcManager.main.bean;

import java.io.Serializable;

/**
 * A gun and its state.
 */
public class ResMainPileChargeGunItemBean implements Serializable {
    /**
     * "01" free, "02" timer set, "03" charging, "06" starting.
     */
    public String gunStatus;
    /**
     * The time of the timer, while gunStatus is "02".
     */
    public String timing;
    public String qrCode;
    public String pileName;
    public String gunName;
}
