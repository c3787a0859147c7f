/*
 * Exercises the v700 talk layer directly: a door call taken through SmarthomeService and
 * CallInActivity, a failed SIP registration, and the acknowledgement of events. Each test reads
 * the TalkEvents it triggers from the events list, in the order they were raised. setUp subscribes
 * that list to the default EventBus before it resets talk's static query result and initialises
 * talk and the event handlers. tearDown unsubscribes and exits talk, so the next test starts with
 * an empty list and freshly initialised static state.
 */
package com.dorsario.lock.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.dnake.v700.talk;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.dorsario.lock.talk.util.AppContextHelper;
import com.dorsario.lock.talk.v700.dmsg_event;
import com.dorsario.lock.talk.v700.dxml;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.event.EventBus;
import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class IntercomCallTest {

    private final List<TalkEvent> events = new ArrayList<>();
    private Subscription subscription;

    @Before
    public void setUp() {
        // Subscribing before talk.init means events raised during the test are caught, and the
        // tests' events.get(0) relies on the list being empty at this point.
        subscription = EventBus.getDefault().observe(TalkEvent.class).subscribe(events::add);
        talk.queryResult = new talk.QueryResult();
        talk.init();
        dmsg_event.setup_event();
    }

    @After
    public void tearDown() {
        subscription.unsubscribe();
        talk.exit();
    }

    @Test
    public void aDoorCallRingsOnTheCallScreenIsAnsweredAndHungUp() throws Exception {
        StandInServer server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        try {
            SignedIn.as(server, "13800000001");
            // The audio permission is granted before the call is answered, because the answered
            // call streams the microphone.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            talk.doorCalls("unit-2-door", "10.0.0.8");
            // The incoming door call's first event is SHOW.
            assertEquals(TalkEvent.TalkStatus.SHOW, events.get(0).status);
            // SmarthomeService opens the call screen once the caller's ip is the SIP server's.
            SmarthomeService service = Robolectric.buildService(SmarthomeService.class).create().get();
            service.showTalk();
            Intent ring = shadowOf(service).getNextStartedActivity();
            CallInActivity screen = Robolectric.buildActivity(CallInActivity.class, ring).setup().get();
            assertEquals(talk.sRinging, talk.mStatus);
            assertEquals(screen.getString(R.string.talk_answer),
                    ((TextView) screen.findViewById(R.id.talk_answer_text)).getText().toString());

            screen.findViewById(R.id.talk_answer).performClick();
            assertEquals(talk.sTalking, talk.mStatus);
            assertTrue(AppContextHelper.isVideoCalling);
            // The call screen's microphone streams to the door station, which keeps only what it takes.
            int sent = talk.micChunks;
            // sent is read first, so the wait covers only chunks produced after the answer; if
            // DOOR_QUEUE were 8, more than 32 new chunks would be needed.
            assertTrue(SignedIn.waitFor(() -> talk.micChunks > sent + 4 * talk.DOOR_QUEUE));
            int queued = 0;
            synchronized (talk.class) { // the microphone waits while the door's queue is read
                // Draining the queue counts what the door holds; doorHears returns null once it is
                // empty.
                while (talk.doorHears() != null) {
                    queued++;
                }
            }
            // At least one chunk must have arrived, and never more than DOOR_QUEUE, even though
            // the microphone produced over four times that many.
            assertTrue(queued + " chunks queued", queued > 0 && queued <= talk.DOOR_QUEUE);
            // Hanging up finishes the screen and returns talk to idle.
            screen.findViewById(R.id.talk_close).performClick();
            assertTrue(screen.isFinishing());
            assertEquals(talk.sIdle, talk.mStatus);
        } finally {
            ServerHosts.setOverride(null);
            server.stop();
        }
    }

    @Test
    public void sipRegistrationResultIsReported() {
        // A null value and empty strings make registration fail, and the failure is the first
        // event reported.
        talk.setConfig(null, "", "", "");
        assertEquals(TalkEvent.TalkStatus.REGISTER_FAIL, events.get(0).status);
        assertTrue(!AppContextHelper.isSipConnection());
    }

    @Test
    public void eventsAreAcknowledgedWithResultCode() {
        String ack = dmsg_event.event("/ui/center/text", "<params><data>hello</data></params>");
        dxml dx = new dxml();
        dx.parse(ack);
        // The default 0 makes a missing resultCode fail the assertion rather than throw.
        assertEquals(200, dx.getInt("/params/resultCode", 0));
    }
}
