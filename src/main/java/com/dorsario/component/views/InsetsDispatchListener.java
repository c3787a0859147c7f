package com.dorsario.component.views;

import android.graphics.Rect;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

/**
 * Applies the insets to the pager, then gives every child the same insets, so siblings cannot
 * consume insets from one another.
 */
class InsetsDispatchListener implements OnApplyWindowInsetsListener
{
    final Custom3DViewPager pager;
    private final Rect mTempRect;

    InsetsDispatchListener( Custom3DViewPager pager )
    {
        this.pager = pager;
        // A single rect is reused on every call instead of being allocated per dispatch.
        mTempRect = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets( View v, WindowInsetsCompat originalInsets )
    {
        // First apply the insets locally...
        WindowInsetsCompat insets = ViewCompat.onApplyWindowInsets( v, originalInsets );
        // Then check whether they have already been consumed
        if ( insets.isConsumed() )
        {
            return insets;
        }

        mTempRect.left = insets.getSystemWindowInsetLeft();
        mTempRect.top = insets.getSystemWindowInsetTop();
        mTempRect.right = insets.getSystemWindowInsetRight();
        mTempRect.bottom = insets.getSystemWindowInsetBottom();

        // We handled the view pager, now we dispatch the insets to the view pager's children.
        final int childCount = pager.getChildCount();
        for ( int i = 0; i < childCount; i++ )
        {
            // Each child gets the pager's insets, not what earlier children left.
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets( pager.getChildAt( i ), insets );
            // Now keep track of any consumed by tracking each dimension's min value
            mTempRect.left = Math.min( childInsets.getSystemWindowInsetLeft(), mTempRect.left );
            mTempRect.top = Math.min( childInsets.getSystemWindowInsetTop(), mTempRect.top );
            mTempRect.right = Math.min( childInsets.getSystemWindowInsetRight(), mTempRect.right );
            mTempRect.bottom = Math.min( childInsets.getSystemWindowInsetBottom(), mTempRect.bottom );
        }
        // Now return a new WindowInsets, using the consumed window insets
        return insets.replaceSystemWindowInsets( mTempRect.left, mTempRect.top, mTempRect.right, mTempRect.bottom );
    }
    
}
