/*
 * Declares a package-private class with no members.
 */
package com.dorsario.lock.community.care;

class CareEmptyHolder {
}
