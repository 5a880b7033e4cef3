package com.zerog.ia.installer.uninstall;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryAIX;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryDBScript;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryEnvVariables;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryFiles;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryFolders;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryJEEArchive;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryLAX;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryLinks;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryMergeModules;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryNativePackages;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryRAIR;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryRPMEntries;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryRegistries;
import com.zerog.ia.installer.actions.ExecuteUninstallCategorySwDB;
import com.zerog.ia.installer.actions.UninstallCategory;

import java.util.Vector;

/**
 * Gives a project written before uninstall categories existed the standard uninstall sequence: one
 * category for each kind of record the install makes, in the order the uninstaller removes them
 * (launchers and files first, the folders that held them, then system entries, merge modules
 * last).
 */
public class UninstallCategoryFactory {
    /** The uninstall categories of the project, the standard ones when it names none. */
    public static Vector categoriesOf(Installer installer) {
        Vector categories = installer.getUninstallCategories();
        if (categories == null || categories.isEmpty()) {
            new UninstallCategoryFactory().createDefaultUninstallCategories(installer);
            categories = installer.getUninstallCategories();
        }
        return categories;
    }

    public void createDefaultUninstallCategories(Installer installer) {
        Vector categories = new Vector();
        categories.addElement(category(installer, "Links", new ExecuteUninstallCategoryLinks()));
        categories.addElement(category(installer, "LAX", new ExecuteUninstallCategoryLAX()));
        categories.addElement(category(installer, "Files", new ExecuteUninstallCategoryFiles()));
        categories.addElement(category(installer, "Folders", new ExecuteUninstallCategoryFolders()));
        categories.addElement(category(installer, "Registries", new ExecuteUninstallCategoryRegistries()));
        categories.addElement(category(installer, "Environment Variables", new ExecuteUninstallCategoryEnvVariables()));
        categories.addElement(category(installer, "RPM Entries", new ExecuteUninstallCategoryRPMEntries()));
        categories.addElement(category(installer, "Native Packages", new ExecuteUninstallCategoryNativePackages()));
        categories.addElement(category(installer, "Software Database", new ExecuteUninstallCategorySwDB()));
        categories.addElement(category(installer, "Database Scripts", new ExecuteUninstallCategoryDBScript()));
        categories.addElement(category(installer, "J2EE Archives", new ExecuteUninstallCategoryJEEArchive()));
        categories.addElement(category(installer, "AIX", new ExecuteUninstallCategoryAIX()));
        categories.addElement(category(installer, "RAIR", new ExecuteUninstallCategoryRAIR()));
        categories.addElement(category(installer, "Merge Modules", new ExecuteUninstallCategoryMergeModules()));
        installer.setUninstallCategories(categories);
    }

    private static UninstallCategory category(Installer installer, String name, InstallPiece action) {
        UninstallCategory category = new UninstallCategory();
        category.setVisualName(name);
        category.setInstaller(installer);
        action.setInstaller(installer);
        category.addVisualChild(action);
        return category;
    }
}
