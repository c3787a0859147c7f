/*
 * Empty package-private class with no members or behavior.
 */
package com.dorsario.lock.message.chatitem;

class ChatItemPlaceholder{
}
