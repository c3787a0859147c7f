// Stand-in for Luban (top.zibin:Luban, not served by Maven Central): compression callbacks.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
