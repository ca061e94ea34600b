/*
 * Plain holder for a PIN check reply: an int Status, 0 until set, and a Msg string, null until
 * set.
 */
package ec.mrjtoolslite.bean.pin;

public class CheckPinRspEntity {
    private int Status;
    private String Msg;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }
}
