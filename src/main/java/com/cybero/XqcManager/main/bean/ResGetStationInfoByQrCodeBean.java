package com.cybero.XqcManager.main.bean;

/**
 * The station of a gun, found by its code.
 */
public class ResGetStationInfoByQrCodeBean {
    public String qrCode;
    public int stationId;
    public String stationName;
}
