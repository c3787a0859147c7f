/*
 * Checks that ExcelLayout accepts an expandable list adapter; the test passes as long as
 * construction and setAdapter throw nothing.
 */
package com.dorsario.component.views;

import android.app.Application;
import android.widget.SimpleExpandableListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExcelLayoutTest {

    @Test
    public void anExpandableAdapterIsTakenWithoutACrash() {
        ExcelLayout layout = new ExcelLayout(RuntimeEnvironment.getApplication());
        // Empty group and child lists and empty from/to mappings give an adapter with no rows.
        layout.setAdapter(new SimpleExpandableListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(),
                android.R.layout.simple_expandable_list_item_1, new String[0], new int[0], new ArrayList<>(),
                android.R.layout.simple_list_item_1, new String[0], new int[0]));
    }
}
