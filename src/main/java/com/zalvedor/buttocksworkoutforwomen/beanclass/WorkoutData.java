/*
 * Plain serializable holder filled through setters: plan-day lists use only progress, while
 * exercise lists use the name, description resource, cycles and frame array.
 */
package com.zalvedor.buttocksworkoutforwomen.beanclass;

import java.io.Serializable;

/**
 * One plan day's progress, or one exercise of a day with its frames and cycle count. Serializable
 * because a list of it travels in a Bundle.
 */
public class WorkoutData implements Serializable {
    /**
     * Percentage of the day that is done, read back from the database's progress column (0-100).
     */
    private float progress;
    private String excName;
    private int excDescResId;
    private int excCycles;
    private int position;
    /**
     * Resource ids of the exercise's frames; IndividualDayAdapter reads entry 0 and uses the array
     * length to choose the count label, so at least one entry is expected.
     */
    private int[] imageIdList;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getExcName() {
        return excName;
    }

    public void setExcName(String excName) {
        this.excName = excName;
    }

    public int getExcDescResId() {
        return excDescResId;
    }

    public void setExcDescResId(int excDescResId) {
        this.excDescResId = excDescResId;
    }

    public int getExcCycles() {
        return excCycles;
    }

    public void setExcCycles(int excCycles) {
        this.excCycles = excCycles;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int[] getImageIdList() {
        return imageIdList;
    }

    public void setImageIdList(int[] imageIdList) {
        this.imageIdList = imageIdList;
    }
}
