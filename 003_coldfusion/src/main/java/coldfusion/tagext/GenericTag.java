package coldfusion.tagext;

import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.Tag;

/** The base of the template language's tags: the page context and parent a tag runs with. */
public abstract class GenericTag implements Tag {
    protected PageContext pageContext;
    protected Tag parent;

    public void setPageContext(PageContext pc) {
        this.pageContext = pc;
    }

    public void setParent(Tag t) {
        this.parent = t;
    }

    public Tag getParent() {
        return parent;
    }

    public int doEndTag() throws jakarta.servlet.jsp.JspException {
        return EVAL_PAGE;
    }

    public void release() {
        pageContext = null;
        parent = null;
    }
}
