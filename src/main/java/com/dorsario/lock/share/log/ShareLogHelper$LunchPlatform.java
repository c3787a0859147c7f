/*
 * Declares five fixed constants, ending with OTHER; their order sets each constant's ordinal.
 */
package com.dorsario.lock.share.log;

public enum ShareLogHelper$LunchPlatform {
        BEAUTY,
        WEBSITE,
        SEARCH_RESULT,
        QUESTION_RESULT,
        OTHER;

        ShareLogHelper$LunchPlatform() {
        }
    }
