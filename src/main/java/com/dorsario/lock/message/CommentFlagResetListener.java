/*
 * Click listener whose only effect is to set the fragment's firstLoad flag to false. It dismisses
 * nothing and starts no request.
 */
package com.dorsario.lock.message;

class CommentFlagResetListener implements android.view.View.OnClickListener
  {
 final com.dorsario.lock.message.CommentListFragment fragment;
  
  CommentFlagResetListener(com.dorsario.lock.message.CommentListFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  public void onClick(android.view.View v)
  {
    fragment.firstLoad = false;
  }
}
