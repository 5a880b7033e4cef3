package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.util.TemporaryDirectory;

/**
 * A file action resource that is a zip archive. The bytes of the wrapped resource are copied to a
 * temporary file the first time the archive is opened.
 */
public class FlexeraZipResource extends FileActionResource {
    private final FileActionResource resource;
    private ZipFile zipFile;

    public FlexeraZipResource(FileActionResource resource) {
        this.resource = resource;
        if (resource != null) {
            setName(resource.getName());
        }
    }

    @Override
    public long getSize() {
        return resource.getSize();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return resource.getInputStream();
    }

    public synchronized ZipFile getZipFile() throws IOException {
        if (zipFile == null) {
            if (resource instanceof FlexeraZipResource) {
                zipFile = ((FlexeraZipResource) resource).getZipFile();
            } else {
                File temp = File.createTempFile("resource", ".zip", TemporaryDirectory.getCommonInstance());
                temp.deleteOnExit();
                InputStream in = resource.getInputStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                zipFile = new ZipFile(temp);
            }
        }
        return zipFile;
    }
}
