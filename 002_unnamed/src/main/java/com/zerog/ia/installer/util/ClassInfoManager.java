package com.zerog.ia.installer.util;

import java.util.Hashtable;

/**
 * The display name and icon of each kind of install piece, registered by the piece classes
 * when they load.
 */
public class ClassInfoManager {
    private static final Hashtable<Class, String[]> classInfo = new Hashtable<Class, String[]>();

    public static void registerClass(Class pieceClass, String visualName, String iconPath) {
        classInfo.put(pieceClass, new String[] {visualName, iconPath});
    }

    public static void register(Class pieceClass, String visualName, String iconPath) {
        registerClass(pieceClass, visualName, iconPath);
    }

    public static void registerClassInfo(Class pieceClass, String visualName, String iconPath) {
        registerClass(pieceClass, visualName, iconPath);
    }

    public static void addClassInfo(Class pieceClass, String visualName, String iconPath) {
        registerClass(pieceClass, visualName, iconPath);
    }

    public static Hashtable getClassInfoTable() {
        return classInfo;
    }

    /** The display name of the class, or its unqualified name when it registered none. */
    public static String getClassInfo(Class pieceClass) {
        String[] info = classInfo.get(pieceClass);
        if (info != null && info[0] != null) {
            return info[0];
        }
        String name = pieceClass.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
