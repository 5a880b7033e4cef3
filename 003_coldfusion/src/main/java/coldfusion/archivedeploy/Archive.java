package coldfusion.archivedeploy;

import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.ConfigList;
import coldfusion.server.ConfigListListener;
import coldfusion.server.ConfigMap;
import coldfusion.wddx.WddxDeserializer;
import coldfusion.wddx.WddxSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.xml.sax.InputSource;

/**
 * An archive definition: a name and the files and folders (absolute paths, key "files") that an
 * archive of it holds. createArchive writes them into a .car file (a zip with the definition in
 * META-INF/archive.xml and each entry under files/N/); an archive read back from a .car file
 * deploys them again, below the service's working directory when one is set, else where they came
 * from.
 */
public class Archive extends ConfigMap {
    private static final long serialVersionUID = 1L;
    private static final String NAME = "name";
    private static final String FILES = "files";
    private static final String DEFINITION_ENTRY = "META-INF/archive.xml";
    private static final Logger ARCHIVE_LOG = Logger.getLogger("archive");
    private static final Logger DEPLOY_LOG = Logger.getLogger("deploy");

    private final transient ArchiveDeployServiceImpl service;
    private transient File carFile;

    /** A new, empty definition. */
    public Archive(String name, ArchiveDeployServiceImpl service) {
        this.service = service;
        put(NAME, name);
        put(FILES, new ConfigList());
    }

    /** A stored definition. */
    public Archive(String name, Map settings, ArchiveDeployServiceImpl service) {
        this.service = service;
        putAll(settings);
        put(NAME, name);
        Object files = get(FILES);
        put(FILES, files instanceof List ? new ConfigList((List) files) : new ConfigList());
    }

    /** The definition inside a .car file, ready to deploy. */
    public Archive(File carFile, ArchiveDeployServiceImpl service) {
        this.service = service;
        this.carFile = carFile;
        try (ZipFile zip = new ZipFile(carFile)) {
            ZipEntry def = zip.getEntry(DEFINITION_ENTRY);
            if (def == null) {
                throw new InvalidArchiveFileException(carFile.getPath(), "deploy");
            }
            try (InputStream in = zip.getInputStream(def)) {
                Map m = (Map) new WddxDeserializer().deserialize(new InputSource(in));
                putAll(m);
                put(FILES, new ConfigList((List) m.get(FILES)));
            }
        } catch (InvalidArchiveFileException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidArchiveFileException(carFile.getPath(), "deploy");
        }
    }

    public String getName() {
        return (String) get(NAME);
    }

    /** The paths this archive holds; a change is stored by the service. */
    public ConfigList getFiles() {
        return (ConfigList) get(FILES);
    }

    public void addConfigListListener(ConfigListListener listener) {
        getFiles().addConfigListListener(listener);
    }

    /** Writes the .car file: the definition, then every file below each listed path. */
    public void createArchive(String carPath, boolean log) throws ArchiveException {
        File car = new File(carPath);
        car.getAbsoluteFile().getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(car))) {
            ByteArrayOutputStream def = new ByteArrayOutputStream();
            new WddxSerializer().serialize(this, def);
            zip.putNextEntry(new ZipEntry(DEFINITION_ENTRY));
            zip.write(def.toByteArray());
            zip.closeEntry();
            List files = getFiles();
            for (int i = 0; i < files.size(); i++) {
                Path source = new File(String.valueOf(files.get(i))).toPath();
                if (!Files.exists(source)) {
                    throw new ArchiveException(getName(), "missing " + source);
                }
                try (Stream<Path> walk = Files.walk(source)) {
                    for (Path p : (Iterable<Path>) walk::iterator) {
                        if (Files.isRegularFile(p)) {
                            String rel = source.getFileName() + (p.equals(source) ? "" : "/" + source.relativize(p).toString().replace(File.separatorChar, '/'));
                            zip.putNextEntry(new ZipEntry("files/" + i + "/" + rel));
                            Files.copy(p, zip);
                            zip.closeEntry();
                        }
                    }
                }
            }
        } catch (IOException e) {
            car.delete();
            throw new ArchiveException(getName(), e.toString());
        }
        if (log) {
            ARCHIVE_LOG.info("Archive " + getName() + " written to " + car);
        }
    }

    /**
     * Restores the files of the .car file this archive was read from.
     * @return false when this archive was not read from a .car file or a file could not be written
     */
    public boolean deploy(boolean log) {
        if (carFile == null) {
            return false;
        }
        String workingDir = service == null ? "" : service.getWorkingDirectory();
        List files = getFiles();
        try (ZipFile zip = new ZipFile(carFile)) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                String name = e.getName();
                if (e.isDirectory() || !name.startsWith("files/")) {
                    continue;
                }
                String rest = name.substring("files/".length());
                int slash = rest.indexOf('/');
                int index = Integer.parseInt(rest.substring(0, slash));
                String rel = rest.substring(slash + 1);
                File original = new File(String.valueOf(files.get(index)));
                File base = workingDir.isEmpty() ? original.getAbsoluteFile().getParentFile() : new File(workingDir);
                File target = new File(base, rel).getCanonicalFile();
                if (!target.toPath().startsWith(base.getCanonicalFile().toPath())) {
                    throw new IOException("entry outside the target folder: " + name);
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(e); OutputStream out = new FileOutputStream(target)) {
                    in.transferTo(out);
                }
            }
        } catch (IOException | RuntimeException e) {
            DEPLOY_LOG.error("Deploying " + carFile + " failed", e);
            return false;
        }
        if (log) {
            DEPLOY_LOG.info("Archive " + getName() + " deployed from " + carFile);
        }
        return true;
    }

    /** The .car file name is not allowed for the operation. */
    public static class InvalidArchiveFileException extends ApplicationException {
        private static final long serialVersionUID = 1L;
        public String file;
        public String operation;

        public InvalidArchiveFileException(String file, String operation) {
            this.file = file;
            this.operation = operation;
        }
    }

    /** The archive could not be written. */
    public static class ArchiveException extends coldfusion.server.ServiceException {
        private static final long serialVersionUID = 1L;

        public ArchiveException(String name, String detail) {
            super("Archive " + name + " could not be written: " + detail);
        }
    }
}
