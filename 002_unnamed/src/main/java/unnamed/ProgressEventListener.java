package unnamed;

import java.util.EventListener;

import com.zerog.ia.installer.events.EndEvent;

/**
 * Told how the work of a piece goes: its start, its progress, its end. Each does nothing unless a
 * listener overrides it.
 */
public abstract class ProgressEventListener implements EventListener {
    public void start(ProgressStartEvent event) {
    }

    public void during(ProgressEvent event) {
    }

    public void end(EndEvent event) {
    }
}
