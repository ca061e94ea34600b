/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk.Request;

public class SetDrawRectRequestModel {
    private Point lefttop;
    private Point rightbottom;

    public Point getLefttop() {
        return lefttop;
    }

    public Point getRightbottom() {
        return rightbottom;
    }

    public static class Point {
        private int x;
        private int y;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }
}
