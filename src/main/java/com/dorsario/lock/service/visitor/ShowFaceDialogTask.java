/*
 * Shows a MessageDialog built from dialog_visitor_face. Its OK button dismisses the dialog, calls
 * setFaceResult on the owner and then finishes the owner's activity, in that order.
 */
package com.dorsario.lock.service.visitor;

import com.dorsario.lock.key.dialog.MessageDialog;
import com.dorsario.tjjrj.R;

class ShowFaceDialogTask  implements Runnable{
    final VisitorFaceFragment owner;

    ShowFaceDialogTask(VisitorFaceFragment visitorFaceFragment) {
        owner=visitorFaceFragment;
    }

    @Override
    public void run() {
        MessageDialog dialog = new MessageDialog(owner.getContext());
        dialog.setContentView(R.layout.dialog_visitor_face);
        dialog.findViewById(R.id.btn_ok).setOnClickListener((v)->{
            dialog.dismiss();
            owner.setFaceResult();
            owner.getActivity().finish();
        });
        dialog.show();
    }
}
