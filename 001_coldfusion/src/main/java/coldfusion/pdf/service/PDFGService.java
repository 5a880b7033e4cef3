package coldfusion.pdf.service;

/**
 * A conversion service held by a service pool. The pool classes use this name because
 * coldfusion.pdf.service.remote.ConversionService hides the simple name of {@link ConversionService}.
 */
public interface PDFGService extends ConversionService {
}
