package com.selrovel.protocol.log;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose last-modified time is strictly earlier than cutoff, in epoch milliseconds;
 * cleanOldFiles passes three days before now.
 */
class OldFileFilter implements FileFilter {
    final LogManager manager;
    final long cutoff;

    OldFileFilter(LogManager manager, long cutoff) {
        this.manager = manager;
        this.cutoff = cutoff;
    }

    @Override
    public boolean accept(File pathname) {
        return pathname.lastModified() < cutoff;
    }
}
