package unnamed;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class FlexeraFileWriter {

  /**
   * Writes the input stream to writeFilePath and then changes its permissions to 755.
   * @param writeFilePath
   * @param in
   * @throws IOException
   */
  public static void writeFile(String writeFilePath, InputStream in) throws IOException{
    // The fixed "755" matches the default that writeFileWithPermissions applies to null or blank
    // permissions.
    writeFileWithPermissions(writeFilePath, in, "755");
  }

  /**
   * Writes the input stream to writeFilePath and then changes its permissions
   * to filePermissions (755 if none are given).
   * @param writeFilePath
   * @param in
   * @param filePermissions
   * @throws IOException
   */
  public static void writeFileWithPermissions(String writeFilePath, InputStream in, String filePermissions) throws IOException {
    // Write the file
    PrintStream out = new PrintStream(
                                      new BufferedOutputStream(new FileOutputStream(writeFilePath)));
    
    byte[] b = new byte[1024];
    int totalBytes = 0;
    int bytesMoved = 0;
    Exception e = null;
    try {
    
    // read returns -1 only at end of stream. Zero-length reads write nothing. The input stream is
    // not closed here.
    while ( (bytesMoved = in.read(b))>=0)
      if (bytesMoved>0)
        out.write(b, 0, bytesMoved);
    
    // The file must be fully flushed and closed before the chmod command is queued and committed.
    out.flush();
    } finally {
      out.close();
    }
    if (out.checkError())
      throw new IOException("Error writing " + writeFilePath);
    
    String chmodPermissions = filePermissions;
    // Null or blank permissions become "755".
    if (chmodPermissions == null || chmodPermissions.trim().equals(""))
      chmodPermissions = "755";
    
    //Add the file with the chmod permissions and commit.
    FileCommandBatch.getInstance().addSimpleCommand(writeFilePath, chmodPermissions);
    FileCommandBatch.getInstance().commit();
  }
}
