/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorsario.lock.service.view;

class ViewPlaceholder {
}
