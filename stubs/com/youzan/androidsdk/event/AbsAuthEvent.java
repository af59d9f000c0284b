// Replacement for the Youzan shop SDK's auth event, which no registry serves: YouzanBrowser calls
// it when the shop page asks for the user's account.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent {
    public abstract void call(Context context, boolean isLogin);
}
