/*
 * Request body carrying one device's detection settings: a direction, a height, four line points,
 * four box edges and an init flag. Fields can only be written, through setters. Each value is kept
 * exactly as given.
 */
package ec.mrjtoolslite.bean.device;

import ec.mrjtoolslite.bean.BaseReq;

/**
 * The device's door line, counting box and height, as the configuration screen saves them.
 */
public class UpdateDeviceParamReq extends BaseReq {
    /**
     * deviceId and accountId name the device and the account saving it; both stay null until set.
     */
    private String deviceId;
    private String accountId;
    /**
     * init starts false, and direction, height and each point or box field start at 0 when their
     * setter is never called.
     */
    private boolean init;
    private int direction;
    private int height;
    /**
     * The four point fields and four box fields are independent ints; nothing here checks that
     * left is below right or top below bottom.
     */
    private int leftPoint;
    private int rightPoint;
    private int topPoint;
    private int bottomPoint;
    private int boxLeft;
    private int boxRight;
    private int boxTop;
    private int boxBottom;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLeftPoint(int leftPoint) {
        this.leftPoint = leftPoint;
    }

    public void setRightPoint(int rightPoint) {
        this.rightPoint = rightPoint;
    }

    public void setTopPoint(int topPoint) {
        this.topPoint = topPoint;
    }

    public void setBottomPoint(int bottomPoint) {
        this.bottomPoint = bottomPoint;
    }

    public void setBoxLeft(int boxLeft) {
        this.boxLeft = boxLeft;
    }

    public void setBoxRight(int boxRight) {
        this.boxRight = boxRight;
    }

    public void setBoxTop(int boxTop) {
        this.boxTop = boxTop;
    }

    public void setBoxBottom(int boxBottom) {
        this.boxBottom = boxBottom;
    }
}
