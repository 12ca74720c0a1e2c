/*
 * Holds the detail of one order as public fields with no logic: names and numbers as strings,
 * times as Long, and money, prices and power as double.
 */
package com.cybero.XqcManager.personCenter.bean;

/**
 * An order with its costs.
 */
public class ResOrderDetail {
    public String billPayNo;
    public String stationName;
    public String consName;
    public String pileName;
    public String licensePlate;
    public String groupName;
    public String gumPoint;
    /**
     * startTime and endTime are boxed, so they can be null, unlike the primitive fields below,
     * which read 0 when never set.
     */
    public Long startTime;
    public Long endTime;
    public double amount;
    /**
     * 1: time-of-day prices in four tiers; 0: one price.
     */
    public int isDiffPrice;
    public double chgPower;
    public double singlePrice;
    public double servPrice;
    public double elceFee;
    public double servFee;
    public double prcZxygz1;
    public double prcZxygz2;
    public double prcZxygz3;
    public double prcZxygz4;
    public double servPrice1;
    public double servPrice2;
    public double servPrice3;
    public double servPrice4;
    public double powerZxyg1;
    public double powerZxyg2;
    public double powerZxyg3;
    public double powerZxyg4;
}
