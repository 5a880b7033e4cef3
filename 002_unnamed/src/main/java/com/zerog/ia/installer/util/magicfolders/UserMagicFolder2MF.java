package com.zerog.ia.installer.util.magicfolders;

/** A folder the project defines for its own use: $USER_MAGIC_FOLDER_2$. */
public class UserMagicFolder2MF extends MagicFolder {
    public UserMagicFolder2MF() {
        super(977, "USER_MAGIC_FOLDER_2");
    }
}
