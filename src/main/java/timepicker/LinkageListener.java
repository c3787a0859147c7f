/*
 * When one wheel moves, refills each wheel after it, left to right, with what the picker's linkage
 * provider returns for the selection on the wheel just before it.
 */
package timepicker;

import app.common.picker.timepicker.adapter.ArrayWheelAdapter;
import app.picker.content.ContentView;

import com.dorsario.component.pickerview.wheel.OnWheelChangedListener;
import com.dorsario.component.pickerview.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

class LinkageListener implements OnWheelChangedListener {

    final WheelPicker wheelPicker;
    final List items;

    LinkageListener(WheelPicker wheelPicker, List items) {
        this.wheelPicker = wheelPicker;
        this.items = items;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // With a single wheel this returns without changes.
        int index = wheelPicker.wheelViews.indexOf(wheel);
        if (index == wheelPicker.wheelViews.size() - 1) {
            return; // last wheel, nothing linked after it
        }
        // Because refills run in order, wheel next reads wheel next-1 after that wheel got its new
        // items; with three wheels, moving the first refills the second from the first's pick,
        // then the third from the second's.
        for (int next = index + 1; next < wheelPicker.wheelViews.size(); next++) {
            // Without a provider the loop runs but changes nothing.
            if (wheelPicker.linkage != null) {
                WheelView view = (WheelView) wheelPicker.wheelViews.get(next);
                Object[] array = ((ArrayWheelAdapter) view.getViewAdapter()).getItems();
                List<ContentView> all = new ArrayList<>();
                for (Object o : array) all.add((ContentView) o);
                // The provider gets the item selected on the wheel before this one.
                List list = wheelPicker.linkage.getLinkedItems(wheelPicker.getSelectedItems().subList(next - 1, next));
                // A null list stops the cascade, leaving this wheel and the later ones unchanged.
                if (list == null) return;
                view.setViewAdapter(new ArrayWheelAdapter<>(wheelPicker.mContext, list.toArray()));
            }
        }
    }
}
