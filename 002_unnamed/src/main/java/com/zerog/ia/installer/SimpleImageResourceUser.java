package com.zerog.ia.installer;

/**
 * A piece that shows one image, kept as a folder path and a file name.
 */
public interface SimpleImageResourceUser {
    String getImagePath();

    void setImagePath(String imagePath);

    String getImageName();

    void setImageName(String imageName);
}
