/*
 * Write-only bag of device facts: each is set through its setter and none has a getter, so the
 * fields are read only by reflective code such as a JSON serializer.
 */
package cn.pelbeto.maifutong.bean;

/**
 * Device facts sent to the H5 page that asked for them.
 */
public class DeviceBean {

    /**
     * The OS version, both as a name and as an integer code.
     */
    private String osVersionName;
    private int osVersionCode;
    private String manufacturer;
    private String model;
    private String uniqueDeviceId;
    /**
     * Display size and density, as ints.
     */
    private int width;
    private int height;
    private int dpi;

    public void setOsVersionName(String osVersionName) {
        this.osVersionName = osVersionName;
    }

    public void setOsVersionCode(int osVersionCode) {
        this.osVersionCode = osVersionCode;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setUniqueDeviceId(String uniqueDeviceId) {
        this.uniqueDeviceId = uniqueDeviceId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }
}
