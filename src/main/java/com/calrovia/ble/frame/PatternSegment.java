package com.calrovia.ble.frame;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame layout: fields in order, and groups that repeat. A repeat with count -1 runs to the end
 * of the frame; a loop (startLoop) runs as many times as the field before it says.
 */
public class PatternSegment {

    /** One entry of a layout: a field, or a group of entries. */
    static class Item {
        final String name;
        final FieldType field;
        final List<Item> group;
        final int count;
        final boolean loop;

        Item(String name, FieldType field) {
            this.name = name;
            this.field = field;
            this.group = null;
            this.count = 0;
            this.loop = false;
        }

        Item(int count, boolean loop) {
            this.name = null;
            this.field = null;
            this.group = new ArrayList<Item>();
            this.count = count;
            this.loop = loop;
        }
    }

    final List<Item> items = new ArrayList<Item>();
    private Item open;

    void addField(String name, FieldType field) {
        (open != null ? open.group : items).add(new Item(name, field));
    }

    void beginRepeat(int count) {
        open = new Item(count, false);
        items.add(open);
    }

    void beginLoop() {
        open = new Item(0, true);
        items.add(open);
    }

    void endLoop() {
        open = null;
    }
}
