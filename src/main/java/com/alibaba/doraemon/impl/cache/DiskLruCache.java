/*
 * Stores, for each hashed key, valueCount files in one directory, with an access-ordered map from
 * hash to file lengths whose total is size. open checks its arguments, creates the directory and
 * rebuilds the map from the files on disk. get opens streams on the committed files, and edit
 * returns an Editor whose streams write temporary files. commit or abort hands those files to
 * completeEdit, which renames or deletes them, updates size and trims least recently used entries
 * while size exceeds maxSize. Map access goes through methods synchronized on the cache.
 */
package com.alibaba.doraemon.impl.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A size-bounded cache of files in one directory. Each key has valueCount values, stored as the
 * files "H.0", "H.1", ... (H: the key's SHA-1); an edit writes "key.N.tmp" files that commit() renames into place.
 * When the total size passes maxSize, the least recently used keys are deleted. The directory is
 * read again on open, oldest file first.
 */
public final class DiskLruCache {
    public final int appVersion;
    public final int valueCount;

    private final File directory;
    private final long maxSize;
    /**
     * Total bytes of all lengths in lruEntries; readDirectory, completeEdit and removeFile keep it
     * in step.
     */
    private long size = 0;
    /**
     * Set by close and delete and never cleared; get, edit and remove refuse to run once it is
     * set.
     */
    private boolean closed;

    /**
     * key to the byte length of each of its values, in access order.
     */
    private final LinkedHashMap<String, long[]> lruEntries = new LinkedHashMap<String, long[]>(0, 0.75f, true);

    /**
     * Instances come only from open, which also loads the directory.
     */
    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        // Both argument checks run before anything touches the disk.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        // The result of mkdirs is not checked; the isDirectory test catches a failed create or a
        // plain file at that path.
        directory.mkdirs();
        if (!directory.isDirectory()) {
            throw new IOException("not a directory: " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        cache.readDirectory();
        return cache;
    }

    private void readDirectory() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        // Files are visited oldest first, and an access-ordered get for a key already seen moves
        // it to the end, so each entry ranks by its newest file and the oldest entries are trimmed
        // first.
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File f : files) {
            String name = f.getName();
            // Temporary files left by edits that were never committed or aborted are deleted on
            // open.
            if (name.endsWith(".tmp")) {
                f.delete();
                continue;
            }
            // For "ab12.1" the key is "ab12" and the index 1; a name with no dot, or only a
            // leading dot, is skipped.
            int dot = name.lastIndexOf('.');
            if (dot <= 0) {
                continue;
            }
            String key = name.substring(0, dot);
            int index;
            try {
                index = Integer.parseInt(name.substring(dot + 1));
            } catch (NumberFormatException e) {
                continue;
            }
            // Indexes outside 0 to valueCount-1, such as files written with a larger valueCount,
            // are ignored.
            if (index < 0 || index >= valueCount) {
                continue;
            }
            long[] lengths = lruEntries.get(key);
            if (lengths == null) {
                lengths = new long[valueCount];
                lruEntries.put(key, lengths);
            }
            lengths[index] = f.length();
            size += f.length();
        }
    }

    private File cleanFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    /**
     * The ".tmp" suffix is what readDirectory deletes on open and what completeEdit renames away
     * on commit.
     */
    private File dirtyFile(String key, int index) {
        return new File(directory, key + "." + index + ".tmp");
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * The file name stem of a key: its SHA-1 in hex, so that any key (a url) is a valid name.
     */
    private static String fileKey(String key) {
        try {
            // SHA-1 of the key's UTF-8 bytes gives 20 bytes, written as 40 lowercase hex digits;
            // the 0xff mask and %02x turn a byte -1 into "ff" and 10 into "0a".
            byte[] digest = java.security.MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // SHA-1 and UTF-8 are required on every Java platform, so these checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A snapshot of the entry's values, or null if the entry is not readable.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        // Public methods hash the caller's key here; the map and file names only ever hold the
        // hash.
        key = fileKey(key);
        // In an access-ordered map this get marks the entry most recently used, even if opening
        // its files then fails.
        long[] lengths = lruEntries.get(key);
        if (lengths == null) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            // All valueCount files must open; if one is missing, the streams opened so far are
            // closed and null is returned, leaving the map entry in place.
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(cleanFile(key, i));
            }
        } catch (FileNotFoundException e) {
            for (InputStream in : ins) {
                if (in != null) {
                    in.close();
                }
            }
            return null;
        }
        // The lengths are cloned so later commits to this key do not change what the snapshot
        // reports.
        return new Snapshot(ins, lengths.clone());
    }

    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        // Creating an Editor changes neither the disk nor the map; the entry appears only when
        // commit renames its files.
        return new Editor(fileKey(key));
    }

    public File getDirectory() {
        return directory;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public synchronized long size() {
        return size;
    }

    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        return removeFile(fileKey(key));
    }

    /**
     * Called with the lock held and an already hashed key. The entry leaves the map first; missing
     * files are skipped, and a failed delete throws after size has dropped only for the values
     * handled before it.
     */
    private boolean removeFile(String key) throws IOException {
        long[] lengths = lruEntries.remove(key);
        if (lengths == null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = cleanFile(key, i);
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            size -= lengths[i];
        }
        return true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void close() throws IOException {
        // Only the flag is set; streams already handed out by snapshots stay open.
        closed = true;
    }

    /**
     * Closes the cache and deletes every file in its directory.
     */
    public void delete() throws IOException {
        // Files are deleted outside the lock and failures are ignored; the map and size are reset
        // afterwards under the lock.
        close();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        synchronized (this) {
            lruEntries.clear();
            size = 0;
        }
    }

    /**
     * Called from completeEdit with the lock held. Keys are collected in a first pass and removed
     * in a second, because removing from the map while its iterator is in use would make the
     * iterator throw ConcurrentModificationException.
     */
    private void trimToSize() throws IOException {
        Iterator<Map.Entry<String, long[]>> it = lruEntries.entrySet().iterator();
        ArrayList<String> drop = new ArrayList<String>();
        long projected = size;
        // Walks from least to most recently used until the projected size fits; with maxSize 100,
        // size 130 and entries of 20, 15 and 40, dropping the first two gives 95 and stops.
        while (projected > maxSize && it.hasNext()) {
            Map.Entry<String, long[]> e = it.next();
            drop.add(e.getKey());
            for (long l : e.getValue()) {
                projected -= l;
            }
        }
        for (String key : drop) {
            removeFile(key);
        }
    }

    /**
     * For each index, a committed edit with a .tmp file replaces the clean file and changes size
     * by new length minus old; otherwise any .tmp file is deleted. Replacing a 50-byte value with
     * 80 bytes adds 30.
     */
    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        String key = editor.key;
        long[] lengths = lruEntries.get(key);
        boolean exists = lengths != null;
        for (int i = 0; i < valueCount; i++) {
            File dirty = dirtyFile(key, i);
            if (success && dirty.exists()) {
                File clean = cleanFile(key, i);
                long oldLength = exists ? lengths[i] : 0;
                // The old file is removed first because File.renameTo can fail when the target
                // exists on some platforms.
                clean.delete();
                if (!dirty.renameTo(clean)) {
                    throw new IOException("failed to rename " + dirty);
                }
                // The first renamed value creates the entry, so a commit that wrote nothing for a
                // new key leaves no entry.
                if (!exists) {
                    lengths = new long[valueCount];
                    lruEntries.put(key, lengths);
                    exists = true;
                }
                lengths[i] = clean.length();
                size = size - oldLength + lengths[i];
            } else {
                dirty.delete();
            }
        }
        if (success && exists) {
            // every value must exist for the entry to be readable
            for (int i = 0; i < valueCount; i++) {
                File clean = cleanFile(key, i);
                if (!clean.exists()) {
                    // Empty files stand in for values never written, matching their lengths, which
                    // stay 0.
                    new FileOutputStream(clean).close();
                }
            }
            // This access moves the committed entry to the most recently used end, so trimming
            // reaches it last.
            lruEntries.get(key);
        }
        // Abort also reaches here, but without renames size is unchanged; an entry larger than
        // maxSize by itself is trimmed too, once everything older is gone.
        if (size > maxSize) {
            trimToSize();
        }
    }

    /**
     * The values of one entry as they were when get() was called.
     */
    public final class Snapshot {
        /**
         * The snapshot owns these streams; callers release the files with close.
         */
        private final InputStream[] ins;
        private final long[] lengths;

        private Snapshot(InputStream[] ins, long[] lengths) {
            this.ins = ins;
            this.lengths = lengths;
        }

        /**
         * Each index has one stream, opened once, so reading consumes it.
         */
        public InputStream getInputStream(int index) {
            return ins[index];
        }

        public long getLength(int index) {
            return lengths[index];
        }

        public void close() {
            for (InputStream in : ins) {
                try {
                    // A failed close is ignored so the remaining streams still close.
                    in.close();
                } catch (IOException e) {
                    // closing a file stream
                }
            }
        }
    }

    /**
     * Writes new values of an entry; nothing is visible until commit().
     */
    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        /**
         * With append, writing continues after the committed value.
         */
        public OutputStream newOutputStream(int index, boolean append) throws IOException {
            // With append, the first call copies the committed file into the .tmp file so the
            // result holds old plus new bytes; later calls find the .tmp file and append to it.
            // Without append, FileOutputStream empties the .tmp file.
            File dirty = dirtyFile(key, index);
            if (append) {
                File clean = cleanFile(key, index);
                if (clean.exists() && !dirty.exists()) {
                    copy(clean, dirty);
                }
            }
            return new FileOutputStream(dirty, append);
        }

        public void commit() throws IOException {
            // commit and abort both run through the synchronized completeEdit, so renames and size
            // updates cannot interleave with other cache calls.
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            // Copies in 8 KB blocks until read returns -1; both streams are closed in finally.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
