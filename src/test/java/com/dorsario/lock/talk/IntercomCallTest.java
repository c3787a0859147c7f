package com.dorsario.lock.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dnake.v700.talk;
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
    public void doorStationCallRingsIsAnsweredAndHungUp() {
        talk.doorCalls("unit-2-door", "10.0.0.8");

        assertEquals(TalkEvent.TalkStatus.SHOW, events.get(0).status);
        assertEquals("10.0.0.8", events.get(0).ip);
        assertEquals("unit-2-door", talk.mSipHost);
        assertEquals(0, talk.talk_mode);
        assertTrue(AppContextHelper.isVideoCalling);

        // SmarthomeService marks the call ringing; the call screen answers it.
        talk.mStatus = talk.sRinging;
        talk.request("/talk/start", null);
        assertEquals(TalkEvent.TalkStatus.PLAY, events.get(1).status);
        assertEquals(talk.sTalking, talk.mStatus);

        talk.doorHangsUp();
        assertEquals(TalkEvent.TalkStatus.STOP, events.get(2).status);
        assertTrue(!AppContextHelper.isVideoCalling);
    }

    @Test
    public void sipRegistrationResultIsReported() {
        talk.setConfig(null, "", "", "");
        assertEquals(TalkEvent.TalkStatus.REGISTER_FAIL, events.get(0).status);
        assertTrue(!AppContextHelper.isSipConnection());
    }

    @Test
    public void eventsAreAcknowledgedWithResultCode() {
        String ack = dmsg_event.event("/ui/center/text", "<params><data>hello</data></params>");
        dxml dx = new dxml();
        dx.parse(ack);
        assertEquals(200, dx.getInt("/params/resultCode", 0));
    }
}
