package com.zerog.ia.installer.iseries.service;

/**
 * Makes the i5OSService of this installer: the class named by the system property
 * ia.i5os.service.class. Without one there is no IBM i connection and the i5/OS actions fail with
 * ClassNotFoundException.
 */
public class i5OSServiceFactory {

    public static final String SERVICE_CLASS_PROPERTY = "ia.i5os.service.class";

    public static i5OSService newInstance() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        String name = System.getProperty(SERVICE_CLASS_PROPERTY);
        if (name == null || name.length() == 0) {
            throw new ClassNotFoundException("no i5OSService class given (" + SERVICE_CLASS_PROPERTY + ")");
        }
        try {
            return (i5OSService) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            if (e instanceof InstantiationException) {
                throw (InstantiationException) e;
            }
            if (e instanceof IllegalAccessException) {
                throw (IllegalAccessException) e;
            }
            if (e instanceof ClassNotFoundException) {
                throw (ClassNotFoundException) e;
            }
            throw new InstantiationException(e.toString());
        }
    }
}
