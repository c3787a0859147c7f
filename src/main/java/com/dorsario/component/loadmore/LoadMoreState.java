/*
 * Empty interface passed to footer and handler callbacks; it declares no methods.
 */
package com.dorsario.component.loadmore;

public interface LoadMoreState {
}
