package com.zerog.ia.installer.util.magicfolders;

/** A folder the project defines for its own use: $USER_MAGIC_FOLDER_4$. */
public class UserMagicFolder4MF extends MagicFolder {
    public UserMagicFolder4MF() {
        super(979, "USER_MAGIC_FOLDER_4");
    }
}
