/*
 * Empty package-private class that declares no members.
 */
package com.dorsario.component.loadmore;

class LoadMoreMarker {
}
