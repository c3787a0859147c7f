package com.dorsario.component.views;

import c.m.a.a_2;

/**
 * Implements every a_2.a_3 callback as a no-op.
 */
class TitleBarPagerListenerAdapter implements a_2.a_3
{
    final AppTitleBar titleBar;

    TitleBarPagerListenerAdapter( AppTitleBar titleBar )
    {
        this.titleBar = titleBar;
    }

    @Override
    public void a( a_2 source )
    {

    }

    @Override
    public void b( a_2 source )
    {

    }

    @Override
    public void c( a_2 source )
    {

    }

    @Override
    public void d( a_2 source )
    {

    }
}
