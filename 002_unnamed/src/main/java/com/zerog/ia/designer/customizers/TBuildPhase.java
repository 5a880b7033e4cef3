package com.zerog.ia.designer.customizers;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.TaskCustomizer;
import com.zerog.ia.designer.build.ApplianceBuildConfiguration;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.Installer;
import com.zerog.util.IAResourceBundle;

import unnamed.InstallerBuilder;
import unnamed.ProjectConfiguration;

/**
 * The Build task: builds the project's installers. The project is saved first (a build reads the
 * saved project); the build runs on the builder's own thread and, when done, shows the built
 * project in the designer window again.
 */
public class TBuildPhase extends TaskGroupCustomizer {
    private ProjectConfiguration configuration;
    private BuildConfiguration buildConfiguration;

    /**
     * The Build tab: the build configuration, the platforms it builds installers for (without a
     * VM, as the command line's +j, +l, ... choose them), the kinds of installer it makes, and the
     * Build Project button.
     */
    public class BuildTab extends TaskCustomizer implements ActionListener, ItemListener {
        private final JLabel target = new JLabel();
        private final JCheckBox[] platforms = new JCheckBox[BuildTarget.PLATFORMS.length];
        private final JCheckBox[] kinds = {new JCheckBox(IAResourceBundle.getValue("Designer.Customizer.TBuildPhase.web")),
            new JCheckBox(IAResourceBundle.getValue("Designer.Customizer.TBuildPhase.cdrom")),
            new JCheckBox(IAResourceBundle.getValue("Designer.Customizer.TBuildPhase.merge"))};
        private final JButton build = new JButton(IAResourceBundle.getValue("Designer.Customizer.TBuildPhase.buildProject"));
        private boolean updating;

        public BuildTab(ZGTaskButton taskButton) {
            super(taskButton, TBuildPhase.this.host);
        }

        public void createUI() {
            JPanel platformBoxes = new JPanel(new GridLayout(0, 2));
            platformBoxes.setBorder(BorderFactory.createTitledBorder(IAResourceBundle.getValue("Designer.Customizer.TBuildPhase.platforms")));
            for (int i = 0; i < platforms.length; i++) {
                platforms[i] = new JCheckBox(IAResourceBundle.getValue("Designer.Customizer.TBuildPhase.platform."
                        + BuildTarget.PLATFORMS[i].getDefaultOutputDirectory()));
                platforms[i].addItemListener(this);
                platformBoxes.add(platforms[i]);
            }
            JPanel kindBoxes = new JPanel(new GridLayout(0, 1));
            kindBoxes.setBorder(BorderFactory.createTitledBorder(IAResourceBundle.getValue("Designer.Customizer.TBuildPhase.installers")));
            for (int i = 0; i < kinds.length; i++) {
                kinds[i].addItemListener(this);
                kindBoxes.add(kinds[i]);
            }
            add(target, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(cUpperTopPad, cLeftPad, 0, cRightPad),
                    GridBagConstraints.NORTHWEST, 1.0, 0.0);
            add(platformBoxes, 0, 1, 1, 1, GridBagConstraints.NONE, new Insets(cLowerTopPad, cLeftPad, 0, cRightPad),
                    GridBagConstraints.NORTHWEST, 0.0, 0.0);
            add(kindBoxes, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(cLowerTopPad, 0, 0, cRightPad),
                    GridBagConstraints.NORTHWEST, 1.0, 0.0);
            add(build, 0, 2, 2, 1, GridBagConstraints.NONE, new Insets(cLowerTopPad, cLeftPad, cLowerBottomPad, cRightPad),
                    GridBagConstraints.NORTHWEST, 1.0, 1.0);
            build.addActionListener(this);
        }

        /** The configuration shown and built: the one the designer gave, else the project's first. */
        private BuildConfiguration shown() {
            Installer installer = getInstaller();
            return buildConfiguration != null || installer == null || installer.getBuildConfigurations().isEmpty()
                    ? buildConfiguration : (BuildConfiguration) installer.getBuildConfigurations().firstElement();
        }

        public void setup() {
            Installer installer = getInstaller();
            BuildConfiguration shown = shown();
            target.setText(shown == null ? "" : IAResourceBundle.getValue("Designer.Customizer.TBuildPhase.configuration") + " " + shown.getName());
            updating = true;
            for (int i = 0; i < platforms.length; i++) {
                boolean selected = false;
                BuildTarget[] targets = shown == null ? new BuildTarget[0] : shown.getBuildTargets(BuildTarget.PLATFORMS[i]);
                for (int t = 0; t < targets.length; t++) {
                    selected |= targets[t].getBuildNoVM();
                }
                platforms[i].setSelected(selected);
                platforms[i].setEnabled(shown != null);
            }
            boolean[] wanted = shown == null ? new boolean[kinds.length] : new boolean[] {shown.getBuildDistribution().isWantWebInstaller(),
                shown.getBuildDistribution().isWantCdRomInstaller(), shown.getBuildDistribution().isWantMergeModule()};
            for (int i = 0; i < kinds.length; i++) {
                kinds[i].setSelected(wanted[i]);
                kinds[i].setEnabled(shown != null);
            }
            updating = false;
            build.setEnabled(installer != null && shown != null);
        }

        /** A box ticked or cleared: the configuration builds that installer or not. */
        public void itemStateChanged(ItemEvent e) {
            BuildConfiguration shown = shown();
            if (updating || shown == null) {
                return;
            }
            for (int i = 0; i < platforms.length; i++) {
                if (e.getSource() == platforms[i]) {
                    shown.setBuildNoVM(BuildTarget.PLATFORMS[i], platforms[i].isSelected());
                }
            }
            shown.getBuildDistribution().setWantWebInstaller(kinds[0].isSelected());
            shown.getBuildDistribution().setWantCdRomInstaller(kinds[1].isSelected());
            shown.getBuildDistribution().setWantMergeModule(kinds[2].isSelected());
            getInstaller().setSaveDirty(true);
        }

        public void actionPerformed(ActionEvent e) {
            Installer installer = getInstaller();
            if (installer == null) {
                return;
            }
            if (installer.getSaveDirty() && configuration != null) {
                configuration.save(null, true);
            }
            BuildConfiguration built = shown();
            java.util.Vector configurations = new java.util.Vector();
            configurations.add(built);
            installer.getBuildSettings().setBackgroundBuilder(
                    ((InstallerBuilder) InstallerBuilder.getBuilder(installer)).startBuild(host,
                            new unnamed.BuildProgressMonitor(), true, configurations, built));
        }
    }

    public TBuildPhase(ZGTaskButton taskButton, DesignerHost host) {
        super(taskButton, host);
    }

    public void createUI() {
        BuildTab tab = new BuildTab(new ZGTaskButton("Build", null));
        tab.createUI();
        addTask(tab, "Build");
    }

    /** The open project's configuration (it saves the project before a build). */
    public void setConfiguration(ProjectConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Gives the task the project and the build configuration to build. */
    public void setObjectForBuildTab(Installer installer, BuildConfiguration buildConfiguration,
            ApplianceBuildConfiguration applianceConfiguration) {
        this.buildConfiguration = buildConfiguration;
        if (configuration == null && installer != null) {
            configuration = ProjectConfiguration.getConfiguration(installer);
        }
        setObject(installer);
        setup();
    }
}
