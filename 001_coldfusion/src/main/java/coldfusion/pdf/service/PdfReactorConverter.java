package coldfusion.pdf.service;

import pdf.reactor.PdfReactorService;

/**
 * The handle of an in-process renderer service: the service, how long it may idle, and its engine.
 */
public class PdfReactorConverter {

    private final PdfReactorService service;
    private final long idleTimeout;
    private final String engine;

    public PdfReactorConverter(PdfReactorService service, long idleTimeout, String engine) {
        this.service = service;
        this.idleTimeout = idleTimeout;
        this.engine = engine;
    }
}
