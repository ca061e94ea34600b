/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk.Request;

public class SetDrawRectRequestModel {
    private Point lefttop;
    private Point rightbottom;

    public Point getLefttop() {
        return lefttop;
    }

    public void setLefttop(Point lefttop) {
        this.lefttop = lefttop;
    }

    public Point getRightbottom() {
        return rightbottom;
    }

    public void setRightbottom(Point rightbottom) {
        this.rightbottom = rightbottom;
    }

    public static class Point {
        private final int x;
        private final int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }
}
