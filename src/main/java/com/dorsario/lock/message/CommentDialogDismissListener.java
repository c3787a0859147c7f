/*
 * Click listener that dismisses the fragment's popupWindow, which is read only at click time and
 * so must exist before the first click.
 */
package com.dorsario.lock.message;

class CommentDialogDismissListener implements android.view.View.OnClickListener
  {
   final com.dorsario.lock.message.CommentListFragment fragment;
  
  CommentDialogDismissListener(com.dorsario.lock.message.CommentListFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  public void onClick(android.view.View v)
  {
    fragment.popupWindow.dismiss();
  }
}
