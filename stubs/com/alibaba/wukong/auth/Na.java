// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * The small-entry disk cache under Doraemon's CacheImpl. Each entry is one file in the folder
 * named by the cache path, holding the description and the data; when the folder grows past its
 * capacity the least recently written entries are deleted.
 */
public class Na {
    private final File mDir;
    private final long mCapacity;

    /**
     * One entry: its data (YAb) and description.
     */
    public static class b_2 {
        public final byte[] YAb;
        public final byte[] mDescription;

        b_2(byte[] data, byte[] description) {
            this.YAb = data;
            this.mDescription = description;
        }
    }

    private Na(File dir, long capacity) {
        mDir = dir;
        mCapacity = capacity;
    }

    /**
     * Opens (creating) the cache at path with the given capacity in bytes. readOnly opens it
     * without creating the folder.
     */
    public static Na a(String path, int capacity, boolean readOnly) {
        File dir = new File(path);
        if (!readOnly) {
            dir.mkdirs();
        }
        return new Na(dir, capacity > 0 ? capacity : Integer.MAX_VALUE);
    }

    private File file(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return new File(mDir, sb.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the key has an entry; the second argument is unused.
     */
    public synchronized boolean f(String key, int unused) {
        return file(key).isFile();
    }

    public synchronized b_2 Re(String key) {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(f));
            int descLen = in.readInt();
            byte[] desc = null;
            if (descLen >= 0) {
                desc = new byte[descLen];
                in.readFully(desc);
            }
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            return new b_2(data, desc);
        } catch (IOException e) {
            f.delete();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // closing a file stream
                }
            }
        }
    }

    public boolean write(String key, byte[] data, byte[] description) {
        return write(key, data, data == null ? 0 : data.length, description);
    }

    /**
     * Writes the first length bytes of data (none when data is null).
     */
    public synchronized boolean write(String key, byte[] data, int length, byte[] description) {
        int len = data == null ? 0 : Math.max(0, Math.min(length, data.length));
        File f = file(key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(f));
            out.writeInt(description == null ? -1 : description.length);
            if (description != null) {
                out.write(description);
            }
            out.writeInt(len);
            if (len > 0) {
                out.write(data, 0, len);
            }
        } catch (IOException e) {
            f.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // closing a file stream
                }
            }
        }
        trim();
        return true;
    }

    public synchronized boolean remove(String key) {
        File f = file(key);
        return f.isFile() && f.delete();
    }

    public synchronized boolean clear() {
        File[] files = mDir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                ok &= f.delete();
            }
        }
        return ok;
    }

    public void close() {
    }

    public synchronized long getCacheSize() {
        long size = 0;
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }

    private void trim() {
        long size = getCacheSize();
        if (size <= mCapacity) {
            return;
        }
        File[] files = mDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (x, y) -> Long.compare(x.lastModified(), y.lastModified()));
        for (File f : files) {
            if (size <= mCapacity) {
                break;
            }
            size -= f.length();
            f.delete();
        }
    }
}
