package com.cyrevel.wisdom.bean;

import java.io.Serializable;

/**
 * An entry of a PDF book's outline: its title, depth and page.
 */
public class OutlineItem implements Serializable {
    public String title;
    public int level;
    public int page;
}
