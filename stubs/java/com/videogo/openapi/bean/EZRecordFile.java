// Stand-in for the camera SDK's EZRecordFile (not served by any registry): one recording of a
// camera, from start to end.
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZRecordFile {

    private final Calendar startTime;
    private final Calendar endTime;
    private final int recType;

    public EZRecordFile(Calendar startTime, Calendar endTime, int recType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.recType = recType;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public int getRecType() {
        return recType;
    }
}
