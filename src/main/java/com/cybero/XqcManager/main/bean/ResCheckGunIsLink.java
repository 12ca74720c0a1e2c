package com.cybero.XqcManager.main.bean;

public class ResCheckGunIsLink {
    /**
     * 1: a car is plugged in.
     */
    public Integer gunStatus;
}
