package com.zerog.ia.installer.util.magicfolders;

/** A folder the project defines for its own use: $USER_MAGIC_FOLDER_3$. */
public class UserMagicFolder3MF extends MagicFolder {
    public UserMagicFolder3MF() {
        super(978, "USER_MAGIC_FOLDER_3");
    }
}
