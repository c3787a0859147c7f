package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;
import java.util.List;

/**
 * A sport record as the parser builds it: status, sport, sampling interval and step pitch.
 */
public class SportRecord extends SportsData {
    protected int sportStatus;
    protected int interval;
    protected int maxPitch;
    protected int avgPitch;
    protected int pauseTimes;
    protected List utc;
    protected long steps;
    protected float calories;
    protected long maxHR;
    protected long avgHR;

    public void setSportStatus(int value) {
        this.sportStatus = value;
    }

    public void setActivityType(PedometerSportsType value) {
        this.activityType = value;
    }

    public void setInterval(int value) {
        this.interval = value;
    }

    public void setMaxPitch(int value) {
        this.maxPitch = value;
    }

    public void setAvgPitch(int value) {
        this.avgPitch = value;
    }

    public int getSportStatus() {
        return sportStatus;
    }

    public int getInterval() {
        return interval;
    }

    public int getMaxPitch() {
        return maxPitch;
    }

    public int getAvgPitch() {
        return avgPitch;
    }

    /**
     * The run's starts and pauses as RunningStateChange entries; the parser reads them as bare
     * times, which alternate running (the start) and paused.
     */
    public List getUtcList() {
        for (int i = 0; utc != null && i < utc.size(); i++) {
            if (utc.get(i) instanceof Number) {
                utc.set(i, new RunningStateChange(((Number) utc.get(i)).longValue(), i % 2 == 0 ? 1 : 0));
            }
        }
        return utc;
    }

    public long getSteps() {
        return steps;
    }

    public float getCalories() {
        return calories;
    }

    public long getMaxHR() {
        return maxHR;
    }

    public long getAvgHR() {
        return avgHR;
    }
}
