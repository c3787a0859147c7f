package com.dorsario.lock.message.c;

/**
 * Package-private, so it is visible only inside com.dorsario.lock.message.c.
 */
class MessageHelper {
}
