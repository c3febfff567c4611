// Stand-in for PictureSelector (com.luck.picture.lib; not served by Maven Central): picking hands
// on to the image-picker stand-in (images on the device's storage), previewing shows one image.
package com.luck.picture.lib.config;

public class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
}
