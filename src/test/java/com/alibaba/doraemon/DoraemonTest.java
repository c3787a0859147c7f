/*
 * Initialises Doraemon with the Robolectric application and checks lookup by component name. AUDIO
 * gives the same instance each time, REQUEST a new one, the two cache names distinct objects, and
 * an unknown name null.
 */
package com.alibaba.doraemon;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.threadpool.Thread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoraemonTest {

    @Test
    public void initRegistersTheManifestComponentsAndFetchesThemByName() {
        Doraemon.init(RuntimeEnvironment.getApplication());

        assertTrue(Doraemon.getArtifact("AUDIO") instanceof AudioMagician);
        // Two lookups returning the identical object show AUDIO is held as one shared instance.
        assertSame(Doraemon.getArtifact("AUDIO"), Doraemon.getArtifact("AUDIO"));
        assertTrue(Doraemon.getArtifact("THREAD") instanceof Thread);
        // Unlike AUDIO, each REQUEST lookup builds a new object, so a caller never shares one with
        // another.
        assertNotSame(Doraemon.getArtifact("REQUEST"), Doraemon.getArtifact("REQUEST"));
        assertTrue(Doraemon.getArtifact("REQUEST") instanceof Request);
        assertNotSame(Doraemon.getArtifact("AUDIOCACHE"), Doraemon.getArtifact("IMAGECACHE"));
        assertTrue(Doraemon.getArtifact("CACHE") instanceof Cache);
        assertNull(Doraemon.getArtifact("NO_SUCH_COMPONENT"));
    }
}
