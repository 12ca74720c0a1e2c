/*
 * A started charge: bill pay number, pile name, gun name.
 */
package com.cybero.XqcManager.main.bean;

public class ResStartChargeBean {
    public String billPayNo;
    public String pileName;
    public String gunName;
}
