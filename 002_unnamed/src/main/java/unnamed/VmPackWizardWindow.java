package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.zerog.ia.installer.util.Preferences;

/**
 * The VM pack wizard (Tools > Wizards): packs a Java runtime folder as a VM pack (name.vm in the
 * designer's installer VMs folder): a zip archive of the runtime with its vm.properties (vm.name,
 * vm.exe.path, vm.os, vm.platform), as the Build task's VM choice reads VM packs.
 */
public class VmPackWizardWindow extends JFrame implements ActionListener {
    private final JTextField runtimeFolder = new JTextField(System.getProperty("java.home"), 30);
    private final JTextField packName = new JTextField(20);
    private final JButton browse = new JButton("...");
    private final JButton create = new JButton("Create VM Pack");

    public VmPackWizardWindow(Frame owner) {
        super("VM Pack Wizard");
        packName.setText("jre" + System.getProperty("java.version") + "_" + System.getProperty("os.arch"));
        JPanel fields = new JPanel(new GridLayout(0, 2, 6, 6));
        fields.add(new JLabel("Java runtime folder"));
        JPanel folder = new JPanel(new BorderLayout());
        folder.add(runtimeFolder, BorderLayout.CENTER);
        folder.add(browse, BorderLayout.EAST);
        fields.add(folder);
        fields.add(new JLabel("VM pack name"));
        fields.add(packName);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(fields, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(create);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        browse.addActionListener(this);
        create.addActionListener(this);
        pack();
        setLocationRelativeTo(owner);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == browse) {
            JFileChooser chooser = new JFileChooser(runtimeFolder.getText());
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                runtimeFolder.setText(chooser.getSelectedFile().getAbsolutePath());
            }
            return;
        }
        File runtime = new File(runtimeFolder.getText().trim());
        File javaExe = new File(runtime, "bin" + File.separator + (File.separatorChar == '\\' ? "java.exe" : "java"));
        if (!javaExe.isFile() || packName.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Choose a Java runtime folder (with bin/java) and a name.", getTitle(),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        File dir = Preferences.getPreferences().getInstallerVMsDirectory();
        File pack = new File(dir, packName.getText().trim() + ".vm");
        try {
            writePack(runtime, pack, packName.getText().trim());
            JOptionPane.showMessageDialog(this, "VM pack written: " + pack, getTitle(), JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "Cannot write " + pack + ": " + ex.getMessage(), getTitle(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Writes the runtime folder's files and a vm.properties describing it into the pack. */
    static void writePack(File runtime, File pack, String name) throws IOException {
        pack.getAbsoluteFile().getParentFile().mkdirs();
        Properties props = new Properties();
        props.setProperty("vm.name", name);
        props.setProperty("vm.exe.path", File.separatorChar == '\\' ? "bin\\java.exe" : "bin/java");
        props.setProperty("vm.os", System.getProperty("os.name"));
        props.setProperty("vm.platform", System.getProperty("os.arch"));
        props.setProperty("vm.version", System.getProperty("java.version"));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pack))) {
            out.putNextEntry(new ZipEntry("vm.properties"));
            props.store(out, "VM pack");
            out.closeEntry();
            addFolder(out, runtime, "");
        }
    }

    private static void addFolder(ZipOutputStream out, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            String name = prefix + files[i].getName();
            if (files[i].isDirectory()) {
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                addFolder(out, files[i], name + "/");
            } else {
                out.putNextEntry(new ZipEntry(name));
                Files.copy(files[i].toPath(), out);
                out.closeEntry();
            }
        }
    }
}
