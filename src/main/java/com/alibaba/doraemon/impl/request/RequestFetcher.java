package com.alibaba.doraemon.impl.request;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * The "REQUEST" artifact: a new Request on every fetch, all sharing one Volley instance.
 */
public class RequestFetcher implements ArtifactFetcher {

    static class DoraemonRequest extends RequestClient {
    }

    @Override
    public void init(Context context) {
        Volley.instance(context);
    }

    @Override
    public Object getArtifact() {
        return new DoraemonRequest();
    }
}
