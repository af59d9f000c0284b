// Replacement for the Youzan shop SDK's state event, which no registry serves: YouzanBrowser calls
// it when the shop page reports that it is ready.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsStateEvent {
    public abstract void call(Context context);
}
