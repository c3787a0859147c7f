// Small working replacement for the listener of AigeStudio's MultiThreadDownloader
// (cn.aigestudio.downloader), which no registry the build reaches serves.
package cn.aigestudio.downloader.interfaces;

import java.io.File;

public interface IDListener {
    void onPrepare();

    void onStart(String fileName, String realUrl, int fileLength);

    void onProgress(int progress);

    void onStop(int progress);

    void onFinish(File file);

    void onError(int status, String error);
}
