/*
 * Callbacks a search helper sends as nearby keys change: a section is added or updated, a category
 * is removed, or all data is cleared.
 */
package com.dorsario.lock.pass.nearby;

import com.dorsario.lock.pass.domain.KeyCategory;
import com.dorsario.lock.pass.domain.SectionWrapKeys;

public interface SearchListener {

    void onDataCleared();

    void onCategoryRemoved(final KeyCategory removingCategory);

    void onSectionAdded(SectionWrapKeys sectionKeys);

    void onSectionUpdated(SectionWrapKeys sectionKeys);
}
