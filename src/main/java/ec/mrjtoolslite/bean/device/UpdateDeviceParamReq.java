package ec.mrjtoolslite.bean.device;

import ec.mrjtoolslite.bean.BaseReq;

/**
 * The device's door line, counting box and height, as the configuration screen saves them.
 */
public class UpdateDeviceParamReq extends BaseReq {
    private String deviceId;
    private String accountId;
    private boolean init;
    private int direction;
    private int height;
    private int leftPoint;
    private int rightPoint;
    private int topPoint;
    private int bottomPoint;
    private int boxLeft;
    private int boxRight;
    private int boxTop;
    private int boxBottom;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLeftPoint() {
        return leftPoint;
    }

    public void setLeftPoint(int leftPoint) {
        this.leftPoint = leftPoint;
    }

    public int getRightPoint() {
        return rightPoint;
    }

    public void setRightPoint(int rightPoint) {
        this.rightPoint = rightPoint;
    }

    public int getTopPoint() {
        return topPoint;
    }

    public void setTopPoint(int topPoint) {
        this.topPoint = topPoint;
    }

    public int getBottomPoint() {
        return bottomPoint;
    }

    public void setBottomPoint(int bottomPoint) {
        this.bottomPoint = bottomPoint;
    }

    public int getBoxLeft() {
        return boxLeft;
    }

    public void setBoxLeft(int boxLeft) {
        this.boxLeft = boxLeft;
    }

    public int getBoxRight() {
        return boxRight;
    }

    public void setBoxRight(int boxRight) {
        this.boxRight = boxRight;
    }

    public int getBoxTop() {
        return boxTop;
    }

    public void setBoxTop(int boxTop) {
        this.boxTop = boxTop;
    }

    public int getBoxBottom() {
        return boxBottom;
    }

    public void setBoxBottom(int boxBottom) {
        this.boxBottom = boxBottom;
    }
}
