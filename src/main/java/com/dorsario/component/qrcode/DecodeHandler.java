/*
 * Decodes camera preview frames on the thread whose looper runs this handler. Each decode message
 * carries a frame and its width and height. The frame is turned a quarter turn and passed to the
 * ZBar decoder with the crop rectangle read from the activity. On success the cropped area may be
 * saved as a JPEG, and the text goes to the activity's handler as decode_succeeded; otherwise
 * decode_failed is sent. A quit message stops all further work and ends this thread's looper.
 */
package com.dorsario.component.qrcode;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.resource.ResourceIds;

import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.zbar.lib.ZbarManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * Decodes frames from a camera preview.
 */
final class DecodeHandler extends Handler {

    private final QrcodeScannerActivity activity;
    /**
     * Cleared by the quit message; once it is false, every later message is ignored, including
     * decode requests still in the queue.
     */
    private boolean running = true;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    DecodeHandler(QrcodeScannerActivity activity, Map<DecodeHintType, Object> hints) {
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    /**
     * @param data 相机预览时产生的大图。
     * @param width 大图的宽度
     * @param height 大图的高度
     */
    private void decodeFrame(byte[] data, int width, int height) {
        // 将预览数据旋转90度
        byte[] rotatedData = new byte[data.length];
        // Rotates the first width*height bytes a quarter turn clockwise into an image height
        // pixels wide; for width 4 and height 2, source pixel (x=0, y=0) lands at index 0*2+2-0-1
        // = 1, which is row 0, column 1 of the 2-wide result. Bytes beyond width*height stay zero.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y * width];
        }

        // Width and height are passed swapped because the rotated buffer is height pixels wide, so
        // the crop values from the activity must be in rotated-frame pixels, as initCamera
        // computes them.
        String text = new ZbarManager().decode(rotatedData, height, width, true,
                activity.getX(), activity.getY(), activity.getCropWidth(),
                activity.getCropHeight());

        if (text != null) {
        	// True only after initCamera has computed the crop fields; before that they are all 0.
        	if (activity.isCropReady()) {
	        	// 将裁剪位置的bitmap保存成文件
	        	PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData,
	        		    height,
	        		    width,
	            	                activity.getX(),
	            	                activity.getY(),
	            	                activity.getCropWidth(),
	            	                activity.getCropHeight(),
	        				    false);
	            	// renderThumbnail gives grayscale ARGB pixels of the crop at reduced scale,
	            	// and createBitmap reads them with a row stride equal to the thumbnail width.
	            	int[] array = source.renderThumbnail();
	            	int thumbnailWidth = source.getThumbnailWidth();
	            	int thumbnailHeight = source.getThumbnailHeight();
	                Bitmap bitmap = Bitmap.createBitmap(array, 0, thumbnailWidth, thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888);
	                try {
	                	// Every success overwrites the same Qrcode.jpg in a Qrcode folder on
	                	// external storage; any exception here is only printed, and success is
	                	// still reported below.
	                	String destFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Qrcode/";
	                	File dir = new File(destFilePath);
	        			if(!dir.exists()){
	        				dir.mkdirs();
	        			}
	        			
	        			File file = new File(destFilePath + "Qrcode.jpg");
	        			if(file.exists()){
	        				file.delete();
	        			}
	        			file.createNewFile();
	        			FileOutputStream out = new FileOutputStream(file);
	        			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	        			out.flush();
	        			out.close();
	        		} catch (Exception e) {
	        			e.printStackTrace();
        			}
        		}
            // The activity sets its handler to null in onPause, so results that arrive after that
            // are dropped.
            if (activity.getHandler() != null) {
                Message msgSart = new Message();// 消息发送，扫描成功
                msgSart.obj = text;
                msgSart.what = ResourceIds.decode_succeeded;
                activity.getHandler().sendMessage(msgSart);
            }
        } else {
            if (activity.getHandler() != null) {
                activity.getHandler().sendEmptyMessage(ResourceIds.decode_failed);
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        int what = message.what;
        if (what == ResourceIds.decode) {
            decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
        } else if (what == ResourceIds.quit) {
            running = false;
            // myLooper is the looper of the thread that runs this handler, so this ends that
            // thread's message loop.
            Looper.myLooper().quit();
        }
    }
}
