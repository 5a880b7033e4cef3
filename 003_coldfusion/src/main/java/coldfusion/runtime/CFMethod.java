package coldfusion.runtime;

/** A callable function of the template language. */
public interface CFMethod {
    String getName();

    Object invoke(Object instance, String calledName, Object parent, Object[] args) throws Throwable;
}
