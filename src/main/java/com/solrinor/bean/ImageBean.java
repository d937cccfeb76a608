/*
 * Serializable summary of one photo folder: its name, how many pictures it holds and the path of
 * the picture shown for it. It has only getters and setters.
 */
package com.solrinor.bean;

import java.io.Serializable;

/** A folder of the photo wall: name, picture count and first picture. */
public class ImageBean implements Serializable {

    private String folderName;
    /**
     * Reads 0 until set; nothing keeps it in step with the folder's real contents.
     */
    private int imageCount;
    private String topImagePath;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getTopImagePath() {
        return topImagePath;
    }

    public void setTopImagePath(String topImagePath) {
        this.topImagePath = topImagePath;
    }
}
