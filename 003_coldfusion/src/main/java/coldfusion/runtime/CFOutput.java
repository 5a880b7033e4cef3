package coldfusion.runtime;

import jakarta.servlet.jsp.JspWriter;

/** The page writers' common side: their buffer and the cfoutput settings that govern them. */
public interface CFOutput {
    JspWriter getWriter();

    void setIsTopBuffer(boolean top);

    StringBuilder getBuffer();

    void enablecfoutputonly(boolean enable);

    void cfoutput(boolean inOutput);

    void whitespaceTerminated();
}
