package coldfusion.scheduling;

import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceBase;

/**
 * The scheduler service. Stand-in (part of the template engine, see coldfusion.compiler.cfml40): the
 * server's scheduled tasks (cfschedule) are not part of this project, so the service only starts and stops.
 */
public class Scheduler extends ServiceBase implements SchedulerService {
    public void stop() {
        try {
            super.stop();
        } catch (coldfusion.server.ServiceException e) {
            // the base service stops without failing
        }
    }
}
