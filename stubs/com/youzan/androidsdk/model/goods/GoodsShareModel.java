// Replacement for the Youzan shop SDK's share model, which no registry serves: the page to share.
package com.youzan.androidsdk.model.goods;

public class GoodsShareModel {
    public final String title;
    public final String link;

    public GoodsShareModel(String title, String link) {
        this.title = title;
        this.link = link;
    }
}
