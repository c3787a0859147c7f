/*
 * ButterKnife binder that looks up the required tv_people_count view in source, stores it in the
 * target's mTvPeopleCount, and clears that field again on unbind.
 */
package com.dorsario.lock.service.meeting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsario.tjjrj.R;

public class MeetingNumbersFragment$$ViewBinder<T extends MeetingNumbersFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mTvPeopleCount = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_people_count, "field 'mTvPeopleCount'"), R.id.tv_people_count,
                "field 'mTvPeopleCount'");
    }

    @Override
    public void unbind(T target) {
        target.mTvPeopleCount = null;
    }
}
