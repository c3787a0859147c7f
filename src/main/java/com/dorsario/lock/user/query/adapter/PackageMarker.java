/*
 * Declares an empty package-private class with no members.
 */
package com.dorsario.lock.user.query.adapter;

class PackageMarker {
}
