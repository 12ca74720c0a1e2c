package com.cybero.XqcManager.main.bean;

public class ResCancelTimingBean {
    /**
     * 3: cancelled; 1: the timed order has started; 2: the timed order failed to start.
     */
    public int status;
}
