package coldfusion.server;

import java.util.Map;

/** A service of the server: started and stopped by the server, with its settings. */
public interface Service {
    int UNINITIALIZED = 0;
    int STARTED = 1;
    int STOPPED = 2;

    void start() throws ServiceException;

    void stop() throws ServiceException;

    void restart() throws ServiceException;

    int getStatus();

    Map getSettings();
}
