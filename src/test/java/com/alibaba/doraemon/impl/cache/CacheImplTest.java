/*
 * Checks two cache behaviours. Repeated has() lookups of an entry written with wirteHuge must
 * leave none of that entry's files open. clear() on a cache built as a ":push" process must not
 * remove an entry the main process wrote. The second test builds each cache through its own
 * CacheFetcher, after telling the shadow ActivityManager which process name the current pid has.
 */
package com.alibaba.doraemon.impl.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CacheImplTest {

    @Test
    public void askingWhetherAStreamedEntryIsCachedLeavesNoCacheFileOpen() throws Exception {
        Doraemon.init(RuntimeEnvironment.getApplication());
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        cache.setCacheDir("notices");
        assertTrue(cache.wirteHuge("board", new ByteArrayInputStream("notice board".getBytes("UTF-8")), null));

        // Three lookups make any stream left open by has() add up rather than go unnoticed.
        for (int i = 0; i < 3; i++) {
            assertTrue(cache.has("board"));
        }

        // A streamed entry's content is its file "<key>.0" in the cache folder.
        int open = 0;
        // Lists this process's open descriptors under /proc/self/fd and follows each link. Any
        // target inside a notices folder whose path contains ".0" counts as a leaked entry file;
        // this check needs a Linux /proc.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // A link whose target no longer resolves is treated as an empty path and is not
            // counted.
            String path = fd.exists() ? Files.readSymbolicLink(fd.toPath()).toString() : "";
            if (path.contains("/notices/") && path.contains(".0")) {
                open++;
            }
        }
        assertEquals(0, open);
    }

    @Test
    public void clearingTheCacheInAnotherProcessKeepsThisProcessStreamedEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Cache main = inProcess(app, app.getPackageName());
        main.setCacheDir("notices");
        assertTrue(main.wirteHuge("board", new ByteArrayInputStream("notice board".getBytes("UTF-8")), null));

        Cache push = inProcess(app, app.getPackageName() + ":push");
        push.setCacheDir("notices");
        // Both caches use the folder name "notices", yet the main cache must still report "board"
        // after the push cache's clear.
        assertTrue(push.clear());

        assertTrue(main.has("board"));
    }

    private static Cache inProcess(Application app, String processName) {
        // Listing the current pid under processName makes the fetcher created next see that name
        // for this process.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
            new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null)));
        CacheFetcher fetcher = new CacheFetcher();
        fetcher.init(app);
        return (Cache) fetcher.getArtifact();
    }
}
