// Stand-in for the uni-app runtime's app hook, which no registry serves: the runtime calls
// onCreate on each hook as the application starts.
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
