package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a Windows self-extracting installer: the self-extractor program (the invoker) followed by
 * a zip of the installer's files, which the invoker unpacks before it starts the launcher named in
 * the zip's comment. Each file goes under the name of its destination folder (none: at the top);
 * folders go with all they hold; the bundled VM goes in as vm.zip. Path replacements turn the
 * output name in entry names into the platform's resource folder.
 */
public class FlexeraExeStub {

    private final File[] files;
    private final File[] destinations;
    private final File installerFile;
    private final File launcher;
    private final File outFile;
    private final File invoker;
    private final InputStream vmZip;
    private final int bufferSize;
    private final Vector replacements = new Vector();

    public FlexeraExeStub(File[] files, File[] destinations, File installerFile, File launcher, File installerArchive,
            File outFile, File invoker, InputStream vmZip, int bufferSize, String resourceDir) throws FileNotFoundException {
        if (invoker == null || !invoker.isFile()) {
            throw new FileNotFoundException(String.valueOf(invoker));
        }
        this.files = files;
        this.destinations = destinations;
        this.installerFile = installerFile;
        this.launcher = launcher;
        this.outFile = outFile;
        this.invoker = invoker;
        this.vmZip = vmZip;
        this.bufferSize = bufferSize;
    }

    public void addPathReplacement(String from, String to) {
        replacements.addElement(new String[] {from, to});
    }

    public void write() throws IOException {
        outFile.getParentFile().mkdirs();
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile), bufferSize);
        try {
            copy(invoker, out);
            ZipOutputStream zip = new ZipOutputStream(out);
            if (installerFile != null && installerFile.isFile()) {
                add(zip, installerFile, installerFile.getName());
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i] == null || !files[i].exists()) {
                    continue;
                }
                String prefix = destinations[i] == null ? "" : destinations[i].getName() + "/";
                add(zip, files[i], prefix + files[i].getName());
            }
            if (vmZip != null) {
                zip.putNextEntry(new ZipEntry("vm.zip"));
                copy(vmZip, zip);
                zip.closeEntry();
            }
            zip.setComment("launch=" + (launcher == null ? "" : launcher.getName()));
            zip.finish();
        } finally {
            out.close();
            if (vmZip != null) {
                vmZip.close();
            }
        }
    }

    private void add(ZipOutputStream zip, File file, String name) throws IOException {
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; children != null && i < children.length; i++) {
                add(zip, new File(file, children[i]), name + "/" + children[i]);
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(replace(name)));
        copy(file, zip);
        zip.closeEntry();
    }

    private String replace(String name) {
        String result = name;
        for (int i = 0; i < replacements.size(); i++) {
            String[] pair = (String[]) replacements.elementAt(i);
            result = result.replace(pair[0], pair[1]);
        }
        return result;
    }

    private void copy(File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            copy(in, out);
        } finally {
            in.close();
        }
    }

    private void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }
}
