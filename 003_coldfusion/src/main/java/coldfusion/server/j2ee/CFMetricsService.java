package coldfusion.server.j2ee;

import coldfusion.server.MetricsService;
import coldfusion.server.ServiceBase;

/** The metrics service. Stand-in: metrics of a server's requests; a command-line run has no server to measure. */
public class CFMetricsService extends ServiceBase implements MetricsService {
}
