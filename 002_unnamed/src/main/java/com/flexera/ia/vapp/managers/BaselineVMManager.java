package com.flexera.ia.vapp.managers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.flexera.ia.vapp.baselinevm.BaselineVM;
import com.flexera.ia.vapp.datastructures.TargetHypervisorType;

/**
 * Finds the baseline VM templates installed with the designer: folders
 * BaselineVMs/<hypervisor type>/<JeOS type>/<name>/ under the designer's folder, each holding a
 * BaselineInfo.xml.
 */
public class BaselineVMManager {

    private static BaselineVMManager instance;

    private final File root;

    private BaselineVMManager(File root) {
        this.root = root;
    }

    public static synchronized BaselineVMManager getInstance() {
        if (instance == null) {
            instance = new BaselineVMManager(new File(System.getProperty("user.dir"), "BaselineVMs"));
        }
        return instance;
    }

    public List getInstalledBaseLineVMs(TargetHypervisorType hypervisor, String jeosType) {
        List vms = new ArrayList();
        File dir = new File(new File(root, String.valueOf(hypervisor.getType())), String.valueOf(jeosType));
        File[] folders = dir.listFiles();
        if (folders == null) {
            return vms;
        }
        Arrays.sort(folders);
        for (int i = 0; i < folders.length; i++) {
            File info = new File(folders[i], "BaselineInfo.xml");
            if (info.isFile()) {
                vms.add(new BaselineVM(folders[i].getName(), info.getAbsolutePath()));
            }
        }
        return vms;
    }
}
