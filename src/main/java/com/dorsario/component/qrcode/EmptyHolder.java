/*
 * Empty package-private class with no fields or methods.
 */
package com.dorsario.component.qrcode;

class EmptyHolder {}
