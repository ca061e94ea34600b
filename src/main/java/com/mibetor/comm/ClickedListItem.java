package com.mibetor.comm;

/**
 * The record being played: its place in the list and its time span in ms.
 */
public class ClickedListItem {
    private final int index;
    private final int type;
    private final long beginTime;
    private final long endTime;
    private final int position;

    public ClickedListItem(int index, int type, long beginTime, long endTime, int position) {
        this.index = index;
        this.type = type;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.position = position;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
