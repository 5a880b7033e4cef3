package com.zerog.ia.installer.util;

import com.zerog.ia.installer.actions.JumpLabel;

/**
 * An action that moves the run to a label: stepping back from it goes to its previous label.
 */
public interface iJumpAction
{
    JumpLabel getPreviousJumpLabel();
}
