/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.symetor.ccbnetpay.platform;

class PlatformStub {
}
