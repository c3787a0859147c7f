package com.dorsario.lock.share.model;

import com.dorsario.lock.share.ShareManager;

import java.io.Serializable;

/**
 * A channel's view of the share content: the original model and the channel it is for.
 */
public class BaseShareModel implements Serializable {
    private static final long serialVersionUID = 4513620986415735187L;

    protected final ShareManager.ShareType shareType;
    public OriginalShareModel model;

    public BaseShareModel(ShareManager.ShareType shareType) {
        this.shareType = shareType;
    }

    public ShareManager.ShareType getShareType() {
        return shareType;
    }

    public OriginalShareModel getModel() {
        return model;
    }
}
