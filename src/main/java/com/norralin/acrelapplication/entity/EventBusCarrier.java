/*
 * Pairs a string event type with an untyped payload; receivers tell events apart by the type and
 * must cast the payload themselves.
 */
package com.norralin.acrelapplication.entity;

/**
 * EventBus 传递的事件：类型和附带的数据
 */
public class EventBusCarrier {
    private String eventType;
    private Object object;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
