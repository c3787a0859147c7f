/*
 * Robolectric tests of LocationProvider's request flow, observed through EventBus LocationEvents,
 * the CacheManager entry keyed by TerminusLocation's class name, and result callbacks. The first
 * test checks that a request with no known fix posts one failed event and caches nothing. It then
 * checks that, once a GPS last-known location is set, a second request succeeds and caches
 * "lat,lng". The second test checks that a request started inside a result callback still gets its
 * own result. Each test calls Logger.init first and drains the main looper after requesting,
 * because the results are delivered there.
 */
package com.dorsario.baselib.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.event.EventBus;

import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.cache.Query;
import com.dorsario.lock.nfclibrary.utils.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationProviderTest {

    @Test
    public void aRequestPostsOneLocationEventAndCachesASuccessfulFix() {
        Logger.init(RuntimeEnvironment.getApplication());
        List<LocationEvent> events = new ArrayList<>();
        // Collects every LocationEvent posted; unsubscribed before the final asserts so later
        // posts don't reach this list.
        Subscription s = EventBus.getDefault().observe(LocationEvent.class).subscribe(events::add);
        // The cache key under which a successful fix is stored.
        String key = TerminusLocation.class.getName();

        LocationProvider.getInstance().requestLocation(3);
        // Idling runs the posted result; without it the events list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals(TerminusLocation.LocationStatus.STATUS_FAILED, events.get(0).getLocation().getStatus());
        // A failed fix leaves the cache entry empty.
        assertNull(new Query<String>(CacheManager.getDefault(), key).get());

        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        // Gives the shadow LocationManager a GPS last-known location so the next request can
        // succeed.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LocationProvider.getInstance().requestLocation(4);
        shadowOf(Looper.getMainLooper()).idle();
        s.unsubscribe();

        assertEquals(2, events.size());
        LocationEvent event = events.get(1);
        // The event carries the request type that was passed in, 4 here.
        assertEquals(4, event.getRequestType());
        assertEquals(TerminusLocation.LocationStatus.STATUS_SUCCESS, event.getLocation().getStatus());
        assertEquals(31.25, event.getLocation().getLat(), 1e-9);
        // The cached form joins latitude and longitude with a comma: 31.25 and 121.5 give
        // "31.25,121.5".
        assertEquals("31.25,121.5", new Query<String>(CacheManager.getDefault(), key).get());
    }

    @Test
    public void aRequestStartedFromTheResultGetsItsOwnResult() throws Exception {
        Logger.init(RuntimeEnvironment.getApplication());
        // the shared client keeps the context of the test that made it: this test makes and drops its own
        java.lang.reflect.Field client = BaiduLocationManager.class.getDeclaredField("sInstance");
        client.setAccessible(true);
        // Setting the static sInstance to null by reflection forces a new client to be made with
        // this test's context.
        client.set(null, null);
        List<Integer> results = new ArrayList<>();

        LocationProvider.getInstance().startRequest(1, (location, type) -> {
            results.add(type);
            // Only the first result starts another request, so the list stops at two entries; the
            // nested request completes during the same idle.
            if (type == 1) {
                LocationProvider.getInstance().startRequest(2, (again, type2) -> results.add(type2));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // Cleared again so the next test doesn't reuse this test's client.
        client.set(null, null);
        assertEquals("[1, 2]", results.toString());
    }
}
