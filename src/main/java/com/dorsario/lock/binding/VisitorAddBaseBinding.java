/*
 * Abstract holder for the views of a visitor-adding form: three radio buttons with their row
 * layouts, visitor name, area and ID-card inputs, a share section with a contact entry and a
 * recycler, a QR area with its image and hints, code and key texts, a submit button and a
 * ScrollViewExt root. The constructor forwards the component, root and observed-field count to
 * ViewDataBinding, then stores each of the thirty-four passed views in a public final field.
 * Subclasses must implement setClickListener, with mClickListener as the protected slot for that
 * listener.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.component.views.ClearableEditText;
import com.dorsario.lock.service.view.MoreTextView;
import com.dorsario.lock.service.view.ScrollViewExt;

/**
 * Public fields let callers reach every view straight from the binding, without a lookup by id.
 */
public abstract class VisitorAddBaseBinding extends ViewDataBinding {
    // views
    @NonNull
    public final RadioButton radioFirst;
    @NonNull
    public final RadioButton radioSecond;
    @NonNull
    public final RadioButton radioThird;
    @NonNull
    public final ClearableEditText idCardNumberEdit;
    @NonNull
    public final FrameLayout topFrameLayout;
    @NonNull
    public final FrameLayout bottomFrameLayout;
    @NonNull
    public final ImageView qrImage;
    @NonNull
    public final RelativeLayout firstRowLayout;
    @NonNull
    public final RelativeLayout secondRowLayout;
    @NonNull
    public final RelativeLayout thirdRowLayout;
    @NonNull
    public final LinearLayout visitContentLayout;
    @NonNull
    public final LinearLayout shareLayout;
    @NonNull
    public final RecyclerView shareRecycler;
    @NonNull
    public final ClearableEditText shareContactEdit;
    @NonNull
    public final ImageView contactPickIcon;
    @NonNull
    public final TextView visitorLabel;
    @NonNull
    public final TextView codeText;
    @NonNull
    public final TextView actionText;
    @NonNull
    public final TextView foreverText;
    @NonNull
    public final TextView identifyText;
    @NonNull
    public final TextView keyTitleText;
    @NonNull
    public final TextView qrHintText;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView pwdTitleText;
    @NonNull
    public final Button submitButton;
    @NonNull
    public final TextView contactReceiverText;
    @NonNull
    public final MoreTextView visitorAreaText;
    @NonNull
    public final EditText idCardAlwaysEdit;
    @NonNull
    public final TextView idCardAlwaysLabel;
    @NonNull
    public final LinearLayout cardLayout;
    @NonNull
    public final RelativeLayout qrLayout;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final EditText visitorName;
    /**
     * The root itself is one of the public views here, whereas the other concrete bindings in this
     * package keep their root in a private field.
     */
    @NonNull
    public final ScrollViewExt rootScrollView;
    // variables
    @Nullable
    protected OnClickListener mClickListener;
    
    
    // ============================================================================================
    // ====================================== Constructor =========================================
    // ============================================================================================
    protected VisitorAddBaseBinding(Object bindingComponent, View root, int localFieldCount,
            RadioButton radioFirst, RadioButton radioSecond, RadioButton radioThird,
            ClearableEditText idCardNumberEdit, FrameLayout topFrameLayout,
            FrameLayout bottomFrameLayout, ImageView qrImage, RelativeLayout firstRowLayout,
            RelativeLayout secondRowLayout, RelativeLayout thirdRowLayout,
            LinearLayout visitContentLayout, LinearLayout shareLayout, RecyclerView shareRecycler,
            ClearableEditText shareContactEdit, ImageView contactPickIcon, TextView visitorLabel,
            TextView codeText, TextView actionText, TextView foreverText, TextView identifyText,
            TextView keyTitleText, TextView qrHintText, TextView tvTitle, TextView pwdTitleText,
            Button submitButton, TextView contactReceiverText, MoreTextView visitorAreaText,
            EditText idCardAlwaysEdit, TextView idCardAlwaysLabel, LinearLayout cardLayout,
            RelativeLayout qrLayout, LinearLayout bottomLayout, EditText visitorName,
            ScrollViewExt rootScrollView) {
        // Only stores references; tag clearing, listener wiring and the first rebind are left to
        // the subclass constructor.
        super(bindingComponent, root, localFieldCount);
        // Assignment follows the parameter order, which a subclass must match by position; many
        // parameters share a type such as TextView or RelativeLayout, so a swapped argument still
        // compiles and binds the wrong view.
        this.radioFirst = radioFirst;
        this.radioSecond = radioSecond;
        this.radioThird = radioThird;
        this.idCardNumberEdit = idCardNumberEdit;
        this.topFrameLayout = topFrameLayout;
        this.bottomFrameLayout = bottomFrameLayout;
        this.qrImage = qrImage;
        this.firstRowLayout = firstRowLayout;
        this.secondRowLayout = secondRowLayout;
        this.thirdRowLayout = thirdRowLayout;
        this.visitContentLayout = visitContentLayout;
        this.shareLayout = shareLayout;
        this.shareRecycler = shareRecycler;
        this.shareContactEdit = shareContactEdit;
        this.contactPickIcon = contactPickIcon;
        this.visitorLabel = visitorLabel;
        this.codeText = codeText;
        this.actionText = actionText;
        this.foreverText = foreverText;
        this.identifyText = identifyText;
        this.keyTitleText = keyTitleText;
        this.qrHintText = qrHintText;
        this.tvTitle = tvTitle;
        this.pwdTitleText = pwdTitleText;
        this.submitButton = submitButton;
        this.contactReceiverText = contactReceiverText;
        this.visitorAreaText = visitorAreaText;
        this.idCardAlwaysEdit = idCardAlwaysEdit;
        this.idCardAlwaysLabel = idCardAlwaysLabel;
        this.cardLayout = cardLayout;
        this.qrLayout = qrLayout;
        this.bottomLayout = bottomLayout;
        this.visitorName = visitorName;
        this.rootScrollView = rootScrollView;
    }
    
    // ============================================================================================
    // ===================================== Generated Methods ====================================
    // ============================================================================================
    public abstract void setClickListener(@Nullable OnClickListener clickListener);
    
}
