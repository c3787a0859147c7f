/*
 * Abstract holder for a visitor list item's views: cancel, recall, send and state buttons,
 * invitation and meeting frames, a photo and a time icon, a recall section with reason and
 * content, and name, project, time and visitor-type texts. The constructor forwards the component,
 * root and observed-field count to ViewDataBinding and stores each of the seventeen views in a
 * public final field. Subclasses implement setVisitorItem, with visitorItem as the protected slot
 * for the bound VistorItem.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.lock.service.visitor.bean.VistorItem;

/**
 * Public fields let callers reach each view straight from the binding.
 */
public abstract class VisitorItemBaseBinding extends ViewDataBinding {
    // views
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final Button recallButton;
    @NonNull
    public final Button sendButton;
    @NonNull
    public final Button stateButton;
    @NonNull
    public final FrameLayout invitationBtnLayout;
    @NonNull
    public final FrameLayout invitationFinishLayout;
    @NonNull
    public final FrameLayout meetingItemLayout;
    @NonNull
    public final ImageView timeIcon;
    @NonNull
    public final ImageView photoImage;
    @NonNull
    public final RelativeLayout recallLayout;
    @NonNull
    public final LinearLayout topLayout;
    @NonNull
    public final EditText contentEdit;
    @NonNull
    public final TextView reasonText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView projectText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView visitorTypeText;
    // variables
    @Nullable
    protected VistorItem visitorItem;
    
    
    // ============================================================================================
    // ====================================== Constructor =========================================
    // ============================================================================================
    protected VisitorItemBaseBinding(Object bindingComponent, View root, int localFieldCount,
            Button cancelButton, Button recallButton, Button sendButton, Button stateButton,
            FrameLayout invitationBtnLayout, FrameLayout invitationFinishLayout,
            FrameLayout meetingItemLayout, ImageView timeIcon, ImageView photoImage,
            RelativeLayout recallLayout, LinearLayout topLayout, EditText contentEdit,
            TextView reasonText, TextView nameText, TextView projectText, TextView timeText,
            TextView visitorTypeText) {
        // Stores references only; clearing tags, filling texts and the first rebind happen in the
        // subclass constructor and its binding pass.
        super(bindingComponent, root, localFieldCount);
        // Four Button parameters and several TextViews share types, so a subclass must pass them
        // in exactly this order or views land under the wrong names.
        this.cancelButton = cancelButton;
        this.recallButton = recallButton;
        this.sendButton = sendButton;
        this.stateButton = stateButton;
        this.invitationBtnLayout = invitationBtnLayout;
        this.invitationFinishLayout = invitationFinishLayout;
        this.meetingItemLayout = meetingItemLayout;
        this.timeIcon = timeIcon;
        this.photoImage = photoImage;
        this.recallLayout = recallLayout;
        this.topLayout = topLayout;
        this.contentEdit = contentEdit;
        this.reasonText = reasonText;
        this.nameText = nameText;
        this.projectText = projectText;
        this.timeText = timeText;
        this.visitorTypeText = visitorTypeText;
    }
    
    // ============================================================================================
    // ===================================== Generated Methods ====================================
    // ============================================================================================
    public abstract void setVisitorItem(@Nullable VistorItem visitorItem);
    
}
