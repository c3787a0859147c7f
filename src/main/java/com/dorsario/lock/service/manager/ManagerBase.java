/*
 * Empty package-private class with no members; nothing in it runs.
 */
package com.dorsario.lock.service.manager;

class ManagerBase {
}
