package coldfusion.server;

/** A service of the server that ServiceFactory hands out. */
public interface JaxRsService extends Service {
}
