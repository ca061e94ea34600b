package ec.mrjtoolslite.bean.device;

/**
 * A group header of the device list: online or offline, and how many devices are in it.
 */
public class DeviceListSep extends DeviceListItem {
    private int number;
    private String status;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
