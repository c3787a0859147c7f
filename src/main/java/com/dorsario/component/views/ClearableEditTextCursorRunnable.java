/*
 * Moves the caret of the held ClearableEditText to just after its last character each time it
 * runs.
 */
package com.dorsario.component.views;

class ClearableEditTextCursorRunnable implements Runnable
{
    final ClearableEditText editText;

    ClearableEditTextCursorRunnable( ClearableEditText editText )
    {
        this.editText = editText;
    }

    @Override
    public void run()
    {
        editText.setSelection( editText.getText().length() );
    }
}
