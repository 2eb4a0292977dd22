/*
 * Stand-in for the ImagePicker library (not served by any registry here): the result keys that
 * ImageGridActivity answers with.
 */
package com.lzy.imagepicker;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
}
