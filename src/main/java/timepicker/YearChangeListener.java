/*
 * Ignores the wheel and both positions and only calls changeYear on its TimeWheels, which must
 * read the current selections itself.
 */
package timepicker;

import com.dorsario.component.pickerview.wheel.OnWheelChangedListener;
import com.dorsario.component.pickerview.wheel.WheelView;

class YearChangeListener implements OnWheelChangedListener {

    final TimeWheels timeWheels;

    YearChangeListener(TimeWheels timeWheels) {
        this.timeWheels = timeWheels;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        timeWheels.changeYear();
    }
}
