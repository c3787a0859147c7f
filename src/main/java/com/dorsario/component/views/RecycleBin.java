/*
 * Keeps views that have left the layout in per-type scrap piles, keyed by position, so they can be
 * reused. setViewTypeCount must run first, because it creates the piles and the shortcut to pile
 * 0. scrapActiveViews and addScrapView fill the piles, getScrapView takes views out, and
 * pruneScrapViews trims each pile to the length of activeViews. With a single view type, pile 0 is
 * used directly. Views whose type is negative are released instead of kept.
 */
package com.dorsario.component.views;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

@SuppressWarnings( "unchecked" )
public class RecycleBin
{
    private int viewTypeCount;
    private SparseArray<View>[] scrapViews;
    /**
     * activeViews and activeViewTypes are parallel arrays indexed alike, and a scrapped slot is
     * reset to null and -1.
     */
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];
    /**
     * Same object as scrapViews[0], used whenever viewTypeCount is 1.
     */
    private SparseArray<View> currentScrapViews;

    /**
     * Prefers the view scrapped at exactly this position and otherwise returns the entry with the
     * highest key, so any scrapped view gets reused. Either way the view is removed from the pile.
     * With keys {2,5,9}, position 5 returns the view at 5 and position 7 returns the view at 9. An
     * empty pile gives null.
     */
    static View retrieveFromScrap( SparseArray<View> scrapViews, int position )
    {
        int size = scrapViews.size();
        if ( size > 0 )
        {
            // See if we still have a view for this position.
            for ( int i = 0; i < size; i++ )
            {
                int fromPosition = scrapViews.keyAt( i );
                View view = scrapViews.get( fromPosition );
                if ( fromPosition == position )
                {
                    scrapViews.remove( fromPosition );
                    return view;
                }
            }
            int index = size - 1;
            View view = scrapViews.valueAt( index );
            scrapViews.remove( scrapViews.keyAt( index ) );
            return view;
        }
        else
        {
            return null;
        }
    }


    /**
     * Removes entries from the end of each pile, the highest keys first, until the pile holds no
     * more than activeViews.length views. For example, 5 scraps and 3 slots remove the entries at
     * indexes 4 and 3. A negative extras value skips the loop.
     */
    private void pruneScrapViews()
    {
        final int maxViews = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = this.scrapViews;
        for ( int i = 0; i < viewTypeCount; ++i )
        {
            final SparseArray<View> scrapPile = scrapViews[i];
            int size = scrapPile.size();
            final int extras = size - maxViews;
            // size becomes the index of the last entry and drops by one after each removal.
            size--;
            for ( int j = 0; j < extras; j++ )
            {
                scrapPile.remove( scrapPile.keyAt( size-- ) );
            }
        }
    }

    /**
     * With one type, viewType is ignored. With several types, an out-of-range type gives null.
     */
    View getScrapView( int position, int viewType )
    {
        if ( viewTypeCount == 1 )
        {
            return retrieveFromScrap( currentScrapViews, position );
        }
        if ( viewType >= 0 && viewType < scrapViews.length )
        {
            return retrieveFromScrap( scrapViews[viewType], position );
        }
        return null;
    }

    /**
     * Replaces every pile with a new empty one, so calling this again discards all scrapped views.
     */
    public void setViewTypeCount( int viewTypeCount )
    {
        if ( viewTypeCount < 1 )
        {
            throw new IllegalArgumentException( "Can't have a viewTypeCount < 1" );
        }
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for ( int i = 0; i < viewTypeCount; i++ )
        {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        currentScrapViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }

    /**
     * Moves each non-null active view into the pile for its type, keyed by its slot index, walking
     * from the last slot down, and then prunes.
     */
    void scrapActiveViews()
    {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;
        SparseArray<View> scrapViews = currentScrapViews;

        for ( int i = activeViews.length - 1; i >= 0; --i )
        {
            final View victim = activeViews[i];
            //这个View不为空，在布局中
            if ( victim != null )
            {
                final int whichScrap = activeViewTypes[i];

                activeViews[i] = null;
                // The slot is cleared even when the type is not recycled, so such views are simply
                // released.
                activeViewTypes[i] = -1;

                if ( !shouldRecycleViewType( whichScrap ) )
                {
                    continue;
                }

                // With a single type, scrapViews keeps pointing at the pile 0 shortcut.
                if ( multipleScraps )
                {
                    scrapViews = this.scrapViews[whichScrap];
                }
                // The key is the slot index i, which later position lookups match against.
                scrapViews.put( i, victim );

                if ( Build.VERSION.SDK_INT >= 14 )
                {
                    // This method only exists from API 14, and clearing it drops any delegate set
                    // while the view was in use.
                    victim.setAccessibilityDelegate( null );
                }
            }
        }

        //移除多余的View
        pruneScrapViews();
    }

    /**
     * Stores the child under position in the pile for its type. A second view with the same
     * position in that pile replaces the first. Unlike scrapActiveViews, shouldRecycleViewType is
     * not consulted here.
     */
    void addScrapView( View child, int position, int viewType )
    {
        if ( viewTypeCount == 1 )
        {
            currentScrapViews.put( position, child );
        }
        else
        {
            scrapViews[viewType].put( position, child );
        }

        if ( Build.VERSION.SDK_INT >= 14 )
        {
            child.setAccessibilityDelegate( null );
        }
    }

    /**
     * By default non-negative types are recycled, and a subclass can override this to keep more
     * types out of the piles.
     */
    protected boolean shouldRecycleViewType( int viewType )
    {
        return viewType >= 0;
    }
}
