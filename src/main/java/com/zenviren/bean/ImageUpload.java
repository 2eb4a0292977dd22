package com.zenviren.bean;

/**
 * One picked image and whether its upload has answered.
 */
public class ImageUpload {
    private String imagePath;
    private boolean uploadSuccess;

    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public boolean getUploadSuccess() { return uploadSuccess; }
    public void setUploadSuccess(boolean uploadSuccess) { this.uploadSuccess = uploadSuccess; }
}
