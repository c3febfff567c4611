/*
 * Pairs a function entry's title with an int image value, both set by the constructor.
 */
package com.ws.wsplus.ui.mine.bean;

import java.io.Serializable;

/**
 *文件描述：功能Bean
 */
public class Function implements Serializable{

    public String title;

    public int image;

    public Function(String title, int image) {
        this.title = title;
        this.image = image;
    }
}
