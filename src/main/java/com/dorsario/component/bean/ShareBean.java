package com.dorsario.component.bean;

/**
 * What a key-sharing screen shares; the screens create it empty and fill it as the share is set up.
 */
public class ShareBean {
}
