/*
 * Event carrying one id string, set by a chainable setter that returns this.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

public class LocationEvent extends BaseEvent {

    private String id;

    public String getId() {
        return id;
    }

    public LocationEvent setId(String id) {
        this.id = id;
        return this;
    }
}
