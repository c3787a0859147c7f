/*
 * Robolectric test of a linked picker with three wheels, where a data provider builds each later
 * wheel's items from an item already picked. It walks the shown dialog's view tree to find the
 * wheels in layout order and turns the first one. It then checks that the second and third wheels
 * were refilled from the items picked before them.
 */
package timepicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import app.picker.content.ContentView;

import com.dorsario.component.pickerview.wheel.WheelPicker;
import com.dorsario.component.pickerview.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelPickerTest {

    /**
     * Minimal content: showContent returns the label, and the test reads text back to name what
     * each wheel has selected.
     */
    static class Item extends ContentView {
        final String text;

        Item(String text) {
            this.text = text;
        }

        @Override
        public String showContent() {
            return text;
        }
    }

    /**
     * Always five items, prefix followed by 0 to 4; items("c") gives c0 to c4.
     */
    private static List<Item> items(String prefix) {
        List<Item> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) list.add(new Item(prefix + i));
        return list;
    }

    /**
     * Depth-first, children in index order, so out lists wheels in layout order; the children of a
     * WheelView are not searched.
     */
    private static void wheels(View view, List<WheelView> out) {
        if (view instanceof WheelView) out.add((WheelView) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void eachLinkedWheelFollowsTheItemPickedBeforeIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelPicker<Item> picker = WheelPicker.<Item>build(activity)
                .setItems(items("c"), items("d"), items("e"))
                .setDataProvider(picked -> items(picked.get(0).text + "-"));
        picker.show();
        List<WheelView> wheels = new ArrayList<>();
        // The search starts from the dialog window's decor view after show(), so index 0 is the
        // first wheel in the layout.
        wheels(picker.getDialog().getWindow().getDecorView(), wheels);

        wheels.get(0).setCurrentItem(3);

        List<String> shown = new ArrayList<>();
        for (Item item : picker.getSelectedItems()) shown.add(item.text);
        // c3 on the first wheel makes the second wheel hold c3-0 to c3-4, selected at its first
        // item, and c3-0 in turn gives the third wheel c3-0-0.
        assertEquals("[c3, c3-0, c3-0-0]", shown.toString());
    }
}
