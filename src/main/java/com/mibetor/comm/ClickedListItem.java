package com.mibetor.comm;

/**
 * The record being played: its time span in ms.
 */
public class ClickedListItem {
    private final long beginTime;
    private final long endTime;

    public ClickedListItem(int index, int type, long beginTime, long endTime, int position) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
