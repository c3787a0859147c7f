package com.dorsario.lock.shake;

/**
 * Has no members or behavior.
 */
class ShakePlaceholder {
}
