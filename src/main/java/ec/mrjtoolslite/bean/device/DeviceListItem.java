package ec.mrjtoolslite.bean.device;

/**
 * A row of the device list: "sep" for a group header, "data" for a device.
 */
public class DeviceListItem {
    private transient String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
