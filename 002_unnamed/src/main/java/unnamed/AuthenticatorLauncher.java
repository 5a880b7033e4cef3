package unnamed;

import java.io.IOException;

import com.zerog.util.ZGUtil;

/**
 * Starts an authenticator application bundle (.app) of a Mac OS X build. Application bundles
 * only run on Mac OS X; elsewhere there is nothing to start.
 */
public class AuthenticatorLauncher {

    public void launch(String appPath) throws IOException {
        if (ZGUtil.MACOSX) {
            new ProcessBuilder("open", appPath).inheritIO().start();
        }
    }
}
