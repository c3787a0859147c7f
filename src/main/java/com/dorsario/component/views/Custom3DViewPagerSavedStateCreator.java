/*
 * Builds Custom3DViewPager.SavedState objects for the support library's parcel machinery, either
 * one from a Parcel and class loader or an array of a given size.
 */
package com.dorsario.component.views;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class Custom3DViewPagerSavedStateCreator implements ParcelableCompatCreatorCallbacks<Custom3DViewPager.SavedState>
{
    @Override
    public Custom3DViewPager.SavedState createFromParcel( Parcel in, ClassLoader loader )
    {
        // The loader is passed through so the saved state can read nested parcelables.
        return new Custom3DViewPager.SavedState( in, loader );
    }

    @Override
    public Custom3DViewPager.SavedState[] newArray( int size )
    {
        // Every slot starts as null, and the caller fills it in.
        return new Custom3DViewPager.SavedState[size];
    }
}
