package com.dorsario.lock.enlarge.model;

import java.io.Serializable;

/**
 * One picture to show enlarged: its address (a URL or a local path).
 */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
}
