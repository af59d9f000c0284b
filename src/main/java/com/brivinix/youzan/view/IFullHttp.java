/*
 * Extends IHttp with a progress callback taking fraction, bytes so far and total bytes.
 */
package com.brivinix.youzan.view;

public interface IFullHttp extends IHttp{
    public void OnPostProcess(float pro,float current,float total);
}
