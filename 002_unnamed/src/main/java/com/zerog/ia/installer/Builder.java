package com.zerog.ia.installer;

import unnamed.BuildServices;

/**
 * The build step of a kind of piece, run when the project is built: com.zerog.ia.builder.<piece
 * class name>Builder for the pieces that have one (Installer.build finds and runs them).
 */
public interface Builder {

    void build(BuildServices services, InstallPiece piece);
}
