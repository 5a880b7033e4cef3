/*
 * Keeps the designer's lists of action, rule and host classes, found by scanning installer package
 * folders for subtypes of Action, Rule and InstallHost, and hands out filtered copies of them. It
 * also caches one customizer per bean class for each container, creating it through JavaBeans
 * introspection and falling back to a blank panel. A single eagerly created instance holds all the
 * state, and each class list stays null until its load method runs.
 */
package com.zerog.ia.designer.util;

import com.zerog.ia.designer.customizers.ABlankPanel;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.DynamicLoader;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.actions.TriggerRollbackAction;
import com.zerog.ia.installer.hosts.InstallHost;
import com.zerog.ia.installer.hosts.OSHost;
import com.zerog.util.ObjectKeeper;
import com.zerog.util.ZGUtil;

import java.awt.Container;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.Introspector;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.FlexeraLog;

/**
 * Provides the designer with cached lists of action, rule and host classes
 * and with cached customizers.
 */
public class DesignerClassProvider
{
    /**
     * Each list is null until its load method succeeds; a load that hits FileNotFoundException
     * keeps the previous value.
     */
    private Vector actionClasses, ruleClasses, hostClasses;
    /**
     * Maps each Container to its own table from bean class to Customizer.
     */
    private Hashtable customizerCache = new Hashtable(15, 0.75f);

    private static final DesignerClassProvider instance = new DesignerClassProvider();


    private DesignerClassProvider()
    {
    }

    public static DesignerClassProvider getInstance()
    {
        return instance;
    }
    static {
        // Registers the instance with ObjectKeeper as soon as the class is initialized.
        ObjectKeeper.addObject(instance);
    }

    public void loadAll()
    {
        loadActionClasses();
        loadRuleClasses();
        loadHostClasses();
    }

    public void loadActionClasses()
    {
        DynamicLoader loader= new DynamicLoader();
        try {
            // The folder is located through the actions path, but the scan starts at the installer
            // package and recurses, unlike the rule and host loads, which use
            // loadClassesFromFolder on one package.
            loader.loadClassesFromFolderRecursively(ZGUtil.findDirectory("com/zerog/ia/installer/actions") + "com/zerog/ia/installer", "com.zerog.ia.installer", Action.class);
            actionClasses = loader.getClassList();
        } catch (FileNotFoundException fnfe) {
            System.err.println(fnfe);
        }
    }

    private void loadRuleClasses()
    {
        DynamicLoader loader= new DynamicLoader();
        try {
            loader.loadClassesFromFolder(ZGUtil.findDirectory("com/zerog/ia/installer/rules") + "com/zerog/ia/installer/rules", "com.zerog.ia.installer.rules", Rule.class);
            ruleClasses = loader.getClassList();
        } catch (FileNotFoundException fnfe) {
            System.err.println(fnfe);
        }
    }

    public void loadHostClasses()
    {
        DynamicLoader loader = new DynamicLoader();
        try {
            loader.loadClassesFromFolder(ZGUtil.findDirectory("com/zerog/ia/installer/hosts") + "com/zerog/ia/installer/hosts", "com.zerog.ia.installer.hosts", InstallHost.class);
            hostClasses = loader.getClassList();
        } catch (FileNotFoundException fnfe) {
            System.err.println(fnfe);
        }
    }

    public Vector getActionClassesVector()
    {
        return actionClasses;
    }

    public Vector getRuleClassesVector()
    {
        return ruleClasses;
    }

    public Vector getHostClassesVector()
    {
        return hostClasses;
    }


    /**
     * Builds a new vector, in the original order, of the classes not assignable to any prohibited
     * class, so a prohibited base class or interface also removes all its subtypes. The source
     * vector is not changed. Example: excluding Action from [an Action subclass X, a Rule class Y]
     * leaves [Y].
     */
    private Vector excludeClassesAssignableTo(Vector v, Class[] prohibitedClassArray)
    {
        Enumeration e = v.elements();
        Vector returnVector = new Vector(0,1);

        while(e.hasMoreElements()){
            boolean isAllowable = true;
            Class nextClass = (Class) e.nextElement();
            for(int i=0;i<prohibitedClassArray.length;i++){
                if(prohibitedClassArray[i].isAssignableFrom(nextClass)){
                    isAllowable = false;
                    break;
                }

            }
            if(isAllowable){
                returnVector.addElement(nextClass);
            }
        }
        return returnVector;

    }

    private Vector excludeClassAssignableTo(Vector v, Class prohibitedClass)
    {
        return excludeClassesAssignableTo(v, new Class[]{prohibitedClass});
    }

    /**
     * These filters work on the lists as last loaded, so they reflect only the most recent
     * loadActionClasses or loadRuleClasses call.
     */
    public Vector getActionClassesVector(Class exclude)
    {
        return excludeClassAssignableTo(actionClasses, exclude);
    }

    public Vector getActionClassesVector(Class[] prohibitedClassArray)
    {
        return excludeClassesAssignableTo(actionClasses, prohibitedClassArray);
    }

    public Vector getRuleClassesVector(Class exclude)
    {
        return excludeClassAssignableTo(ruleClasses, exclude);
    }

    /**
     * Creates and stores an empty table the first time a container is seen, so even
     * removeCustomizer leaves an entry for that container.
     */
    private Hashtable customizerTableFor(Container c)
    {
        Hashtable h = (Hashtable)customizerCache.get(c);
        if (h == null) {
            h = new Hashtable(20, 0.75f);
            customizerCache.put(c, h);
        }

        return h;
    }

    /**
     * Instantiates the customizer class named by the bean's BeanDescriptor. A missing descriptor,
     * a missing customizer class or any Throwable ends in a new ABlankPanel.
     */
    private Customizer createCustomizer(Class beanClass)
    {
        try {
            BeanInfo info = Introspector.getBeanInfo(beanClass);
            BeanDescriptor d = info.getBeanDescriptor();

            if (d != null) {
                Class cl = d.getCustomizerClass();
                if (cl != null)
                    return ((Customizer) cl.newInstance());
                else if (!isTriggerOrOSHost(beanClass))
                    FlexeraLog.errorOut("Unable to find Customizer for " + beanClass.getName());
            }
            else
                FlexeraLog.errorOut("Unable to find BeanDescriptor for " + beanClass.getName());
        }
        catch (Throwable t) {
            FlexeraLog.logErrorWithTrace("Exception in DesignerClassProvider.getCustomizerInstance()", t);
        }

        //Fall back to a blank panel when no customizer could be created
        return new ABlankPanel();
    }

    /**
     * Matches by exact class name, so subclasses of TriggerRollbackAction or OSHost are not
     * covered; for these two classes a missing customizer is not logged.
     */
    private boolean isTriggerOrOSHost(Class beanClass)
    {
        Class[] classArray = {
            TriggerRollbackAction.class,
            OSHost.class
        };

        for (int i = 0; i < classArray.length; i++) {
            if (classArray[i].getName().equals(beanClass.getName()))
                return true;
        }

        return false;
    }

    /**
    * Returns a cached instance of the <b>Class-instance</b>-specific Customizer for the
    * given objectClass and container.  If a corresponding Customizer does not yet exist in
    * the cache, then a new one is created and stored in the cache under this container &
    * object class.
    **/
    public Customizer getCustomizer(Container c, Class objectClass)
    {
        Hashtable h = customizerTableFor(c);
        Customizer cz = (Customizer)h.get(objectClass);
        // A fallback blank panel is cached too, so creation is not retried for this container and
        // class until removeCustomizer drops the entry.
        if (cz == null) {
            cz = createCustomizer(objectClass);
            h.put(objectClass, cz);
        }
        return cz;
    }

    public void removeCustomizer(Container c, Class objectClass)
    {
        Hashtable h = customizerTableFor(c);
        // The next getCustomizer call for this container and class builds a new customizer.
        h.remove(objectClass);
    }
}
