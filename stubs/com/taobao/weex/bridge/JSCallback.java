// Stand-in for the Weex engine's callback type, which no registry serves: the JavaScript side
// implements it. invoke answers once; invokeAndKeepAlive leaves the callback usable again.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
