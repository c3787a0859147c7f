/*
 * Empty package-private class with no members.
 */
package com.dorsario.lock.suggest.adapter;

class Placeholder {
}
