// Replacement for the Youzan shop SDK's chooser event, which no registry serves: YouzanBrowser
// calls it when the shop page asks for a file; the result goes back through receiveFile.
package com.youzan.androidsdk.event;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public abstract class AbsChooserEvent {
    public abstract void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException;
}
