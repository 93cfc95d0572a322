/*
 * Holds one time-axis recording segment: a start and an end Calendar plus an int record type, all
 * set only by the constructor; the getters return the same Calendar objects that were passed in.
 */
package com.norralin.acrelapplication.video;

import java.util.Calendar;

/**
 * 时间轴上的一段录像
 */
public class TimerShaftRegionItem {

    private Calendar startCalendar;
    private Calendar endCalendar;
    private int recType;

    public TimerShaftRegionItem(Calendar start, Calendar end, int recType) {
        this.startCalendar = start;
        this.endCalendar = end;
        this.recType = recType;
    }

    public Calendar getStartCalendar() {
        return startCalendar;
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }

    public int getRecType() {
        return recType;
    }
}
