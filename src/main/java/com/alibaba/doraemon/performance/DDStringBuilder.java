/*
 * Chainable appends of strings, ints and chars; toString returns the text.
 */
package com.alibaba.doraemon.performance;

/**
 * A reusable string builder.
 */
public interface DDStringBuilder {
    DDStringBuilder append(String s);

    DDStringBuilder append(int i);

    DDStringBuilder append(char c);

    String toString();
}
