/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.brivinix.youzan.event;

public class ShareClik {
}
