/*
 * Forwards each search-state and text-change callback to whatever listener the SearchBar holds in
 * searchStateListener at the time of the call. Because the field is read on every call, a listener
 * set or replaced later is picked up. When no listener is set, each callback does nothing and
 * onSearchSubmitted returns false.
 */
package com.dorsario.component.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class SearchBarTextWatcherDelegate implements SearchBar.SearchStateListener
{
    final SearchBar searchBar;

    SearchBarTextWatcherDelegate( SearchBar searchBar )
    {
        this.searchBar = searchBar;
    }


    @Override
    public boolean onSearchSubmitted( EditText text )
    {
        // Reading the field into a local once means the null check and the call use the same
        // listener even if the field changes in between.
        SearchBar.SearchStateListener listener = searchBar.searchStateListener;
        if ( listener != null )
        {
            // Returns the listener's own answer unchanged.
            return listener.onSearchSubmitted( text );
        }
        else
        {
            return false;
        }
    }

    @Override
    public void afterTextChanged( Editable s )
    {
        // Assigning searchStateListener to a TextWatcher compiles only because SearchStateListener
        // extends TextWatcher, so the text callbacks go to that same listener.
        TextWatcher listener = searchBar.searchStateListener;
        if ( listener != null )
        {
            listener.afterTextChanged( s );
        }
    }

    @Override
    public void onSearchCollapsed( EditText editText )
    {
        SearchBar.SearchStateListener listener = searchBar.searchStateListener;
        if ( listener != null )
        {
            listener.onSearchCollapsed( editText );
        }
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after )
    {
        TextWatcher listener = searchBar.searchStateListener;
        if ( listener != null )
        {
            listener.beforeTextChanged( s, start, count, after );
        }
    }

    @Override
    public void onSearchExpanded( EditText editText )
    {
        SearchBar.SearchStateListener listener = searchBar.searchStateListener;
        if ( listener != null )
        {
            listener.onSearchExpanded( editText );
        }
    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count )
    {
        TextWatcher listener = searchBar.searchStateListener;
        if ( listener != null )
        {
            listener.onTextChanged( s, start, before, count );
        }
    }
}
