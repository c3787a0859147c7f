/*
 * An empty package-private class with no members or behavior.
 */
package com.dorsario.lock.setting.securitysetting.number.view;

class KeyboardPlaceholder {
}
