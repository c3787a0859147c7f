/*
 * A clickable text span in BindBankCardFragment that opens RPWebViewActivity with the webview_from
 * extra set to 1008. It draws its text in the button blue color with no underline.
 */
package com.easemob.redpacketui.ui.dialog;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.strings.RedPacketColors;

import com.easemob.redpacketui.ui.activity.RPWebViewActivity;

class AgreementSpan extends ClickableSpan {
	final BindBankCardFragment owner;
	
	AgreementSpan (BindBankCardFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(owner.context, RPWebViewActivity.class);
		intent.putExtra("webview_from", 1008);
		owner.startActivity(intent);
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		// The superclass sets the default link color and underline first; both are overridden
		// right after.
		super.updateDrawState(ds);
		ds.setColor(ContextCompat.getColor(owner.context, RedPacketColors.rp_button_blue));
		ds.setUnderlineText(false);//去掉下划线
	}
}
