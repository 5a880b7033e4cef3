package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.installer.util.VariableFacade;

/**
 * A destination the project gives as a path of its own, or as another magic folder: with a magic
 * folder set the path is that folder's, else the project's path (variables substituted).
 */
public class CustomizableMF extends MagicFolder {
    private MagicFolder magicFolder;
    private String customPath = "";

    public CustomizableMF() {
        super(980, "CUSTOMIZABLE_FOLDER");
    }

    public CustomizableMF(MagicFolder magicFolder) {
        this();
        this.magicFolder = magicFolder;
    }

    public MagicFolder getMagicFolder() {
        return magicFolder;
    }

    public void setMagicFolder(MagicFolder magicFolder) {
        this.magicFolder = magicFolder;
    }

    public boolean usesMagicFolder() {
        return magicFolder != null;
    }

    public String getCustomPath() {
        return customPath;
    }

    public void setCustomPath(String customPath) {
        this.customPath = customPath == null ? "" : customPath;
    }

    @Override
    public int getId() {
        return magicFolder != null ? magicFolder.getId() : super.getId();
    }

    @Override
    public String getPath() {
        return magicFolder != null ? magicFolder.getPath() : VariableFacade.getInstance().substitute(customPath);
    }
}
