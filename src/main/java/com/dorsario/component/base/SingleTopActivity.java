/*
 * Adds nothing; a separately named CommonFragmentActivity subclass with the same behaviour.
 */
package com.dorsario.component.base;

public class SingleTopActivity extends CommonFragmentActivity {
}
