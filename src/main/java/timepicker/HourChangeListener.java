/*
 * Ignores the wheel and both positions and only calls changeHour on its TimeWheels, which must
 * read the current selections itself.
 */
package timepicker;

import com.dorsario.component.pickerview.wheel.OnWheelChangedListener;
import com.dorsario.component.pickerview.wheel.WheelView;

class HourChangeListener implements OnWheelChangedListener {

    final TimeWheels timeWheels;

    HourChangeListener(TimeWheels timeWheels) {
        this.timeWheels = timeWheels;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        timeWheels.changeHour();
    }
}
