package com.zerog.ia.designer.customizers;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.TaskCustomizer;
import com.zerog.ia.designer.build.ApplianceBuildConfiguration;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.Installer;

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

    /** The Build tab: what is built and the Build Project button. */
    public class BuildTab extends TaskCustomizer implements ActionListener {
        private final JLabel target = new JLabel();
        private final JButton build = new JButton("Build Project");

        public BuildTab(ZGTaskButton taskButton) {
            super(taskButton, TBuildPhase.this.host);
        }

        public void createUI() {
            add(target, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(cUpperTopPad, cLeftPad, 0, cRightPad),
                    GridBagConstraints.NORTHWEST, 1.0, 0.0);
            add(build, 0, 1, 1, 1, GridBagConstraints.NONE, new Insets(cLowerTopPad, cLeftPad, cLowerBottomPad, cRightPad),
                    GridBagConstraints.NORTHWEST, 1.0, 1.0);
            build.addActionListener(this);
        }

        public void setup() {
            Installer installer = getInstaller();
            target.setText(installer == null ? "" : "Build configuration: "
                    + (buildConfiguration == null ? "default" : String.valueOf(buildConfiguration.getName())));
            build.setEnabled(installer != null);
        }

        public void actionPerformed(ActionEvent e) {
            Installer installer = getInstaller();
            if (installer == null) {
                return;
            }
            if (installer.getSaveDirty() && configuration != null) {
                configuration.save(null, true);
            }
            BuildConfiguration built = buildConfiguration != null ? buildConfiguration
                    : (BuildConfiguration) installer.getBuildConfigurations().firstElement();
            java.util.Vector configurations = new java.util.Vector();
            configurations.add(built);
            ((com.zerog.ia.designer.build.BuildSettings) installer.getBuildSettings()).setBackgroundBuilder(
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
