package com.ellelor.csms.business.common.downloaoffline.event;

/**
 * An EventBus message about one period's download. type: 1 prepared (the data length is known),
 * 2 finished, 3 progress, 6 failed or paused; object is the period (OfflinePeriodInfo).
 */
public class EventMessage {

    private int type;
    private Object object;

    public EventMessage(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
