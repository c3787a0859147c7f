/*
 * Empty package-private class; it holds no fields and no behaviour.
 */
package com.dorsario.lock.community.repair;

class Placeholder {
}
