// Stand-in for the Motu crash reporter's configuration (its shrunk class name h): the switches
// the app sets, kept as given.
package com.alibaba.wukong.auth;

public class h {
    public boolean enableUncaughtExceptionCatch;
    public boolean enableUCNativeExceptionCatch;
    public boolean enableANRCatch;
    public boolean enableExternalLinster;
    public boolean enableDebug;
    public boolean enableDumpSysLog;
    public boolean enableDumpRadioLog;

    public void k(boolean b) {
        enableUncaughtExceptionCatch = b;
    }

    public void g(boolean b) {
        enableUCNativeExceptionCatch = b;
    }

    public void i(boolean b) {
        enableANRCatch = b;
    }

    public void h(boolean b) {
        enableExternalLinster = b;
    }

    public void f(boolean b) {
        enableDebug = b;
    }

    public void l(boolean b) {
        enableDumpSysLog = b;
    }

    public void j(boolean b) {
        enableDumpRadioLog = b;
    }
}
