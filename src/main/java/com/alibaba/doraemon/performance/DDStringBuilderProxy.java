/*
 * Keeps one builder per thread in a ThreadLocal. getDDStringBuilder empties and returns the
 * calling thread's builder, so each call wipes the text of the previous use on that thread. Take
 * the text with toString before asking again, and keep each builder on its own thread.
 */
package com.alibaba.doraemon.performance;

/**
 * Hands out a cleared builder for the calling thread.
 */
public class DDStringBuilderProxy implements DDStringBuilder {
    private static final ThreadLocal<DDStringBuilderProxy> sBuilders = new ThreadLocal<DDStringBuilderProxy>() {
        @Override
        protected DDStringBuilderProxy initialValue() {
            return new DDStringBuilderProxy();
        }
    };

    private final StringBuilder mBuilder = new StringBuilder();

    public static DDStringBuilder getDDStringBuilder() {
        DDStringBuilderProxy proxy = sBuilders.get();
        // setLength(0) keeps the allocated capacity, so repeated use does not grow new buffers.
        proxy.mBuilder.setLength(0);
        return proxy;
    }

    @Override
    public DDStringBuilder append(String s) {
        mBuilder.append(s);
        return this;
    }

    @Override
    public DDStringBuilder append(int i) {
        mBuilder.append(i);
        return this;
    }

    @Override
    public DDStringBuilder append(char c) {
        mBuilder.append(c);
        return this;
    }

    @Override
    public String toString() {
        return mBuilder.toString();
    }
}
