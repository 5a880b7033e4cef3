package com.zerog.ia.installer.util.magicfolders;

/** A folder the project defines for its own use: $USER_MAGIC_FOLDER_1$. */
public class UserMagicFolder1MF extends MagicFolder {
    public UserMagicFolder1MF() {
        super(976, "USER_MAGIC_FOLDER_1");
    }
}
