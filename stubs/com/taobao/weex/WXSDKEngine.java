// Stand-in for the Weex engine of the uni-app runtime, which no registry serves: only the base of
// the modules that the runtime creates for JavaScript pages.
package com.taobao.weex;

public class WXSDKEngine {

    public abstract static class DestroyableModule {
        /** Set by the runtime when it creates the module for a page. */
        public WXSDKInstance mWXSDKInstance;

        /** The runtime calls this when the page's Activity is destroyed. */
        public void onActivityDestroy() {
        }

        /** The runtime calls this when it drops the module. */
        public abstract void destroy();
    }
}
