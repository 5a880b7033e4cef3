package unnamed;

import java.io.File;
import java.util.Enumeration;

import com.zerog.ia.designer.gui.PlugInDetector;

/** After a configuration is built, writes the plug-ins the designer has installed into the build log. */
public class PlugInDetectionTask implements Runnable {

    private final PlugInDetector detector;
    private final BuildServices services;

    public PlugInDetectionTask(PlugInDetector detector, BuildServices services) {
        this.detector = detector;
        this.services = services;
    }

    public void run() {
        for (Enumeration e = detector.detectPlugIns().elements(); e.hasMoreElements();) {
            services.logMessage("Plug-in: " + ((File) e.nextElement()).getName());
        }
    }
}
