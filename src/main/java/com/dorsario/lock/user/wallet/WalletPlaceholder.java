/*
 * An empty package-private class with no members or behaviour.
 */
package com.dorsario.lock.user.wallet;

class WalletPlaceholder {
}
