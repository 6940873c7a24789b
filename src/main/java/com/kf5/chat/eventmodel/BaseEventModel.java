/*
 * Common holder for every event model in this package: a mutable int code and an untyped payload.
 * Both are public fields and are also reachable through getters and setters.
 */
package com.kf5.chat.eventmodel;

public abstract class BaseEventModel {

    /**承载的对象*/
    public Object object;
    /***状态码*/
    public int eventCode;

    /**
     * Accepts any code and any payload, including null, without checks.
     */
    public BaseEventModel(int eventCode, Object object) {
        this.object = object;
        this.eventCode = eventCode;
    }

    @Override
    public String toString() {
        // A null payload prints as "null" through string concatenation.
        return "状态码：" + eventCode + "内容：" + object;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
