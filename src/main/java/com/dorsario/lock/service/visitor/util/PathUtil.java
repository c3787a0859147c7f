package com.dorsario.lock.service.visitor.util;

import java.io.File;

/**
 * Paths as shown in logs and messages.
 */
public class PathUtil {

    /** The path with the folders above its parent folder left out, e.g. ".../compress/1.jpg". */
    public static String toDisplayPath(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        File parent = file.getParentFile();
        return parent == null ? path : ".../" + parent.getName() + "/" + file.getName();
    }
}
