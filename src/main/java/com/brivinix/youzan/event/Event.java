/*
 * EventBus payload pairing a URL with an integer type that selects a callback.
 */
package com.brivinix.youzan.event;

public class Event {

    public  String url;

    public  int type;

    public Event(String url,int type) {
        this.url = url;
        this.type = type;
    }
}
