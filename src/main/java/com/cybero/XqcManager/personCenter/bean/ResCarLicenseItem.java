package com.cybero.XqcManager.personCenter.bean;

/**
 * A vehicle found by part of its plate.
 */
public class ResCarLicenseItem {
    public String vehicleId;
    public String carLicense;

    @Override
    public String toString() {
        return carLicense;
    }
}
