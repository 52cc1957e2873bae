/*
 * Stand-in for the Baidu Location SDK's LocationClientOption: keeps the options the app sets.
 */
package com.baidu.location;

public class LocationClientOption {

    private String coorType = "gcj02";
    private String addrType = "";
    private int scanSpan = 0;
    private boolean openGps = false;
    private boolean locationNotify = false;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }
}
