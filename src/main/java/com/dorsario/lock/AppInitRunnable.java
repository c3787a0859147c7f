/*
 * Wraps a call to the given application's initLibraries in a Runnable, so it runs whenever a
 * caller executes it.
 */
package com.dorsario.lock;

class AppInitRunnable implements Runnable {

  private final  TerminusApplication application;
  AppInitRunnable(TerminusApplication terminusApplication) {
    application = terminusApplication;
  }

  @Override
  public void run() {
    application.initLibraries();
  }
}
