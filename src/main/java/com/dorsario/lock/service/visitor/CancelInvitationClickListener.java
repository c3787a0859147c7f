/*
 * Opens a dialog asking for a cancellation reason ("撤销原因"). On OK it sends rejectInvitation with
 * the item's Id and the typed text through the fragment's sendRequest. On success it shows "撤销成功",
 * hides the finish layout in this row, and refreshes the list from page 0.
 */
package com.dorsario.lock.service.visitor;

import android.view.View;
import android.widget.Toast;

import app.dialog.CommonDialog;

import com.dorsario.lock.binding.VisitorItemBaseBinding;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.visitor.bean.VistorItem;
import com.dorsario.tjjrj.R;

class CancelInvitationClickListener implements View.OnClickListener {
    final VisitorItemBinder binder;
    final VistorItem data;
    final VisitorItemBaseBinding binding;
    /**
     * Kept so the success callback can hide a view inside the same row.
     */
    final CommonViewHolder holder;

    CancelInvitationClickListener(VisitorItemBinder visitorItemBinder, VistorItem item, VisitorItemBaseBinding binding, CommonViewHolder holder) {
        super();
        binder=visitorItemBinder;
        data=item;
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        final CommonDialog cancelDialog=new CommonDialog(binder.fragment.getActivity());
        cancelDialog.setTitle("撤销原因");
        // A five-line input field; the empty hint passed next means no placeholder text appears.
        cancelDialog.getEditText().setLines(5);
        cancelDialog.showInputWithHint("");
        final VistorItem item=data;
        final VisitorItemBaseBinding binding1 = binding;

        // The reason is read when OK is pressed, not when the dialog opens, and an empty reason is
        // sent as is.
        cancelDialog.setOkButtonDismissing(R.string.ok, v1 ->

                    binder.fragment.sendRequest(ApiClient.getInstance().getRepairApi().rejectInvitation(item.Id, cancelDialog.getEditText().getText().toString()), result -> {
                        Toast.makeText(binder.fragment.getContext(), "撤销成功", Toast.LENGTH_SHORT).show();
                        holder.getView(R.id.cv_invitation_finish_layout2).setVisibility(View.GONE);
                        // Reloads from the first page so the list reflects the cancelled
                        // invitation.
                        binder.fragment.requestRefreshData(0);
                    })

        );
        cancelDialog.setCancelButton(R.string.cancel,null);
        cancelDialog.show();
    }
}
