/*
 * Forwards each title-bar click to the comment fragment's toggleFilterPopup, so the fragment alone
 * decides whether its filter popup opens or closes.
 */
package com.dorsario.lock.message;

import com.dorsario.component.views.AppTitleBar;

class CommentTitleBarListener implements AppTitleBar.OnTitleBarClickListener
  {
  final com.dorsario.lock.message.CommentListFragment fragment;
  
  CommentTitleBarListener(com.dorsario.lock.message.CommentListFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public void onTitleBarClick()
  {
    this.fragment.toggleFilterPopup();
  }
  
 
}
