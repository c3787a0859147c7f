/*
 * Empty package-private class with no fields or methods.
 */
package com.dorsario.lock.views;

class PlaceholderClassN
{
}
