/*
 * EventBus payload holding one URL, posted by WXYouzanModule.showPaper.
 */
package com.brivinix.youzan.event;

public class PaperEvent {

    public String url;
    public PaperEvent(String url) {
        this.url = url;
    }
}
