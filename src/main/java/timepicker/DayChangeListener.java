/*
 * Ignores the wheel and both positions and only calls changeDay on its TimeWheels, which must read
 * the current selections itself.
 */
package timepicker;

import com.dorsario.component.pickerview.wheel.OnWheelChangedListener;
import com.dorsario.component.pickerview.wheel.WheelView;

class DayChangeListener implements OnWheelChangedListener {

    final TimeWheels timeWheels;

    DayChangeListener(TimeWheels timeWheels) {
        this.timeWheels = timeWheels;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        timeWheels.changeDay();
    }
}
