package com.dorsario.lock;

import com.google.gson.reflect.TypeToken;
import com.dorsario.component.ptr.adapter.PageResult;

/**
 * This subclass gives Gson the generic type PageResult<String> of the test list's pages.
 */
class TestListTypeToken extends TypeToken<PageResult<String>> {

    final TestListFragment fragment;

    TestListTypeToken(TestListFragment fragment) {
        this.fragment = fragment;
    }
}
