/*
 * Supplies an Animator.AnimatorListener from the nineoldandroids library that keeps a reference to
 * an AppTitleBar, though none of its own callbacks read it.
 */
package com.dorsario.component.views;

import com.nineoldandroids.animation.Animator;

/**
 * Implements every AnimatorListener callback as a no-op.
 */
class TitleBarPagerListenerAdapter implements Animator.AnimatorListener
{
    /**
     * Package-visible and final, so code in this package can read it after the constructor has set
     * it once.
     */
    final AppTitleBar titleBar;

    TitleBarPagerListenerAdapter( AppTitleBar titleBar )
    {
        this.titleBar = titleBar;
    }

    @Override
    public void onAnimationStart(Animator source)
    {

    }

    @Override
    public void onAnimationCancel(Animator source)
    {

    }

    @Override
    public void onAnimationRepeat(Animator source)
    {

    }

    @Override
    public void onAnimationEnd(Animator source)
    {

    }
}
