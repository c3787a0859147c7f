package com.alibaba.doraemon.impl.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CacheImplTest {

    @Test
    public void askingWhetherAStreamedEntryIsCachedLeavesNoCacheFileOpen() throws Exception {
        Doraemon.init(RuntimeEnvironment.getApplication());
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        cache.setCacheDir("notices");
        assertTrue(cache.wirteHuge("board", new ByteArrayInputStream("notice board".getBytes("UTF-8")), null));

        for (int i = 0; i < 3; i++) {
            assertTrue(cache.has("board"));
        }

        // A streamed entry's content is its file "<key>.0" in the cache folder.
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            String path = fd.exists() ? Files.readSymbolicLink(fd.toPath()).toString() : "";
            if (path.contains("/notices/") && path.contains(".0")) {
                open++;
            }
        }
        assertEquals(0, open);
    }
}
