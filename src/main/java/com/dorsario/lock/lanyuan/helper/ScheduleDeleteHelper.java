/*
 * Deletes one row from a ScheduleAdapter's own item list, notifies the adapter at that index, then
 * clears the selection.
 */
package com.dorsario.lock.lanyuan.helper;

import com.dorsario.lock.lanyuan.ui.schedule.ScheduleAdapter;

public class ScheduleDeleteHelper {
    private final ScheduleAdapter adapter;

    /**
     * -1 means no row is selected; delete resets it to this.
     */
    public int selectedPosition = -1;

    public ScheduleDeleteHelper(ScheduleAdapter adapter) {
        this.adapter = adapter;
    }

    public void delete(int deletePosition) {
        this.adapter.getItems().remove(deletePosition);

        this.adapter.notifyItemRemoved(deletePosition);
        selectedPosition = -1;
    }
}
