package com.dorsario.component.editText;

/**
 * What a GridPasswordView accepts and how it shows it.
 */
public enum PasswordType {
    /** digits, hidden */
    NUMBER,
    /** any text, hidden */
    TEXT,
    /** any text, shown */
    TEXTVISIBLE
}
