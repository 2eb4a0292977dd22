/*
 * Stand-in for the ImagePicker library's picked image (not served by any registry here).
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
