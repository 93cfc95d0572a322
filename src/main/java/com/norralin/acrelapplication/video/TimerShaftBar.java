/*
 * Draws a day's recording regions and hour ticks on a strip that scrolls under a fixed centre
 * line, and lets the user drag the strip to pick a time. Every position comes from timeToX, which
 * puts mPlayCalendar at the centre and scales by millisPerPixel. The player pushes times through
 * setPlayCalendar. A touch down stops that following and reports onTimerShaftBarDown, each move
 * shifts mPlayCalendar, and the lift reports a copy of the chosen time.
 * setRefereshPlayTimeWithPlayer also turns following back on.
 */
package com.norralin.acrelapplication.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 录像时间轴：一天 24 小时，中线为播放位置，左右拖动调整时间
 */
public class TimerShaftBar extends View {

    // 屏幕宽度显示 6 小时
    private static final long SHOWN_MILLIS = 6 * 3600 * 1000L;

    private ArrayList<TimerShaftRegionItem> mTimeShaftItems = new ArrayList<>();
    private Calendar mPlayCalendar = Calendar.getInstance();
    private boolean isDragging = false;
    /**
     * X of the previous touch event, so each move applies only the distance since the last one.
     */
    private float lastX;
    private TimerShaftBarListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public interface TimerShaftBarListener {
        void onTimerShaftBarPosChanged(Calendar calendar);

        void onTimerShaftBarDown();
    }

    public TimerShaftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimerShaftLayoutListener(TimerShaftBarListener listener) {
        mListener = listener;
    }

    public void setTimeShaftItems(ArrayList<TimerShaftRegionItem> items) {
        mTimeShaftItems = items;
        invalidate();
    }

    // 拖动中不跟随播放器
    public void setPlayCalendar(Calendar calendar) {
        if (isDragging) {
            return;
        }
        // Kept as a copy, so changes to the player's calendar and to this view's time never affect
        // each other.
        mPlayCalendar = (Calendar) calendar.clone();
        invalidate();
    }

    public void setRefereshPlayTimeWithPlayer() {
        isDragging = false;
    }

    /**
     * Returns the live calendar that drags modify, not a copy.
     */
    public Calendar getPlayCalendar() {
        return mPlayCalendar;
    }

    private float millisPerPixel() {
        // The width is floored at 1 so an unmeasured view does not divide by zero; at 1080 pixels,
        // one pixel is 20000 ms.
        return (float) SHOWN_MILLIS / Math.max(getWidth(), 1);
    }

    // 播放日期的 0 点
    private long dayStartMillis() {
        Calendar day = (Calendar) mPlayCalendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    // 某时刻在轴上的横坐标
    private float timeToX(long millis) {
        // E.g. with width 1080 and play time 12:00, 13:00 maps to 540 + 3600000 / 20000 = 720, and
        // 09:00 to 15:00 fills the width.
        return getWidth() / 2f + (millis - mPlayCalendar.getTimeInMillis()) / millisPerPixel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        long dayStart = dayStartMillis();
        canvas.drawColor(Color.parseColor("#F2F2F2"));
        // 录像区域，云存储与设备录像颜色不同
        for (TimerShaftRegionItem item : mTimeShaftItems) {
            mPaint.setColor(item.getRecType() == 1 ? Color.parseColor("#8FC4F7") : Color.parseColor("#A5D6A7"));
            canvas.drawRect(timeToX(item.getStartCalendar().getTimeInMillis()), h / 3f,
                    timeToX(item.getEndCalendar().getTimeInMillis()), h, mPaint);
        }
        // 小时刻度
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(24);
        // i runs to 24 inclusive, so the end of the day also gets a tick, labelled 24:00.
        for (int i = 0; i <= 24; i++) {
            float x = timeToX(dayStart + i * 3600 * 1000L);
            canvas.drawLine(x, h / 3f, x, h / 3f + 20, mPaint);
            canvas.drawText(String.format("%02d:00", i), x - 30, h / 3f - 8, mPaint);
        }
        // 中线与当前时间
        mPaint.setColor(Color.RED);
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, h, mPaint);
        canvas.drawText(timeFormat.format(mPlayCalendar.getTime()), getWidth() / 2f + 6, 24, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = true;
                lastX = event.getX();
                if (mListener != null) {
                    mListener.onTimerShaftBarDown();
                }
                break;
            // E.g. at 20000 ms per pixel, a 54 pixel drag to the right moves the time back 1080000
            // ms, which is 18 minutes.
            case MotionEvent.ACTION_MOVE:
                // 向右拖动时间后退
                long millis = mPlayCalendar.getTimeInMillis() - (long) ((event.getX() - lastX) * millisPerPixel());
                lastX = event.getX();
                // 限制在当天内
                long min = dayStartMillis();
                // The upper bound is 23:59:59 of the same day, one second before the next
                // midnight.
                mPlayCalendar.setTimeInMillis(Math.max(min, Math.min(millis, min + 24 * 3600 * 1000L - 1000)));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                if (mListener != null) {
                    // A copy is passed, so the listener cannot change the view's time.
                    mListener.onTimerShaftBarPosChanged((Calendar) mPlayCalendar.clone());
                }
                break;
        }
        // Returning true for every action keeps the following move and up events coming to this
        // view.
        return true;
    }
}
