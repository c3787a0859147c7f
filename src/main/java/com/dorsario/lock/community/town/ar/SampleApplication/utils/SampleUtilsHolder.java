/*
 * Declares an empty package-private class that has no members or behavior.
 */
package com.dorsario.lock.community.town.ar.SampleApplication.utils;

class SampleUtilsHolder {
}
