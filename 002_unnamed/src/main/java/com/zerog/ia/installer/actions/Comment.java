package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;

/** A note in the install tree for the project's authors; installing it does nothing. */
public class Comment extends Action {
    private String commentStr = "";

    public static String[] getSerializableProperties() {
        return new String[] {"commentStr"};
    }

    @Override
    public String getVisualNameSelf() {
        return commentStr;
    }

    public String getCommentStr() {
        return commentStr;
    }

    public void setCommentStr(String commentStr) {
        this.commentStr = commentStr;
    }

    @Override
    public IAStatus installSelf() {
        return new IAStatus(this, IAStatus.SUCCESS);
    }
}
