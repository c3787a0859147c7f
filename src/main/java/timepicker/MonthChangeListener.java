/*
 * Ignores the wheel and both positions and only calls changeMonth on its TimeWheels, which must
 * read the current selections itself.
 */
package timepicker;

import com.dorsario.component.pickerview.wheel.OnWheelChangedListener;
import com.dorsario.component.pickerview.wheel.WheelView;

class MonthChangeListener implements OnWheelChangedListener {

    final TimeWheels timeWheels;

    MonthChangeListener(TimeWheels timeWheels) {
        this.timeWheels = timeWheels;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        timeWheels.changeMonth();
    }
}
