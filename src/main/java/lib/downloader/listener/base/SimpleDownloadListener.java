package lib.downloader.listener.base;

import java.io.File;

import cn.aigestudio.downloader.interfaces.IDListener;

/**
 * A download listener that does nothing; subclasses override the events they need.
 */
public class SimpleDownloadListener implements IDListener {
    @Override
    public void onPrepare() {
    }

    @Override
    public void onStart(String fileName, String realUrl, int fileLength) {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onStop(int progress) {
    }

    @Override
    public void onFinish(File file) {
    }

    @Override
    public void onError(int status, String error) {
    }
}
