package coldfusion.nosql;

import coldfusion.server.ServiceBase;

/** The service of NoSQL data sources. Stand-in: no NoSQL driver is part of this project, so it holds none. */
public class NoSQLServiceImpl extends ServiceBase {
}
