/*
 * Reports crypto failures as a PDFConversionException with status 500, carrying either a message
 * plus the cause's stack trace or a fixed registration error message.
 */
package coldfusion.pdf.service.crypt;

import coldfusion.pdf.service.PDFConversionException;

public class PDFgCryptoException extends PDFConversionException {
    

    /**  Serial Id for serialization */ 
    private static final long serialVersionUID = 1L;

    public PDFgCryptoException(String msg, Exception ex) {
        super(500, msg, ex.getStackTrace());
    }

    public PDFgCryptoException() {
        super(500, "Error occurred while registering the CF server");
    }
    
    
}
