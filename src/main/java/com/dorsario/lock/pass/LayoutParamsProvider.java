/*
 * Spaces items in the project selection dialog's list with a transparent 20dp gap below each one.
 */
package com.dorsario.lock.pass;

import android.graphics.Color;

import app.ui.helper.DensityUtil;
import com.dorsario.lock.pass.domain.SectionItemDecoration;

class LayoutParamsProvider extends SectionItemDecoration {
    final ProjectSelectDialog owner;

    LayoutParamsProvider(ProjectSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public SectionItemDecoration.DecorationBounds getItemDecoration(int position) {
        // The same decoration is returned for every position, so no item is treated differently.
        SectionItemDecoration.ColorDecoration decoration = new SectionItemDecoration.ColorDecoration();
        decoration.bottom = DensityUtil.dip2px(owner.context, 20);
        decoration.color = Color.TRANSPARENT;
        return decoration;
    }
}
