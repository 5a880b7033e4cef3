package com.zerog.ia.installer.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import unnamed.FileCommandBatch;
import unnamed.IComponentDescriptor;
import unnamed.IProductDescriptor;
import unnamed.IResourceDescriptor;
import unnamed.RegistryElement;
import unnamed.RegistryManager;
import unnamed.RepositoryManager;
import unnamed.XMLRegistryImpl;

class ProductRegistryRuntimeTest {

    private static final String PRODUCT_ID = "0F1E2D3C-4B5A-6978-8796-A5B4C3D2E1F0";
    private static final String COMPONENT_ID = "11112222333344445555666677778888";

    private static List<Object> list(Enumeration<?> e) {
        return e == null ? List.of() : Collections.list((Enumeration<Object>) e);
    }

    private static IProductDescriptor product(XMLRegistryImpl reg, String path) {
        IProductDescriptor pd = reg.createProduct();
        ((RegistryElement) pd.getDelegate()).setAttribute("id", UUID.getInstance(PRODUCT_ID).toString());
        pd.setName("Sample");
        pd.setVersion("1.0");
        pd.setInstallationPath(path);
        pd.setCopyright("c");
        pd.setInfoUrl("i");
        pd.setSupportUrl("s");
        pd.setDescription("d");
        return pd;
    }

    @Test
    void installedProductIsListedWithFeaturesAndComponentsUntilRemoved() {
        XMLRegistryImpl reg = new XMLRegistryImpl();
        IProductDescriptor pd = reg.addProduct(product(reg, "/opt/sample"));
        FeatureDescriptor fd = reg.createFeature();
        fd.setName("Application");
        fd.setShortName("app");
        reg.addFeatureToProduct(fd, pd);
        IComponentDescriptor cd = reg.createComponent();
        ((RegistryElement) cd.getDelegate()).setAttribute("id", UUID.getInstance(COMPONENT_ID).toString());
        cd.setName("core");
        cd.setVersion("1.0");
        reg.addComponentToFeature(cd, fd);
        IResourceDescriptor rd = reg.createResource();
        rd.setInstallationPath("/opt/sample/lib/core.jar");
        reg.addResourceToComponent(rd, cd, true);

        List<Object> products = list(reg.getProducts(UUID.getInstance(PRODUCT_ID.replace("-", ""))));
        assertEquals(1, products.size());
        IProductDescriptor listed = (IProductDescriptor) products.get(0);
        assertEquals("Sample", listed.getName());
        assertTrue(pd.getLastModified() != null);

        List<Object> features = list(reg.getFeaturesOfProduct(listed));
        assertEquals(1, features.size());
        FeatureDescriptor feature = (FeatureDescriptor) features.get(0);
        assertEquals("app", feature.getShortName());
        assertEquals(feature, reg.findFeature("app", listed, "Application"));
        assertEquals(listed, feature.getParentDescriptor());

        List<Object> components = list(reg.getComponentsOfFeature(feature));
        assertEquals(1, components.size());
        IComponentDescriptor component = (IComponentDescriptor) components.get(0);
        assertEquals("/opt/sample/lib/core.jar", component.getInstallationPath());
        assertEquals(1, list(reg.findComponents(UUID.getInstance(COMPONENT_ID))).size());
        assertEquals(1, list(reg.getResources(component)).size());

        assertSame(listed, reg.removeProduct(listed));
        assertTrue(list(reg.getProducts()).isEmpty());
        assertTrue(list(reg.findComponents(UUID.getInstance(COMPONENT_ID))).isEmpty());
    }

    @Test
    void sameProductTwiceIsKeptOnceAndOtherLocationIsAnInstance() {
        XMLRegistryImpl reg = new XMLRegistryImpl();
        IProductDescriptor first = reg.addProduct(product(reg, "/opt/a"));
        IProductDescriptor again = reg.addProduct(product(reg, "/opt/a"));
        assertEquals(first, again);
        assertEquals(1, list(reg.getProducts()).size());
        reg.addProduct(product(reg, "/opt/b"));
        assertEquals(2, list(reg.getProducts()).size());
        assertNull(reg.findFeature(null, first, "x"));
    }

    @Test
    void registryFileKeepsTheProductAndItsFeaturesUntilItIsRemoved(@TempDir File dir) {
        String path = new File(dir, "Zero G Registry/" + RegistryManager.REGISTRY_FILE_NAME).getPath();
        RegistryManager manager = RegistryManager.getInstance();
        manager.loadRegistryFrom(path, true);
        XMLRegistryImpl reg = (XMLRegistryImpl) manager.getCurrentRegistry();
        assertTrue(list(manager.getProducts()).isEmpty());
        IProductDescriptor pd = manager.addProduct(product(reg, "/opt/sample & co"));
        FeatureDescriptor fd = reg.createFeature();
        fd.setName("Application");
        fd.setShortName("app");
        manager.addFeature(fd, pd);
        manager.save(true);

        manager.loadRegistryFrom(path, false);
        List<Object> products = list(manager.getProducts());
        assertEquals(1, products.size());
        IProductDescriptor listed = (IProductDescriptor) products.get(0);
        assertEquals("/opt/sample & co", listed.getInstallationPath());
        assertEquals("app", ((FeatureDescriptor) list(manager.getFeaturesOf(listed)).get(0)).getShortName());

        manager.getCurrentRegistry().removeProduct(listed);
        manager.save(true);
        manager.loadRegistryFrom(path, false);
        assertTrue(list(manager.getProducts()).isEmpty());
    }

    /** A registry file saved into a new folder is left writable by its owner only. */
    @Test
    void aNewRegistryFileAndFolderAreNotWritableByOthers(@TempDir File dir) throws Exception {
        assumeTrue(new File("/bin/sh").canExecute());
        RepositoryManager manager = (RepositoryManager) RepositoryManager.getInstance();
        File folder = new File(dir, "registry");
        manager.saveRepository(manager.openLocalRepository(folder.getPath()));
        FileCommandBatch.getInstance().commit();
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(folder.toPath())));
        assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(folder, RegistryManager.REGISTRY_FILE_NAME).toPath())));
    }
}
