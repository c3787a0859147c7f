// Stand-in for the ZBar native decoder (com.zbar.lib.ZbarManager with its libzbar.so), which no
// registry serves: decodes the grey (Y) plane of a camera frame, or a crop of it, with ZXing.
package com.zbar.lib;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class ZbarManager {

    /**
     * The text of the code in the width x height frame (in the crop x, y, cropWidth, cropHeight
     * when isCrop); null when none is found.
     */
    public String decode(byte[] data, int width, int height, boolean isCrop,
                         int x, int y, int cropWidth, int cropHeight) {
        PlanarYUVLuminanceSource source = isCrop
                ? new PlanarYUVLuminanceSource(data, width, height, x, y, cropWidth, cropHeight, false)
                : new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
