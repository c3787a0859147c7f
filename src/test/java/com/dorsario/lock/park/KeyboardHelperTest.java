/*
 * Builds a plate input field and the app's plate keyboard view in a bare activity, attaches
 * KeyboardHelper to both and presses keys through the listener the view holds. The presses type
 * into the field, and isValidPlate is checked on the text before and after a delete.
 */
package com.dorsario.lock.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorsario.lock.park.keyboard.KeyboardHelper;
import com.dorsario.tjjrj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plate keyboard: a province key then letters type a plate, delete goes back, plates are checked. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardHelperTest {

    @Test
    public void typesProvinceThenLettersAndChecksThePlate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        EditText plate = new EditText(activity);
        TslKeyboardView keyboard = new TslKeyboardView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.keyBackground, "@drawable/boardview_key_bg").build());
        // The view gets the keyboard id and is put on screen before KeyboardHelper is constructed
        // with the activity.
        keyboard.setId(R.id.keyboard_view);
        root.addView(plate);
        root.addView(keyboard);
        activity.setContentView(root);

        KeyboardHelper helper = new KeyboardHelper(activity, plate);
        KeyboardView.OnKeyboardActionListener keys = listenerOf(keyboard);
        keys.onKey(0, null);          // 京
        keys.onKey(10, null);         // Q
        for (int digit = 0; digit < 5; digit++) {
            keys.onKey(digit, null);  // 1..5
        }
        assertEquals("京Q12345", plate.getText().toString());
        // Seven characters, a province, a letter and five digits, pass the check; the six left
        // after one delete fail, and so does a plate with no province character.
        assertTrue(helper.isValidPlate(plate.getText().toString()));

        keys.onKey(112, null);        // delete
        assertEquals("京Q1234", plate.getText().toString());
        assertFalse(helper.isValidPlate(plate.getText().toString()));
        assertFalse(helper.isValidPlate("Q123456"));
    }

    /**
     * Reads KeyboardView's private listener field by reflection so the test can send key codes as
     * the view would; a missing field fails the test with an AssertionError.
     */
    private static KeyboardView.OnKeyboardActionListener listenerOf(KeyboardView view) {
        try {
            java.lang.reflect.Field field = KeyboardView.class.getDeclaredField("mKeyboardActionListener");
            field.setAccessible(true);
            return (KeyboardView.OnKeyboardActionListener) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
