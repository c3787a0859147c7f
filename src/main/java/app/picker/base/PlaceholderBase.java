/*
 * Declares an empty package-private class with no members or behavior.
 */
package app.picker.base;

class PlaceholderBase {}
