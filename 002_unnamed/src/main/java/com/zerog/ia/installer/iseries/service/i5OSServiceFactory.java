package com.zerog.ia.installer.iseries.service;

/** Makes the i5OSService of this installer: the IBM Toolbox connection of i5OSServiceImpl. */
public class i5OSServiceFactory {

    public static i5OSService newInstance() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return new i5OSServiceImpl();
    }
}
