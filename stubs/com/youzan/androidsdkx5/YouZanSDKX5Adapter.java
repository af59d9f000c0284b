// Replacement for the Youzan shop SDK's adapter, which no registry serves: it names the Tencent X5
// WebView as the engine of YouzanBrowser.
package com.youzan.androidsdkx5;

public class YouZanSDKX5Adapter {
}
