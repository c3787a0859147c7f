package com.dorsario.lock.pass;

import android.graphics.Color;

import com.dorsario.lock.community.common.util.DensityUtils;
import com.dorsario.lock.pass.domain.SectionItemDecoration;

class LayoutParamsProvider extends SectionItemDecoration {
    final ProjectSelectDialog owner;

    LayoutParamsProvider(ProjectSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public SectionItemDecoration.DecorationBounds getItemDecoration(int position) {
        // Every item gets the same transparent 20 dp bottom gap, whatever its position.
        SectionItemDecoration.ColorDecoration decoration = new SectionItemDecoration.ColorDecoration();
        decoration.bottom = DensityUtils.dip2px(owner.context, 20);
        decoration.color = Color.TRANSPARENT;
        return decoration;
    }
}
