// Stand-in for the TANITA BLE SDK's device information, as reported on connecting to the
// stand-in scale (see Scale). Only the getters the app calls.
package jp.co.tanita.comm.ble;

public class TNTDeviceInformation {
    private final String name;
    private final String address;

    TNTDeviceInformation(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getModelName() { return name; }
    public String getBluetoothAddress() { return address; }
    public int getMaxPersonMemory() { return Scale.USER_SLOTS; }
    public String getBatteryLevel() { return null; }
    public String getBatteryLevelUnit() { return "%"; }
    public String getCountry() { return null; }
    public String getFirmwareVersion() { return null; }
    public String getSoftwareVersion() { return null; }
    public String getISMNModel() { return null; }
    public String getISMNVendor() { return null; }
    public String getMYHSerialNumber() { return null; }
    public String getMeasurementTimeout() { return null; }
    public String getMeasurementTimeoutUnit() { return "s"; }
    public String getUnit() { return "kg"; }
}
