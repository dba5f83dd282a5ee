/*
 * A single eagerly created instance holds the shared device data; the device type starts at 0 with
 * no setter, and the IMEI stays null until setImei stores one.
 */
package com.cyvivan.electrombile.Weex;

/**
 * App-wide data shared between Weex pages: the bound device.
 */
public class GlobalDataStore {
    private static final GlobalDataStore INSTANCE = new GlobalDataStore();

    private Integer deviceType = 0;
    private String imei;

    public static GlobalDataStore getInstance() {
        return INSTANCE;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
