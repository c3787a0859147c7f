/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorsario.lock.lanyuan.station.fragments;

class EmptyStationFragmentB {
}
