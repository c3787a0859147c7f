/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.dorsario.lock.views.cardslide;

class CardSlideStub {
}
