package com.zerog.ia.installer.rules;

import java.util.Hashtable;
import java.util.Vector;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;

/**
 * Keeps a piece in a build only when it carries one of the tags of the configuration being built
 * (a piece without tags is always kept). The builder adds these checks for a configuration and
 * removes them when it is done; they take no part in the piece's rule expression.
 */
public class TagChk extends Rule {
    private final Vector configurationTags;

    public TagChk(Vector configurationTags) {
        this.configurationTags = configurationTags == null ? new Vector() : configurationTags;
    }

    @Override
    public String getVisualNameSelf() {
        return "Check Build Tags";
    }

    @Override
    public boolean checkSelf(Hashtable variableValues) {
        InstallPiece piece = getVisualParent();
        Vector tags = piece == null ? null : piece.getTagsInInstallPiece();
        if (tags == null || tags.isEmpty()) {
            return true;
        }
        for (Object tag : tags) {
            if (configurationTags.contains(tag)) {
                return true;
            }
        }
        return false;
    }
}
