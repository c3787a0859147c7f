package com.alibaba.doraemon.navigator;

import android.content.Intent;

/**
 * Lets the caller change the intent of a navigation before it starts.
 */
public interface IntentRewriter {
    Intent onIntentRewrite(Intent intent);
}
