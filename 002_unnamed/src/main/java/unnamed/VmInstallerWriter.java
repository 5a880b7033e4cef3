package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.zerog.ia.installer.Installer;

/**
 * Writes a Unix self-extracting installer: a shell header that names where each part lies in the
 * file (IA_*_OFFSET and IA_*_SIZE, in bytes from the start), followed by the self-installer script,
 * the use.sh and wrapper scripts, and then the installer zip, the resource zip (web installers
 * only) and the VM pack (VM installers only) appended as they are.
 */
public class VmInstallerWriter {

    private final String defaultOutputDir;
    private final File installerZip;
    private final File resourceZip;
    private final InputStream vmPack;
    private final long vmPackLength;
    private final String vmExecutablePath;
    private final File[] scripts;
    private final File outputFile;
    private final int bufferSize;
    private final String uiMode;

    public VmInstallerWriter(String defaultOutputDir, File installerZip, File resourceZip, InputStream vmPack,
            long vmPackLength, String vmExecutablePath, File sisScript, File useShScript, File wrapperScript,
            File outputFile, int bufferSize, Object unused, String uiMode, Installer installer) {
        this.defaultOutputDir = defaultOutputDir;
        this.installerZip = installerZip;
        this.resourceZip = resourceZip;
        this.vmPack = vmPack;
        this.vmPackLength = vmPack == null ? 0L : vmPackLength;
        this.vmExecutablePath = vmExecutablePath;
        this.scripts = new File[] {sisScript, useShScript, wrapperScript};
        this.outputFile = outputFile;
        this.bufferSize = bufferSize;
        this.uiMode = uiMode;
    }

    public void write() throws IOException {
        byte[] scriptText = readScripts();
        long zipSize = length(installerZip);
        long resourceSize = length(resourceZip);
        // The header's numbers are of fixed width, so its length is known before they are.
        byte[] header = header(0L, 0L, 0L, 0L, 0L, 0L);
        long zipOffset = header.length + scriptText.length;
        header = header(zipOffset, zipSize, zipOffset + zipSize, resourceSize, zipOffset + zipSize + resourceSize, vmPackLength);

        outputFile.getParentFile().mkdirs();
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile), bufferSize);
        try {
            out.write(header);
            out.write(scriptText);
            append(installerZip, out);
            append(resourceZip, out);
            if (vmPack != null) {
                copy(vmPack, out, vmPackLength);
            }
        } finally {
            out.close();
            if (vmPack != null) {
                vmPack.close();
            }
        }
        outputFile.setExecutable(true, false);
    }

    private byte[] header(long zipOffset, long zipSize, long resourceOffset, long resourceSize, long vmOffset, long vmSize) {
        String text = "#!/bin/sh\n"
            + "IA_ZIP_OFFSET=" + number(zipOffset) + "\n"
            + "IA_ZIP_SIZE=" + number(zipSize) + "\n"
            + "IA_RESOURCE_OFFSET=" + number(resourceOffset) + "\n"
            + "IA_RESOURCE_SIZE=" + number(resourceSize) + "\n"
            + "IA_VM_OFFSET=" + number(vmOffset) + "\n"
            + "IA_VM_SIZE=" + number(vmSize) + "\n"
            + "IA_VM_PATH=\"" + (vmExecutablePath == null ? "" : vmExecutablePath) + "\"\n"
            + "IA_DEFAULT_OUTPUT_DIR=\"" + (defaultOutputDir == null ? "" : defaultOutputDir) + "\"\n"
            + "IA_UI_MODE=\"" + (uiMode == null ? "" : uiMode) + "\"\n";
        return text.getBytes();
    }

    /** Padded with spaces, not zeros, which the shell's arithmetic would read as octal. */
    private static String number(long value) {
        String digits = Long.toString(value);
        return digits + "                   ".substring(digits.length());
    }

    /** The scripts that exist, one after the other, closed by an exit so the shell never reads the archives. */
    private byte[] readScripts() throws IOException {
        java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < scripts.length; i++) {
            if (scripts[i] != null && scripts[i].isFile()) {
                append(scripts[i], text);
                text.write('\n');
            }
        }
        text.write("exit $?\n".getBytes());
        return text.toByteArray();
    }

    private static long length(File file) {
        return file != null && file.isFile() ? file.length() : 0L;
    }

    private void append(File file, OutputStream out) throws IOException {
        if (file == null || !file.isFile()) {
            return;
        }
        InputStream in = new FileInputStream(file);
        try {
            copy(in, out, file.length());
        } finally {
            in.close();
        }
    }

    private void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[Math.max(bufferSize, 8192)];
        long left = length;
        while (left > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (read < 0) {
                throw new IOException("Unexpected end of data, " + left + " bytes missing");
            }
            out.write(buffer, 0, read);
            left -= read;
        }
    }
}
