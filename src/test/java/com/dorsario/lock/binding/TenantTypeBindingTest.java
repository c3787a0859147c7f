/*
 * Inflates the fee row layout through data binding, then checks that the bound TennantTypeBean's
 * name is shown and that text typed into the amount field is written back into the bean's amount.
 */
package com.dorsario.lock.binding;

import static org.junit.Assert.assertEquals;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;

import com.dorsario.lock.dsq.bean.TennantTypeBean;
import com.dorsario.tjjrj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fee row of a new rental bill: the layout binds its fee type both ways. */
@RunWith(RobolectricTestRunner.class)
public class TenantTypeBindingTest {

    @Test
    public void typedAmountGoesBackIntoTheBoundFeeType() {
        TenantTypeSwipeBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.dsq_item_amount_list, null, false);
        TennantTypeBean rent = new TennantTypeBean("1", "Rent");
        binding.setTenantType(rent);
        // Data binding applies changes on a later frame; this call applies them now, so the name
        // can be read.
        binding.executePendingBindings();
        assertEquals("Rent", binding.tvName.getText().toString());

        // The two-way binding writes the new text into rent.amount as soon as it changes, with no
        // further binding pass.
        binding.etAmount.setText("1500");
        assertEquals("1500", rent.amount);
    }
}
