package unnamed;

import java.io.IOException;

import com.zerog.ia.installer.Installer;

/** Writes one artifact of a build (InstallerBuilder.runWriter) for an installer type into target. */
public interface BuildWriter {

    void write(Installer installer, int installerType, BuildFile target, BuildLog buildLog) throws IOException;
}
