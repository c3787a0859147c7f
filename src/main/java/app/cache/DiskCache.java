/*
 * Declares a string-keyed cache of CacheEntry objects that exposes a File directory; open, delete
 * and close may throw IOException.
 */
package app.cache;

import java.io.File;
import java.io.IOException;

public interface DiskCache {

	void open() throws IOException;

	CacheEntry getEntry(String key);

	CacheEntry createEntry(String key);

	void removeEntry(CacheEntry entry);

	void addEntry(CacheEntry entry);

	boolean has(String key);

	boolean delete(String key) throws IOException;

	void flush();

	void close() throws IOException;

	File getDirectory();

}
