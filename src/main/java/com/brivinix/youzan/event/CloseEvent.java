/*
 * Empty event that WXYouzanModule.close posts on the default EventBus.
 */
package com.brivinix.youzan.event;

public class CloseEvent {

}
