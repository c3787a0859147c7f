/*
 * Drives the second half of the title reveal. While the first animation runs, only the source
 * layout is visible. When it ends, the target layout is placed at its captured position, given the
 * new title and description, then slid up 15 dp while fading in over one second.
 */
package com.dorsario.lock.bracelet.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.ui.helper.DensityUtil;

class RevealAnimatorListener implements Animator.AnimatorListener {
    final String titleText;
    final String subtitleText;
    final BraceletSearchFragment fragment;

    RevealAnimatorListener(BraceletSearchFragment fragment, String titleText,String subtitleText){
        this.fragment=fragment;
        this.titleText=titleText;
        this.subtitleText=subtitleText;
    }
    @Override
    public void onAnimationStart(Animator animation) {
        fragment.fromLayout.setVisibility(View.VISIBLE);
        fragment.toLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.toLayout.setX(fragment.toX);
        fragment.toLayout.setY(fragment.toY);
        float endY = 0;
        // endY is an absolute translationY of minus 15 dp in pixels, so the slide ends 15 dp above
        // the layout's set position.
        endY -= DensityUtil.dip2px(fragment.getActivity(),15);
        fragment.toTitle.setText(titleText);
        fragment.toDesc.setText(subtitleText);
        fragment.fromTitle.setText(titleText);
        fragment.fromTitle.setText(subtitleText);
        // 创建Y轴平移动画
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(fragment.toLayout, "translationY", endY);
        // 创建透明度渐变动画
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(fragment.toLayout, "alpha", 0f, 1f);
        // 创建动画集合
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translateAnimator).with(alphaAnimator);
        animatorSet.setDuration(1000); // 设置动画持续时间为1秒
        // 设置插值器
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // 添加动画监听器，结束时将起点View放回原位
        translateAnimator.addListener(new RevealResetAnimatorListener(this));
        // 启动动画
        animatorSet.start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
