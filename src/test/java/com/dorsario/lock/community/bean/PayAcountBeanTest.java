/*
 * Checks that PayAcountBean maps between its numeric type and the kind names of the life_pay_kind
 * string array, with Logger initialised on the Robolectric application first. Water, electricity
 * and gas each round-trip from type to name and back. Electricity is the name at index 1 with the
 * pay_electricity icon, and a name outside the array gives type 0, an empty name and icon 0.
 */
package com.dorsario.lock.community.bean;

import static org.junit.Assert.assertEquals;

import com.dorsario.lock.nfclibrary.utils.Logger;
import com.dorsario.tjjrj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Utility accounts are grouped under the kind names of life_pay_kind. */
@RunWith(RobolectricTestRunner.class)
public class PayAcountBeanTest {

    @Before
    public void setUp() {
        // Initialises Logger with the test application before any bean code runs.
        Logger.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void kindNameAndTypeRoundTrip() {
        for (int type : new int[]{PayProjectsBean.LIFE_PAY_WATER, PayProjectsBean.LIFE_PAY_ELECTRIC, PayProjectsBean.LIFE_PAY_GAS}) {
            PayAcountBean bean = new PayAcountBean();
            bean.type = type;
            // Type to name through getTypeName, then name back to a bean through getByTypeName,
            // must give the starting type.
            assertEquals(type, PayAcountBean.getByTypeName(bean.getTypeName()).type);
        }
    }

    @Test
    public void electricityIsTheSecondKind() {
        PayAcountBean bean = new PayAcountBean();
        bean.type = PayProjectsBean.LIFE_PAY_ELECTRIC;
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.life_pay_kind)[1], bean.getTypeName());
        assertEquals(R.drawable.pay_electricity, bean.getIconId());
    }

    @Test
    public void anUnknownKindKeepsNoType() {
        PayAcountBean bean = PayAcountBean.getByTypeName("Telephone");
        assertEquals(0, bean.type);
        assertEquals("", bean.getTypeName());
        assertEquals(0, bean.getIconId());
    }
}
