/*
 * Asks for confirmation before a car is deleted from the my-car list. Each tap builds and shows a
 * new CommonDialog whose OK button dismisses it and runs DeleteCarConfirmListener, and whose
 * cancel button runs CancelDeleteClickListener. Both get this listener, which carries the adapter
 * and the car to delete.
 */
package com.dorsario.lock.park;

import android.view.View;

import app.dialog.CommonDialog;

import com.dorsario.lock.park.bean.CarBean;
import com.dorsario.tjjrj.R;

class DeleteCarDialogClickListener implements View.OnClickListener {
    final MyCarFragment.CarAdapter adapter;
    final CarBean car;

    DeleteCarDialogClickListener(MyCarFragment.CarAdapter adapter, CarBean car) {
        this.adapter = adapter;
        this.car = car;
    }
    @Override
    public void onClick(View v) {

        final CommonDialog dialog = new CommonDialog(adapter.fragment.getContext());
        dialog.setTitle(R.string.my_alert);
        dialog.setMessage(adapter.fragment.getString(R.string.you_want_to_remove_the_license_plate));
        dialog.setOkButtonDismissing(0, new DeleteCarConfirmListener(this));
        dialog.setCancelButton(0, new CancelDeleteClickListener(this));
        dialog.show();
    }
}
