package com.dorsario.lock.nfclibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorsario.lock.nfclibrary.controller.NfcController;
import com.dorsario.standin.nfc.StandInNfcReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardEmulateServiceTest {

    static final byte[] MAC = {(byte) 0x8C, (byte) 0xDE, 0x52, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3};

    private final List<String> askedFor = new ArrayList<>();
    private final List<ConciseNfcKey> results = new ArrayList<>();

    private boolean tap(String password) {
        ConciseNfcKey key = new ConciseNfcKey();
        key.id = "k1";
        key.password = password;
        key.index = "000007";
        key.uuid = "1F00000000000000003ABC123";
        key.isShow = 1;
        NfcController.getInstance().setListeners((chipId, previous) -> {
            askedFor.add(chipId);
            // one key for this lock; asked again after it was rejected, there is no other
            return previous == key ? null : key;
        }, (nfcKey, needReport) -> results.add(nfcKey));
        CardEmulateService service = Robolectric.buildService(CardEmulateService.class).create().get();
        StandInNfcReader reader = new StandInNfcReader(MAC, "12345678", "ABC123", "07");
        boolean opened = reader.tap(apdu -> service.processCommandApdu(apdu, null));
        service.onDeactivated(0);
        return opened;
    }

    @Test
    public void keyExchangeOpensTheDoor() {
        assertTrue(tap("12345678"));
        assertEquals("8C:DE:52:A1:B2:C3", askedFor.get(0));
        assertTrue(results.get(0).openDoorSuccess);
    }

    @Test
    public void wrongPasswordIsReportedAsAFailedOpen() {
        assertFalse(tap("87654321"));
        assertFalse(results.get(0).openDoorSuccess);
    }
}
