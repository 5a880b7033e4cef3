package coldfusion.runtime;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;

import java.util.Enumeration;

/**
 * The servlet config the server's servlets are initialised with: the container's config, whose
 * init parameters fall back to the context's init parameters of the same name.
 */
public class ServletConfigWrapper implements ServletConfig {
    private final ServletConfig config;

    public ServletConfigWrapper(ServletConfig config) {
        this.config = config;
    }

    public String getServletName() {
        return config.getServletName();
    }

    public ServletContext getServletContext() {
        return config.getServletContext();
    }

    public String getInitParameter(String name) {
        String value = config.getInitParameter(name);
        return value != null ? value : config.getServletContext().getInitParameter(name);
    }

    public Enumeration<String> getInitParameterNames() {
        return config.getInitParameterNames();
    }
}
