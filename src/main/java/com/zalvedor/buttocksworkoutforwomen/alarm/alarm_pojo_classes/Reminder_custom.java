/*
 * Holds a reminder's time text, its on/off switch and seven weekday flags, which are built from a
 * boolean array and returned as one.
 */
package com.zalvedor.buttocksworkoutforwomen.alarm.alarm_pojo_classes;

/**
 * One stored reminder, kept with Gson in the "Reminder_customObjectList" preference. The time is
 * "hh:mm a" in Locale.ENGLISH, for example "07:30 PM"; the weekday flags run Sunday to Saturday.
 */
public class Reminder_custom {
    private String time;
    private boolean onoff;
    private boolean sun, mon, tue, wen, thr, fri, sat;

    /**
     * days must have at least seven entries, index 0 for Sunday through 6 for Saturday; extra
     * entries are ignored. A new reminder starts switched on.
     */
    public Reminder_custom(String time, boolean[] days) {
        this.time = time;
        onoff = true;
        sun = days[0];
        mon = days[1];
        tue = days[2];
        wen = days[3];
        thr = days[4];
        fri = days[5];
        sat = days[6];
    }

    public String gettime() {
        return time;
    }

    public boolean getOnoff() {
        return onoff;
    }

    public void setOnoff(boolean onoff) {
        this.onoff = onoff;
    }

    public boolean getSun() {
        return sun;
    }

    public boolean getMon() {
        return mon;
    }

    public boolean getTue() {
        return tue;
    }

    public boolean getWen() {
        return wen;
    }

    public boolean getThr() {
        return thr;
    }

    public boolean getFri() {
        return fri;
    }

    public boolean getSat() {
        return sat;
    }

    /**
     * Returns a new array on every call, so changing it does not change the reminder.
     */
    public boolean[] getDays() {
        return new boolean[]{sun, mon, tue, wen, thr, fri, sat};
    }
}
