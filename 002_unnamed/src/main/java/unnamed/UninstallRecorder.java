package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import com.zerog.ia.installer.InstallComponent;

/**
 * Collects the records of what an install creates (files, directories) so that the uninstaller,
 * or a rollback of a cancelled or failed install, can remove them again. The records serialize
 * to a file the uninstaller reads back.
 */
public class UninstallRecorder {
    private static final UninstallRecorder instance = new UninstallRecorder();

    /** The file in the uninstaller's folder the records are kept in for the uninstaller. */
    public static final String STORE_NAME = "uninstall.records";

    private final Vector records = new Vector();
    private File store;

    public static UninstallRecorder getInstance() {
        return instance;
    }

    public synchronized void addRecord(Record record) {
        if (record != null && !records.contains(record)) {
            records.addElement(record);
        }
    }

    /**
     * Keeps the records in the file for the uninstaller: written now and again when the installer
     * exits, so the records made after this are in it too (the install sets the file in the
     * uninstaller's folder; the store itself is recorded, so it goes too).
     */
    public synchronized void setStore(File file) {
        // a maintenance run (add, repair) keeps the records of the install it changes
        if (store == null && file.isFile() && InstallerModeController.isMaintenanceMode()) {
            try {
                load(file);
            } catch (IOException e) {
                System.err.println("UninstallRecorder: cannot read " + file + ": " + e.getMessage());
            }
        }
        if (store == null) {
            Runtime.getRuntime().addShutdownHook(new Thread("UninstallRecorder") {
                public void run() {
                    synchronized (UninstallRecorder.this) {
                        writeStore();
                    }
                }
            });
        }
        store = file;
        addRecord(new CreatedFileRecord(null, file.getAbsolutePath(), true, true, true));
        writeStore();
    }

    /** Reads the records kept in the file (once; the uninstaller does so) and keeps them there. */
    public synchronized void openStore(File file) {
        if (file.equals(store)) {
            return;
        }
        store = file;
        if (file.isFile()) {
            try {
                load(file);
            } catch (IOException e) {
                System.err.println("UninstallRecorder: cannot read " + file + ": " + e.getMessage());
            }
        }
    }

    private void writeStore() {
        if (store != null) {
            try {
                save(store);
            } catch (IOException e) {
                System.err.println("UninstallRecorder: cannot write " + store + ": " + e.getMessage());
            }
        }
    }

    /**
     * Removes what the records of the given kind name, newest first; the removed records are
     * dropped.
     *
     * @return the paths that could not be removed
     */
    public synchronized Vector uninstall(Class recordType) {
        return uninstall(recordType, r -> true);
    }

    /** As uninstall(Class), for the records of that kind that the filter takes. */
    public synchronized Vector uninstall(Class recordType, java.util.function.Predicate<Record> which) {
        Vector unremovable = new Vector();
        String storePath = store == null ? null : store.getAbsolutePath();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = (Record) records.elementAt(i);
            if (!recordType.isInstance(r) || !which.test(r) || !r.isUninstallable() || r.getPath().equals(storePath)) {
                continue;
            }
            if (r.remove()) {
                records.removeElementAt(i);
            } else {
                unremovable.addElement(r.getPath());
            }
        }
        // the store goes with the last record it keeps
        if (store != null && records.size() <= 1) {
            store.delete();
            records.removeAllElements();
            store = null;
        }
        writeStore();
        return unremovable;
    }

    public synchronized Vector getRecords() {
        return new Vector(records);
    }

    /** Removes what a cancelled (or failed) install created, for the records that allow it. */
    public synchronized void rollback(boolean cancelled) {
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = (Record) records.elementAt(i);
            if (cancelled ? r.isRollbackOnCancel() : r.isRollbackOnError()) {
                r.remove();
            }
        }
    }

    public synchronized void save(File file) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(new Vector(records));
        } finally {
            out.close();
        }
    }

    public synchronized void load(File file) throws IOException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            Vector read = (Vector) in.readObject();
            for (int i = 0; i < read.size(); i++) {
                addRecord((Record) read.elementAt(i));
            }
        } catch (ClassNotFoundException e) {
            throw new IOException(e.toString());
        } finally {
            in.close();
        }
    }

    /**
     * One thing the install created, with the name of the component it belongs to.
     */
    public abstract static class Record implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String componentName;
        private final String path;
        private final boolean uninstallable;
        private final boolean rollbackOnCancel;
        private final boolean rollbackOnError;

        protected Record(InstallComponent component, String path, boolean uninstallable, boolean rollbackOnCancel, boolean rollbackOnError) {
            this.componentName = component == null ? null : component.getComponentName();
            this.path = path;
            this.uninstallable = uninstallable;
            this.rollbackOnCancel = rollbackOnCancel;
            this.rollbackOnError = rollbackOnError;
        }

        public String getComponentName() {
            return componentName;
        }

        public String getPath() {
            return path;
        }

        public boolean isUninstallable() {
            return uninstallable;
        }

        public boolean isRollbackOnCancel() {
            return rollbackOnCancel;
        }

        public boolean isRollbackOnError() {
            return rollbackOnError;
        }

        /** Removes the recorded item; true if it is gone afterwards. */
        public abstract boolean remove();

        @Override
        public boolean equals(Object o) {
            return o != null && o.getClass() == getClass() && path != null && path.equals(((Record) o).path);
        }

        @Override
        public int hashCode() {
            return path == null ? 0 : path.hashCode();
        }

        @Override
        public String toString() {
            return getClass().getName() + "[" + path + "]";
        }
    }
}
