package com.dorsario.component.imagechooser.api;

import java.io.File;

/**
 * Paths for compressed copies of picked images.
 */
public class ChooserFileUtils {

    /**
     * The folder that receives the compressed copy of the named image: "compress" under the
     * chooser's image folder, created when missing.
     */
    public static String getCompressDir(String fileName) {
        String base = ImageChooserBase.getTempDirectory();
        return FileUtils.ensureDirectory(base + File.separator + "compress");
    }
}
