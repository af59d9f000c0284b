/*
 * Listener for the start, completion and failure of a request, each taking one loosely typed
 * object.
 */
package com.brivinix.youzan.view;

public interface IHttp {
    public void OnPostStart(Object jo);
    public void OnPostCompelete(Object jo);
    public void OnException(Object jo);
}
