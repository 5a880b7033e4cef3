package com.zerog.ia.installer.util.magicfolders;

/** A folder the project defines for its own use: $USER_MAGIC_FOLDER_5$. */
public class UserMagicFolder5MF extends MagicFolder {
    public UserMagicFolder5MF() {
        super(980, "USER_MAGIC_FOLDER_5");
    }
}
