package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;

/**
 * A named place in an action sequence that a jump action goes back or forward to; it does
 * nothing itself when reached.
 */
public class JumpLabel extends Action
{
    @Override
    public String getVisualNameSelf()
    {
        return "Label: " + getDescription();
    }

    @Override
    public IAStatus installSelf() throws Exception
    {
        return new IAStatus( this, IAStatus.SUCCESS );
    }
}
