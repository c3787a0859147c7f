package com.dorsario.lock.nfclibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.database2.KeyReportDB;
import com.dorsario.lock.key.DoorScreensTest;
import com.dorsario.lock.library.domain.DBKeyLogBean;
import com.dorsario.lock.library.report.ReportService;
import com.dorsario.standin.lock.LockRadio;
import com.dorsario.standin.lock.StandInLock;
import com.dorsario.standin.nfc.StandInNfcReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A phone paired with the stand-in lock opens it by NFC through the app's own key lookup and open log. */
@RunWith(RobolectricTestRunner.class)
public class CardEmulateServiceTest {

    static final String MAC = "8C:DE:52:A1:B2:C3"; // the lock DoorScreensTest.pairScreen finds
    /**
     * The address in MAC as six bytes, the form the reader takes.
     */
    static final byte[] MAC_BYTES = {(byte) 0x8C, (byte) 0xDE, 0x52, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3};

    Context context;
    StandInLock.Phone phone;

    @Before
    public void setUp() throws Exception {
        // Clears the database singleton held in a static field so that a store built in an earlier
        // test is not reused.
        java.lang.reflect.Field db = com.dorsario.lock.database.LockDatabase.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        db.set(null, null);
        context = RuntimeEnvironment.getApplication();
        StandInLock lock = new StandInLock(MAC, "TSL_8CDE52A1B2C3", "123456");
        LockRadio.install(context, lock);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity pair = DoorScreensTest.pairScreen(host);
        DoorScreensTest.pair(pair, "123456");
        assertTrue(SignedIn.waitFor(() -> Shadows.shadowOf(pair).peekNextStartedActivity() != null));
        phone = lock.phones.get(0);
    }

    /** The lock's reader, knowing the paired phone's secret (or another), taps the phone. */
    private boolean tap(String password) {
        CardEmulateService service = Robolectric.buildService(CardEmulateService.class).create().get();
        // The chip id is the last six characters of the phone's uuid, and the phone index is
        // padded to two digits, so index 3 becomes "03".
        String chipId = phone.uuid.substring(phone.uuid.length() - 6);
        StandInNfcReader reader = new StandInNfcReader(MAC_BYTES, password, chipId, String.format("%02d", phone.index));
        boolean opened = reader.tap(apdu -> service.processCommandApdu(apdu, null));
        // Ends the NFC session on the service after the exchange; every tap builds a new service.
        service.onDeactivated(0);
        return opened;
    }

    /** Runs the report service on the records queued so far; the result code of the latest NFC open's, or null. */
    private Integer loggedResult() {
        // Drains every started service, running only the ReportService ones synchronously, so
        // their records are in the database before it is read.
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (ReportService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildIntentService(ReportService.class, i).handleIntent();
            }
        }
        // Looks at no more than ten recent records and returns the result of the first whose data
        // names the NFC protocol; null means none did.
        for (DBKeyLogBean record : KeyReportDB.getInstance(context).getRecentRecords(10)) {
            if (record.data.contains("\"Protocol\":\"NFC\"")) {
                return record.result;
            }
        }
        return null;
    }

    @Test
    public void keyExchangeOpensTheDoor() {
        assertTrue(tap(phone.secret));
        assertEquals(Integer.valueOf(2003), loggedResult());
    }

    @Test
    public void wrongPasswordIsReportedAsAFailedOpen() {
        // Reversing the paired secret gives a password the phone was not paired with, so the
        // exchange fails, yet a failed open is still logged.
        assertFalse(tap(new StringBuilder(phone.secret).reverse().toString()));
        assertEquals(Integer.valueOf(4001), loggedResult());
    }
}
