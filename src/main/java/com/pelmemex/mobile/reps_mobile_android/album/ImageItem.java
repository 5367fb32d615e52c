/*
 * Holds one album picture as a serializable value: an id, an original path, an optional thumbnail
 * path and a selected flag that starts false. The one-argument constructor sets only the original
 * path, so the id and the thumbnail stay null.
 */
package com.pelmemex.mobile.reps_mobile_android.album;

import java.io.Serializable;

/**
 * 相册中的一张图片：原图路径、缩略图路径（可能没有）和选中状态。
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    private boolean isSelected = false;

    public ImageItem() {
    }

    /**
     * 只有原图路径的图片
     */
    public ImageItem(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * 切换选中状态
     */
    public void convertIsSelected() {
        // Flips the flag, so calling this twice restores the starting state.
        isSelected = !isSelected;
    }
}
