/*
 * Accepts the chosen image only when the thumbnail path contains ".jpg" or ".jpeg", checked
 * without regard to case. An accepted image puts the original path into the owner's faceImageUrl
 * and shows the preview; a rejected one shows "照片格式必须是jpg或jpeg" and clears faceImageUrl.
 */
package com.dorsario.lock.service.visitor;

import android.widget.Toast;

import com.dorsario.component.imagechooser.api.ChosenImage;

import java.io.File;

class CheckImageFormatTask implements Runnable {
    final VisitorFaceFragment owner;
    final ChosenImage chosenImage;

    CheckImageFormatTask(VisitorFaceFragment visitorFaceFragment, ChosenImage chosenImage) {
        owner=visitorFaceFragment;
        this.chosenImage = chosenImage;
    }

    @Override
    public void run() {
        // The test is a substring match on the thumbnail name, while the stored path is the
        // original file's.
        if (chosenImage.getFileThumbnail().toLowerCase().contains(".jpg") || chosenImage.getFileThumbnail().toLowerCase().contains(".jpeg")) {

            owner.faceImageUrl = chosenImage.getFilePathOriginal();
            owner.showFacePreview(new File(owner.faceImageUrl));
        }else{
            Toast.makeText(owner.getContext(),"照片格式必须是jpg或jpeg",Toast.LENGTH_LONG).show();

            // Cleared so a previously accepted path does not survive a rejected choice.
            owner.faceImageUrl=null;
        }
    }
}
