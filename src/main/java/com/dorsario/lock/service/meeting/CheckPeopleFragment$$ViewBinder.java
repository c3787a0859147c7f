/*
 * Binds the people count TextView of CheckPeopleFragment by resource id when the view is created,
 * and unbind clears the field again.
 */
package com.dorsario.lock.service.meeting;

import android.view.View;

import butterknife.ButterKnife;

import com.dorsario.tjjrj.R;

public class CheckPeopleFragment$$ViewBinder<T extends CheckPeopleFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_people_count, "field 'mTvPeopleCount'");
        target.mTvPeopleCount = finder.castView(view, R.id.tv_people_count, "field 'mTvPeopleCount'");
    }

    @Override
    public void unbind(T target) {
        target.mTvPeopleCount = null;
    }
}
