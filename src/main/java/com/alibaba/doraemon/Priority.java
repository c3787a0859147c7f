package com.alibaba.doraemon;

/**
 * Scheduling priority of threads and requests, lowest first.
 */
public enum Priority {
    LOW, NORMAL, HIGH, IMMEDIATE
}
