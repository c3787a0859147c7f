/*
 * Fills PeopleDetailFragment's annotated view fields from an inflated view and releases them
 * again. bind() looks up each id through the ButterKnife Finder and casts the view into the
 * matching field. It fails, naming the quoted field, if a view is absent. unbind() nulls the same
 * nine fields. Ids and field names here must stay in step with the @Bind declarations in
 * PeopleDetailFragment.
 */
package com.dorsario.lock.service.meeting;

import android.view.View;

import butterknife.ButterKnife;

import com.dorsario.tjjrj.R;

public class PeopleDetailFragment$$ViewBinder<T extends PeopleDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The target fields are package-private, so this class, which is in the same package, can assign
   * them directly.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_company_name, "field 'mTvCompanyName'");
    target.mTvCompanyName = finder.castView(view, R.id.tv_company_name, "field 'mTvCompanyName'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar'");
    target.mIvAvatar = finder.castView(view, R.id.iv_avatar, "field 'mIvAvatar'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
    target.mTvPhone = finder.castView(view, R.id.tv_phone, "field 'mTvPhone'");
    view = finder.findRequiredView(source, R.id.ll_people_email_layout, "field 'mLlEmialLayout'");
    target.mLlEmialLayout = finder.castView(view, R.id.ll_people_email_layout, "field 'mLlEmialLayout'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'mTvEmail'");
    target.mTvEmail = finder.castView(view, R.id.tv_email, "field 'mTvEmail'");
    view = finder.findRequiredView(source, R.id.tv_department, "field 'mTvDepartment'");
    target.mTvDepartment = finder.castView(view, R.id.tv_department, "field 'mTvDepartment'");
    view = finder.findRequiredView(source, R.id.tv_position, "field 'mTvPosition'");
    target.mTvPosition = finder.castView(view, R.id.tv_position, "field 'mTvPosition'");
    view = finder.findRequiredView(source, R.id.tv_company_place, "field 'mTvCompanyPlace'");
    target.mTvCompanyPlace = finder.castView(view, R.id.tv_company_place, "field 'mTvCompanyPlace'");
  }

  /**
   * Nulls the references so the fragment no longer holds the dialog's views; the target must be
   * bound again before these fields are used.
   */
  @Override public void unbind(T target) {
    target.mTvName = null;
    target.mTvCompanyName = null;
    target.mIvAvatar = null;
    target.mTvPhone = null;
    target.mLlEmialLayout = null;
    target.mTvEmail = null;
    target.mTvDepartment = null;
    target.mTvPosition = null;
    target.mTvCompanyPlace = null;
  }
}
