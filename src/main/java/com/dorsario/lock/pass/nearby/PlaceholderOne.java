/*
 * Empty package-private class with no members or behaviour.
 */
package com.dorsario.lock.pass.nearby;

class PlaceholderOne {
}
