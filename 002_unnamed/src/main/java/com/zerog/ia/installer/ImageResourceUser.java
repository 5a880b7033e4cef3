package com.zerog.ia.installer;

/**
 * An install piece that shows an image whose use is chosen by an option: 1 shows the default
 * image, 2 the piece's own image (imagePath/imageName).
 */
public interface ImageResourceUser extends SimpleImageResourceUser {
    int getImageOption();

    void setImageOption(int imageOption);
}
