/*
 * Declares an empty package-private class with no members.
 */
package com.taobao.updatecenter.hotpatch;

class HotpatchStub {
}
