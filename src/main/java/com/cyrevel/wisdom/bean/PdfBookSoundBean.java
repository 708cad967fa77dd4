package com.cyrevel.wisdom.bean;

/**
 * The sound file of an e-book product.
 */
public class PdfBookSoundBean {
    private int id;
    private int productId;
    private String attachUrl = "";

    public int getId() {
        return id;
    }

    public int getProductId() {
        return productId;
    }

    public String getAttachUrl() {
        return attachUrl;
    }
}
