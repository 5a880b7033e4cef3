package pool;

import coldfusion.pdf.service.BaseConverter;
import coldfusion.pdf.service.ConversionService;
import coldfusion.pdf.service.PDFConversionException;
import coldfusion.pdf.service.PDFGService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletResponse;

import pdf.reactor.PdfReactorService;

/**
 * The pool of the in-process PDFreactor services, found by its engine name while it runs.
 */
public abstract class ServicePool extends BaseConverter {

    private static final String ENGINE = "PDFREACTOR";

    private static final Map<String, ServicePool> pools = new ConcurrentHashMap<>();

    /** @return the running pool of an engine */
    public static ServicePool getPool(String engine) throws PDFConversionException {
        ServicePool pool = pools.get(engine);
        if (pool == null) {
            throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "No service pool runs for the engine " + engine);
        }
        return pool;
    }

    public abstract String logPath();

    public abstract boolean convert(String req, HttpServletResponse response, PDFGService service, long timeout)
            throws PDFConversionException;

    /** Registers the pool and starts its minimum number of services. */
    protected void initialize() throws PDFConversionException {
        pools.put(ENGINE, this);
        start();
    }

    @Override
    protected PDFGService createService() {
        return new PdfReactorService(settings);
    }

    /** The services run in this process: there is no service folder. */
    @Override
    protected String getServicePath() {
        return null;
    }

    @Override
    protected String getLogFilePath() {
        return logPath();
    }

    @Override
    public boolean convert(String xml, HttpServletResponse res, ConversionService service, long timeout)
            throws PDFConversionException {
        return convert(xml, res, (PDFGService) service, timeout);
    }

    @Override
    public void shutdown() {
        super.shutdown();
        pools.remove(ENGINE, this);
    }
}
