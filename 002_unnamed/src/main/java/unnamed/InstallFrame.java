/*
 * Builds the installer's main window and exposes it to the wizard through the FrameHost and
 * QuitDelegate methods. The constructor reads the configurator into fonts, colours and flags,
 * creates the panels in initLabelsAndFonts, places them in layoutComponents, and only then loads
 * the background image into the panel that exists by that point. A frameless window adds its own
 * title, minimize and close buttons, mouse dragging and, when per-pixel translucency is available,
 * a painted shadow border. The decoration type decides whether the step column is a bevel panel or
 * a steps panel. Later calls from the wizard fill the content area, the step labels, the bevel
 * image and the title, then pack and show the frame.
 */
package unnamed;

import com.zerog.ia.designer.gui.FontChooserImporter;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.util.ZGUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MultipleGradientPaint;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class InstallFrame extends JFrame implements FrameHost, QuitDelegate {
  /**
   * Alias of this frame, so the anonymous button listeners can dispose the window without reaching
   * for the outer instance.
   */
  private JFrame frame;
  public JLabel titleLabel;
  public ContentPanel contentPanel;
  public BackgroundPanel mainPanel;
  public BackgroundPanel borderPanel; // only use this panel if you have a transparent background
  public NavigationPanel footerPanel;
  public BevelPanel bevelPanel;
  public StepsPanel stepsPanel;
  public CardLayoutPanel containerPane;
  public GlassPane glassPane;
  public Color panelBackground;
  public Color titleColor;
  public Color currentFontColor;
  public Color previousFontColor;
  public Color futureFontColor;
  public Font currentFont;
  public Font previousFont;
  public Font futureFont;
  /**
   * Stays null until setQuitDelegate or attachHost is called. Until then, quit-approval listeners
   * passed to this frame are dropped.
   */
  public QuitDelegate quitDelegate = null;
  private boolean panelBorder = true;
  public static final GridBagConstraints noConstraints = null;
  public InstallFrameConfigurator config;
  // the shadow border is painted only once
  private boolean borderPainted = false;

  public JPanel buttonBar;

  /**
   * Static, so every frame shares it. It is null outside a press-and-release and holds the press
   * point relative to the frame while a drag is in progress.
   */
  public static Point dragOrigin;
  public JButton closeButton;
  public JButton minimizeButton;

  public JLabel framelessTitleLabel;

  public static boolean defaultFlag = true;

  private final int baseIconSize = 16;
  /**
   * Runtime size for the frameless button icons: the 16-pixel base run through the DPI scale.
   * Design-time icons use the unscaled base instead.
   */
  private final int scaledIconSize = ZGUtil.getDPIScaleSize((float) baseIconSize);

  private BidiUtil bidiUtil;

  private int index = -1;

  public InstallFrame(String titleText, InstallFrameConfigurator configurator, String title) {
    super(titleText);
    frame = this;
    // Must be set before layoutComponents runs, which falls back to this value for the frameless
    // title. The field initializer for title runs before this constructor body, so this assignment
    // is not overwritten.
    this.title = title;
    bidiUtil = BidiUtilFactory.getInstance();
    // The system close box does nothing by itself. A frameless window closes through its own close
    // button, which opens the exit dialog instead.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    setFont(InstallerFonts.altDialogFont);
    config = configurator;
    // Initialize background local variables
    fitBackgroundVertically = config.getFitBackgroundImageVertically();
    fitBackgroundHorizontally = config.getFitBackgroundImageHorizontally();
    // True unless both fit flags are set. For example, fit-horizontal on and fit-vertical off
    // gives true, so BackgroundPanel scales only the width and keeps the aspect ratio. Both on
    // gives false, and the image is forced to the exact panel size.
    stretchBackground = !(fitBackgroundHorizontally && fitBackgroundVertically);

    // Order matters: initLabelsAndFonts creates every panel and button that layoutComponents adds.
    // The background is loaded afterwards because setBackgroundImage hands the image to mainPanel,
    // and the fit flags above must already be set when mainPanel scales it.
    initLabelsAndFonts();
    layoutComponents();
    //Loading the background
    if(config.getUseBackgroundImage() && InstallerModeController.getMode() != 1){
      // At design time images are read from a file source path; at runtime from a path inside the
      // installer's zip archive. The same split recurs for every image below.
      if (Beans.isDesignTime()){
        setBackgroundImage((GfxUtil.loadImage(ZGUtil.makeFileSourcePath(config.getBackgroundImagePath(),config.getBackgroundImageName()))));
      }
      else{
        setBackgroundImage((GfxUtil.loadImage(ZGUtil.makeZipArchivePath(config.getBackgroundImagePath(),config.getBackgroundImageName()))));
      }
    }

    String javaVersion = ZGUtil.JAVA_VERSION;
    if (config.isDisplayFramelessWindow()) {
      // Must happen before the frame becomes displayable. Calling it from the constructor, before
      // pack or setVisible, satisfies that.
      setUndecorated(true);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                try {
                    if (GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                            .isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT)) {
                        // A rounded rectangle with zero arc width and height is a plain rectangle
                        // the size of the frame. It is reset on every resize. Without per-pixel
                        // translucency, or on any exception, the shape is left alone and an error
                        // is logged.
                        setShape(new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 0, 0));
                    } else {
                        FlexeraLog.errorOut("Translucency is not supported");
                    }
                } catch (Exception exp) {
                    FlexeraLog.errorOut("Exception : Translucency is not supported");
                }
            }
        });

    // The mouse listeners below are only installed for a frameless window, which has no title bar
    // to drag.
    dragOrigin = null;

    addMouseListener(new MouseListener() {
      @Override public void mouseReleased(MouseEvent e) {
        dragOrigin = null;
      }
      @Override public void mousePressed(MouseEvent e) {
        // Records where inside the frame the press happened, so the drag keeps that point under
        // the cursor.
        dragOrigin = e.getPoint();
      }
      @Override public void mouseExited(MouseEvent e) {/* NO OP */}
      @Override public void mouseEntered(MouseEvent e) {/* NO OP */}
      @Override public void mouseClicked(MouseEvent e) {/* NO OP */}
    });

    addMouseMotionListener(new MouseMotionListener() {
      @Override public void mouseMoved(MouseEvent e) {/* NO OP */}

      @Override
      public void mouseDragged(MouseEvent e) {
        // New location = cursor on screen minus the press offset. For example, pressing at (30,
        // 10) inside the frame and dragging the cursor to screen point (530, 310) places the frame
        // at (500, 300).
        Point origin = e.getLocationOnScreen();
        setLocation(origin.x - dragOrigin.x, origin.y - dragOrigin.y);
      }
    });
    }
  }

  @Override
  public void setBackground(Color c) {
    // An undecorated frame gets a fully transparent background (alpha 0) when translucency is
    // supported and an opaque frame is required. Otherwise it gets the requested colour, and an
    // error is logged if translucency is missing. Decorated frames always take the colour as
    // given.
    if(isUndecorated()){
      if(isTranslucencySupported() && isOpaqueFrameRequired()){
        super.setBackground(new Color(0,0,0,0));
      }else if(isTranslucencySupported() && !isOpaqueFrameRequired()) {
        super.setBackground(c);
      }else{
        super.setBackground(c);
        FlexeraLog.errorOut("Translucency is not supported");
      }
    }else{
      super.setBackground(c);
    }
  }

  public void initLabelsAndFonts() {
		// Left-to-right locales align the title to the right edge; right-to-left locales align it
		// to the left.
		if(bidiUtil.getPreferredOrientation().isLeftToRight()) {
			titleLabel = new JLabel("", JLabel.RIGHT);
		}
		else {
			titleLabel = new JLabel("", JLabel.LEFT);
		}
    Font titletf = new Font(InstallerFonts.sansDefault.getName(), Font.BOLD, InstallerFonts.bigTextFontSize);

    // use the title text font name so that an exported font is picked up
    if (config.getUseSystemTitleTextColorRGB())
      titleLabel.setFont(titletf);
    else {
      // Non-default title fonts go through InstallerFonts.loadFont so that exported font files are
      // used. Default fonts are built directly. Both are DPI-scaled.
      if (!FontChooserImporter.isDefaultFontSelected(config.getTitleTextFontName()))
        titleLabel.setFont(InstallerFonts.loadFont(config.getTitleTextFontName(), config.getTitleTextFontStyle(), InstallerFonts.scaleDpi(config.getTitleTextFontSize())));
      else
        titleLabel.setFont(new Font(config.getTitleTextFontName(), config.getTitleTextFontStyle(), InstallerFonts.scaleDpi(config.getTitleTextFontSize())));
    }
    // Used only by the bordered content panel. The transparent variant below never sets a
    // background.
    panelBackground = config.getInstallPanelBackgroundColor();

    // Windows high contrast overrides the configured title colour and all three step-label colours
    // with one system colour.
    if (ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet()) {
      titleColor = LafColors.getHighContrastColor();
      futureFontColor = previousFontColor = currentFontColor = titleColor;
    } else {
      titleColor = config.getTitleTextColor();

      // Label fonts
      currentFontColor = new Color(config.getChooseCurrentFontColorIntValue());
      previousFontColor = new Color(config.getChoosePreviousFontColorIntValue());
      futureFontColor = new Color(config.getChooseFutureFontColorIntValue());
    }
    // pick up the selected fonts
    currentFont = new Font(config.getChooseCurrentFontName(), config.getChooseCurrentFontStyle(),config.getChooseCurrentFontSize());
    // The Font built above is kept when the name is null or the default font is selected. Only a
    // non-default name is loaded through InstallerFonts, so an exported font can be picked up.
    if(config.getChooseCurrentFontName() != null && !(FontChooserImporter.isDefaultFontSelected(config.getChooseCurrentFontName())))
    {
      currentFont = InstallerFonts.loadFont(config.getChooseCurrentFontName(), config.getChooseCurrentFontStyle(),config.getChooseCurrentFontSize());
    }
    previousFont = new Font(config.getChoosePreviousFontName(), config.getChoosePreviousFontStyle(), config.getChoosePreviousFontSize());
    if(config.getChoosePreviousFontName() != null &&!(FontChooserImporter.isDefaultFontSelected(config.getChoosePreviousFontName())))
    {
      previousFont = InstallerFonts.loadFont(config.getChoosePreviousFontName(), config.getChoosePreviousFontStyle(),config.getChoosePreviousFontSize());
    }
    futureFont = new Font(config.getChooseFutureFontName(), config.getChooseFutureFontStyle(),config.getChooseFutureFontSize());
    if(config.getChooseFutureFontName() != null &&!(FontChooserImporter.isDefaultFontSelected(config.getChooseFutureFontName())))
    {
      futureFont = InstallerFonts.loadFont(config.getChooseFutureFontName(), config.getChooseFutureFontStyle(),config.getChooseFutureFontSize());
    }

    // Read here, before the bordered content panel first paints, because its paintComponent checks
    // this field on every paint.
    panelBorder = config.getPanelBorder();
    InstallerFonts.applyConfigurator(config);
    titleLabel.setForeground(titleColor);
    titleLabel.setOpaque(false);
    // In transparent mode the content panel is non-opaque and, after every paint, schedules
    // another repaint on the event thread. It therefore keeps repainting as long as it is showing.
    // The sleep inside runs on the event thread.
    if (config.getAllowTransparentInstallerFrameUI()) {
      contentPanel = new ContentPanel() {
        @Override
        public void paintComponent(Graphics g) {
          super.paintComponent(g);
          SwingUtilities.invokeLater(new Thread() {
            @Override
            public void run() {
              repaint();
              try {
                sleep(10);
              } catch (InterruptedException ex) {
                // do nothing
              }
            }
          });
        }
      };
      contentPanel.setOpaque(false);
    } else {
      // Draws a two-pixel sunken bevel only when panelBorder is set. Bottom and right edges are
      // light (brighter base, then base); top and left edges are dark (one darker step, then four
      // darker steps).
      contentPanel = new ContentPanel() {
        @Override
        public void paintComponent(Graphics g) {
          super.paintComponent(g);
          if (!panelBorder) {
            return;
          }
          Color border1 = LafColors.getBaseColor().darker();
          Color border2 = (((LafColors.getBaseColor().darker()).darker()).darker()).darker();
          Color fill = (LafColors.getBaseColor());
          // Light 1
          g.setColor((LafColors.getBaseColor()).brighter());
          g.drawLine(getSize().width - 1, 0, getSize().width - 1, getSize().height - 1);
          g.drawLine(0, getSize().height - 1, getSize().width - 1, getSize().height - 1);
          // Light 2
          g.setColor((fill));
          g.drawLine(getSize().width - 2, 1, getSize().width - 2, getSize().height - 2);
          g.drawLine(1, getSize().height - 2, getSize().width - 2, getSize().height - 2);
          // Dark 1
          g.setColor(border1);
          g.drawLine(0, 0, getSize().width - 1, 0);
          g.drawLine(0, 0, 0, getSize().height - 1);
          // Dark 2
          g.setColor(border2);
          g.drawLine(1, 1, getSize().width - 2, 1);
          g.drawLine(1, 1, 1, getSize().height - 2);
        }
      };
      contentPanel.setBackground(panelBackground);
    }

    // The frameless-only controls: a transparent bar with minimize and close buttons, plus a small
    // title label shown because there is no system title bar.
    if (config.isDisplayFramelessWindow()) {
      buttonBar = new JPanel();
      buttonBar.setBackground(new Color(0, 0, 0, 0));

      // Makes the panel transparent
      buttonBar.setOpaque(false);

      buttonBar.setLayout(new FlowLayout());

      framelessTitleLabel = new JLabel();

      // Fixed 12-point size, DPI-scaled, with the same loaded-or-built font choice as the main
      // title, but always using the configured title colour.
      if (!FontChooserImporter.isDefaultFontSelected(config.getTitleTextFontName()))
        framelessTitleLabel.setFont(InstallerFonts.loadFont(config.getTitleTextFontName(), config.getTitleTextFontStyle(), InstallerFonts.scaleDpi(12)));
      else
        framelessTitleLabel.setFont(new Font(config.getTitleTextFontName(), config.getTitleTextFontStyle(), InstallerFonts.scaleDpi(12)));
      framelessTitleLabel.setForeground(config.getTitleTextColor());
      framelessTitleLabel.setOpaque(false);

      minimizeButton = null;
      if (Beans.isDesignTime()) {
        // Icons are stripped of border, fill, focus ring and opacity below, so only the image
        // shows.
        minimizeButton = new JButton(new ImageIcon(new ImageIcon(GfxUtil.loadImage(ZGUtil.makeFileSourcePath(config.getMinimizeBttnImagePath(), config.getMinimzeBttnImageName()))).getImage().getScaledInstance(baseIconSize, baseIconSize, java.awt.Image.SCALE_SMOOTH)));
      } else {
        minimizeButton = new JButton(new ImageIcon(new ImageIcon(GfxUtil.loadImage(ZGUtil.makeZipArchivePath(config.getMinimizeBttnImagePath(), config.getMinimzeBttnImageName()))).getImage().getScaledInstance(scaledIconSize, scaledIconSize, java.awt.Image.SCALE_SMOOTH)));
      }

      minimizeButton.setBorderPainted(false);
      minimizeButton.setContentAreaFilled(false);
      minimizeButton.setFocusPainted(false);
      minimizeButton.setOpaque(false);
      minimizeButton.setBorder(null);

      closeButton = null;
      if (Beans.isDesignTime()) {
        closeButton = new JButton(new ImageIcon(new ImageIcon(GfxUtil.loadImage(ZGUtil.makeFileSourcePath(config.getCloseBttnImagePath(), config.getCloseBttnImageName()))).getImage().getScaledInstance(baseIconSize, baseIconSize, java.awt.Image.SCALE_SMOOTH)));
      } else {
        closeButton = new JButton(new ImageIcon(new ImageIcon(GfxUtil.loadImage(ZGUtil.makeZipArchivePath(config.getCloseBttnImagePath(), config.getCloseBttnImageName()))).getImage().getScaledInstance(scaledIconSize, scaledIconSize, java.awt.Image.SCALE_SMOOTH)));
      }

      closeButton.setBorderPainted(false);
      closeButton.setContentAreaFilled(false);
      closeButton.setFocusPainted(false);
      closeButton.setOpaque(false);
      closeButton.setBorder(null);

      // At runtime this iconifies the frame; in the designer it disposes the preview frame.
      minimizeButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
          if (!Beans.isDesignTime()) {
            setState(JFrame.ICONIFIED);
          } else {
            frame.dispose();
          }
        }
      });

      closeButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
          if (!Beans.isDesignTime()) {
            // The progress action panel's exit dialog is preferred when one exists; otherwise
            // AAMgr shows its own.
            if (AAMgr.getInstance().getProgressActionPanel() != null) {
              AAMgr.getInstance().getProgressActionPanel().showExitDialog();
            } else {
              AAMgr.getInstance().showExitDialog();
            }
          } else {
            frame.dispose();
          }
        }
      });

      // Close sits on the outer edge in both orientations: leftmost for right-to-left, rightmost
      // for left-to-right, with a Spacer between the two buttons.
      if(!bidiUtil.getPreferredOrientation().isLeftToRight()) {
        buttonBar.add(closeButton);
        buttonBar.add(new Spacer());
        buttonBar.add(minimizeButton);
      }
      else {
        buttonBar.add(minimizeButton);
        buttonBar.add(new Spacer());
        buttonBar.add(closeButton);
      }
    }

    glassPane = new GlassPane();
    footerPanel = new NavigationPanel();
    footerPanel.setBannerUI(config.getZerogBannerUI());
    footerPanel.setTitleColor(titleColor);
    footerPanel.getButton().setForeground(titleColor);
    footerPanel.setOpaque(false);
    footerPanel.setPathSubstEnabled(config.getEnablePathSubst());
    mainPanel = new BackgroundPanel();
    borderPanel = new BackgroundPanel();

    // Stays at 16 at design time or without high-DPI settings. It is both the load size of the
    // step icons at runtime and the size passed to the flip.
    int flippedIconDimensionSize = baseIconSize;

    if (ZGUtil.hasHighDPISettings() && !Beans.isDesignTime()){
      flippedIconDimensionSize = ZGUtil.getDPIScaleSize(flippedIconDimensionSize);
    }

    // Exactly one of bevelPanel and stepsPanel is created: the bevel panel for any decoration type
    // other than 2, the steps panel for 2. The other stays null, which is why the step methods
    // below check for null.
    if(config.getDecorationType() != 2)
      bevelPanel = new BevelPanel(config.getBevelDecoration());
    else {
      Image currentLabelIcon = null, previousLabelIcon = null, futureLabelIcon = null;
      if (Beans.isDesignTime()){
        // get the Current Label Icon image & scaling it to 16
        currentLabelIcon =GfxUtil.loadImageScaledComponent(ZGUtil.makeFileSourcePath(config.getCurrentLabelIconPath(),config.getCurrentLabelIconName()),null,16,16);
        // get the Previous Label Icon image & scaling it to 16
        previousLabelIcon =GfxUtil.loadImageScaledComponent(ZGUtil.makeFileSourcePath(config.getPreviousLabelIconPath(),config.getPreviousLabelIconName()),null,16,16);
        // get the Future Label Icon image & scaling it to 16
        futureLabelIcon =GfxUtil.loadImageScaledComponent(ZGUtil.makeFileSourcePath(config.getFutureLabelIconPath(),config.getFutureLabelIconName()),null,16,16);
      }
      else{
        currentLabelIcon =GfxUtil.loadImageScaledComponent(ZGUtil.makeZipArchivePath(config.getCurrentLabelIconPath(),config.getCurrentLabelIconName()),null,flippedIconDimensionSize,flippedIconDimensionSize);
        previousLabelIcon =GfxUtil.loadImageScaledComponent(ZGUtil.makeZipArchivePath(config.getPreviousLabelIconPath(),config.getPreviousLabelIconName()),null,flippedIconDimensionSize,flippedIconDimensionSize);
        futureLabelIcon =GfxUtil.loadImageScaledComponent(ZGUtil.makeZipArchivePath(config.getFutureLabelIconPath(),config.getFutureLabelIconName()),null,flippedIconDimensionSize,flippedIconDimensionSize);
      }

      // Right-to-left locales mirror the three step icons. If flipping throws, the icons loaded
      // above are kept as they are.
      if(!bidiUtil.getPreferredOrientation().isLeftToRight()) {
        try {
          currentLabelIcon = bidiUtil.flipImage(currentLabelIcon, footerPanel, flippedIconDimensionSize, flippedIconDimensionSize);
          previousLabelIcon = bidiUtil.flipImage(previousLabelIcon, footerPanel, flippedIconDimensionSize, flippedIconDimensionSize);
          futureLabelIcon = bidiUtil.flipImage(futureLabelIcon, footerPanel, flippedIconDimensionSize, flippedIconDimensionSize);
        }
        catch (Exception exc) {
          // leave the icons unflipped
        }
      }

      // The label colour comes from LafColors rather than the configurator; the three per-state
      // fonts and colours resolved earlier are passed in.
      stepsPanel = new StepsPanel(currentFontColor, previousFontColor, futureFontColor, LafColors.getLabelColor(), config.getBevelDecoration(), currentLabelIcon, previousLabelIcon, futureLabelIcon, config.getAllowLabelTextToWrap(), config.getAllowVerticalScroll(), currentFont, previousFont, futureFont);
      stepsPanel.setBackground(config.getInstallStepsBackgroundSettings().getRuntimeColor());
      if(config.getUseLabelBackgroundImage()){
        if(Beans.isDesignTime()){
          stepsPanel.setBackgroundImage(GfxUtil.loadImageComponent(ZGUtil.makeFileSourcePath(config.getLabelBackgroundImagePath(), config.getLabelBackgroundImageName()),stepsPanel));
        }
        else{
          stepsPanel.setBackgroundImage(GfxUtil.loadImageComponent(ZGUtil.makeZipArchivePath(config.getLabelBackgroundImagePath(), config.getLabelBackgroundImageName()),stepsPanel));
        }
      }

      //Use System Install Color
      if(config.getUseSystemBackgroundColorForInstallLabels()) {
        // With the system colour option the panel paints its own background, set just above from
        // the runtime colour of the steps background settings.
        stepsPanel.setOpaque(true);
      }

    }
  }

  @Override
  public JButton getCloseButton() {
    return closeButton;
  }

  /**
   * this is based on what is being displayed!
   */
  public void layoutComponents() {
    // Despite its name, this counter is passed in the first (column) position. When a step column
    // is added, row++ puts it at column 0 and moves the content panel to column 1; without a step
    // column the content panel takes column 0.
    int row = 0;

    if (config.isDisplayFramelessWindow()) {
      // The installer's own title is preferred. The title passed to the constructor is used only
      // when no installer is loaded yet.
      if (LifeCycleManager.getInstaller().getInstaller() != null) {
        framelessTitleLabel.setText(LifeCycleManager.getInstaller().getInstaller().getInstallerInfoData().getInstallerTitle());
      } else {
        framelessTitleLabel.setText(title);
      }
      if (!bidiUtil.getPreferredOrientation().isLeftToRight()) {
        // Right-to-left puts the button bar in the first cell and pulls the title label up by a
        // scaled 30 pixels with a negative top inset, so both share the top line.
        mainPanel.add(buttonBar, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 0.0D, 0.0D);
        mainPanel.add(framelessTitleLabel, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(-ZGUtil.getDPIScaleSize(30.0F), 0, 0, 20), GridBagConstraints.WEST, 0.0D, 0.0D);
      } else {
        // Left-to-right is the mirror: title first, and the button bar pulled up by a scaled 16
        // pixels onto the title's line.
        mainPanel.add(framelessTitleLabel, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), GridBagConstraints.WEST, 0.0D, 0.0D);
        mainPanel.add(buttonBar, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(-ZGUtil.getDPIScaleSize(16.0F), 0, 0, 0), GridBagConstraints.EAST, 0.0D, 0.0D);
      }
      // Title Label
      if (!bidiUtil.getPreferredOrientation().isLeftToRight()) {
        mainPanel.add(titleLabel, 1, 2, GridBagConstraints.REMAINDER, 1, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), GridBagConstraints.WEST, 1.0D, 0.0D);
      } else {
        mainPanel.add(titleLabel, 1, 2, GridBagConstraints.REMAINDER, 1, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), GridBagConstraints.EAST, 1.0D, 0.0D);
      }


      if (config.isShowInstallerStepLabels()) {
        int installerStepTopOffSetValue = config.getInstallerStepTopOffSetValue();
        // The bevel column is used for decoration type 1, or for any type other than 2 when the
        // installer mode is 2. bevelPanel exists in both cases because it is created for every
        // type other than 2.
        if (config.getDecorationType() == 1 || (config.getDecorationType() != 2 && InstallerModeController.getMode() == 2)) {
          if (config.isInstallerStepsScaleHeight()) {
            mainPanel.add(bevelPanel, row++, 3, 1, 1, GridBagConstraints.VERTICAL, new Insets(installerStepTopOffSetValue, 10, 0, 0), GridBagConstraints.NORTHWEST, 0.0D, 1.0D);
          } else {
            mainPanel.add(bevelPanel, row++, 3, 1, 1, GridBagConstraints.NONE, new Insets(installerStepTopOffSetValue, 10, 0, 0), GridBagConstraints.NORTHWEST, 0.0D, 1.0D);
          }
        }
        else if (config.getDecorationType() == 2) {
          // The steps panel is wrapped in a non-opaque GridBag panel that fills both ways, inside
          // a borderless, transparent scroll pane. The pane scrolls vertically only, with a scaled
          // 10-pixel scrollbar width.
          if (config.getAllowVerticalScroll()) {
            JPanel myPanel = new JPanel();
            myPanel.setLayout(new GridBagLayout());
            // Make panel transparent
            myPanel.setOpaque(false);
            myPanel.setBorder(null);
            stepsPanel.setBorder(null);
            GridBagConstraints scrollPanes = new GridBagConstraints();
            scrollPanes.fill = GridBagConstraints.BOTH;
            scrollPanes.weighty = 1.0;
            myPanel.add(stepsPanel, scrollPanes);
            ScrollPane scrollPane = new ScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.add(myPanel);
            scrollPane.setViewportBorder(null);
            scrollPane.setOpaque(false); // Transparent
            scrollPane.getViewport().setOpaque(false);
            scrollPane.setBorder(null);
            scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(ZGUtil.getDPIScaleSize(10.0F), 0));
            // In the frameless layout the minimum height is rightEdgeInner; the decorated layout
            // below uses a minimum height of 0.
            scrollPane.setMinimumSize(new Dimension(InstallerFonts.leftColumnInner + 10 , InstallerFonts.rightEdgeInner));
            mainPanel.add(scrollPane, row++, 3, 1, 1, GridBagConstraints.BOTH, new Insets(installerStepTopOffSetValue, 10, 0, 0), GridBagConstraints.NORTHWEST, 0.0D, 1.0D);
          } else {
            // Fill value 3 is GridBagConstraints.VERTICAL.
            mainPanel.add(stepsPanel, row++, 3, 1, 1, 3, new Insets(installerStepTopOffSetValue, 10, 0, 0), GridBagConstraints.NORTHWEST, 0.0D, 1.0D);
          }
        }
      }

      //Content panel
      mainPanel.add(contentPanel, row, 3, GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), GridBagConstraints.NORTHWEST, 1.0D, 1.0D);
      // Width and height 0 equal GridBagConstraints.REMAINDER, the same span the decorated branch
      // gives the footer, here one grid line lower because of the frameless title rows.
      mainPanel.add(footerPanel, 0, 4, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.CENTER, 1.0D, 0.0D);
    } else {

      // Title Label
      mainPanel.add(titleLabel, 0, row, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), GridBagConstraints.EAST, 1.0D, 0.0D);

      if (config.isShowInstallerStepLabels()) {
        int installerStepTopOffSetValue = config.getInstallerStepTopOffSetValue();
        if (config.getDecorationType() == 1 || (config.getDecorationType() != 2 && InstallerModeController.getMode() == 2)) {
          if (config.isInstallerStepsScaleHeight()) {
            mainPanel.add(bevelPanel, row++, 1, 1, 1, GridBagConstraints.VERTICAL, new Insets(installerStepTopOffSetValue, 10, 0, 0), GridBagConstraints.NORTHWEST, 0.0D, 1.0D);
          } else {
            mainPanel.add(bevelPanel, row++, 1, 1, 1, GridBagConstraints.NONE, new Insets(installerStepTopOffSetValue, 10, 0, 0), GridBagConstraints.NORTHWEST, 0.0D, 1.0D);
          }

        }
        else if (config.getDecorationType() == 2) {
          if (config.getAllowVerticalScroll()) {
            JPanel myPanel = new JPanel();
            myPanel.setLayout(new GridBagLayout());
            myPanel.setOpaque(false);
            myPanel.setBorder(null);
            GridBagConstraints scrollPanes = new GridBagConstraints();
            scrollPanes.fill = GridBagConstraints.BOTH;
            scrollPanes.weighty = 1.0;
            myPanel.add(stepsPanel, scrollPanes);
            ScrollPane scrollPane = new ScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.add(myPanel);
            scrollPane.setViewportBorder(null);
            scrollPane.setOpaque(false); // Transparent
            scrollPane.getViewport().setOpaque(false);
            scrollPane.setBorder(null);
            scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(ZGUtil.getDPIScaleSize(10.0F), 0));
            scrollPane.setMinimumSize(new Dimension(InstallerFonts.leftColumnInner + 10 , 0));
            mainPanel.add(scrollPane, row++, 1, 1, 1, GridBagConstraints.BOTH, new Insets(installerStepTopOffSetValue, 10, 0, 0), GridBagConstraints.NORTHWEST, 0.0D, 1.0D);
          } else {
            mainPanel.add(stepsPanel, row++, 1, 1, 1, 3, new Insets(installerStepTopOffSetValue, 10, 0, 0), GridBagConstraints.NORTHWEST, 0.0D, 1.0D);
          }
        }
      }

      //Content panel
      mainPanel.add(contentPanel, row, 1, GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), GridBagConstraints.NORTHWEST, 1.0D, 1.0D);
      mainPanel.add(footerPanel, 0, 2, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.CENTER, 1.0D, 0.0D);
    }

    //Support having a transparent background
    if (config.isDisplayFramelessWindow() && isTranslucencySupported()){

      // With translucency, mainPanel is placed on borderPanel, which is given a solid image the
      // size of the install panel in the look-and-feel panel colour. This gives the frame an
      // opaque body even though the frame background itself may be transparent.
      BufferedImage panelBackgroundImage = new BufferedImage(InstallerFonts.installPanelWidth, InstallerFonts.installPanelHeight, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = panelBackgroundImage.createGraphics();
      g.setColor(UIManager.getColor("Panel.background"));
      g.fillRect(0, 0, panelBackgroundImage.getWidth(), panelBackgroundImage.getHeight());
      g.dispose();
      borderPanel.setImage(panelBackgroundImage);

      //Need to enable some rendering properties for the shadow to be more quality rendered
      if(isOpaqueFrameRequired()){
        // Only when an opaque frame is required: an 8-pixel root pane border whose paint draws a
        // shadow image stretched over the whole frame size.
        getRootPane().setBorder(new AbstractBorder() {
          public final int borderWidth = 8;
          public final Color borderColor = Color.BLACK;

          @Override
          public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // borderPainted is set after the first paint and is never cleared, so every later call
            // to paint the border draws nothing.
            if(!borderPainted){
              Graphics2D g2 = (Graphics2D)g;

              g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
              g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
              g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
              // The shadow band is 7 pixels deep, inside the 8-pixel inset reported below.
              g2.drawImage(createShadowImage(7, getWidth(), getHeight()), 0, 0, getWidth(), getHeight(), c);
              borderPainted = true;
            }
          }

          @Override
          public Insets getBorderInsets(Component c, Insets insets) {
            // Fills the insets object the caller passes in and returns it, with 8 pixels on every
            // side.
            insets.set(borderWidth, borderWidth, borderWidth, borderWidth);
            return insets;
          }

          // builds a shadow image: opaque frame with gradient-faded edges and corners
          private BufferedImage createShadowImage(final int size, final int width, final int height) {
            final BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            final Graphics2D g2 = img.createGraphics();
            g2.setColor(borderColor);
            g2.fillRect(0, 0, width, height);
            // DstOut keeps destination alpha times (1 - source alpha). The black fill is cut away
            // fully where the source is opaque (255) and left at 75 of 255 where it is 180. Each
            // edge strip therefore fades from transparent at the outer edge to about 29 percent
            // black at depth 7. The centre keeps the full black fill.
            g2.setComposite(AlphaComposite.DstOut);
            final int opaque = 255;
            final int transparent = 180;
            final Color opaqueColor = new Color(0, 0, 0, opaque);
            final Color translucentColor = new Color(0, 0, 0, transparent);
            g2.setPaint(new GradientPaint(new Point2D.Double(0, size), opaqueColor, new Point2D.Double(size, size), translucentColor));
            g2.fill(new Rectangle2D.Double(0, size, size, height - size - size));
            g2.setPaint(new GradientPaint(new Point2D.Double(width - size, size), translucentColor, new Point2D.Double(width, size), opaqueColor));
            g2.fill(new Rectangle2D.Double(width - size, size, size, height - size - size));
            g2.setPaint(new GradientPaint(new Point2D.Double(size, 0), opaqueColor, new Point2D.Double(size, size), translucentColor));
            g2.fill(new Rectangle2D.Double(size, 0, width - size - size, size));
            g2.setPaint(new GradientPaint(new Point2D.Double(size, height - size), translucentColor, new Point2D.Double(size, height), opaqueColor));
            g2.fill(new Rectangle2D.Double(size, height - size, width - size - size, size));
            // Each corner gets a radial gradient centred on the inner corner of its 7x7 square,
            // from translucent at the centre to opaque at the radius. The corners fade the same
            // way as the edge strips.
            g2.setPaint(new RadialGradientPaint(new Rectangle2D.Double(0, 0, size + size, size + size), new float[] { 0, 1 }, new Color[] {
                translucentColor, opaqueColor }, MultipleGradientPaint.CycleMethod.NO_CYCLE));
            g2.fill(new Rectangle2D.Double(0, 0, size, size));
            g2.setPaint(new RadialGradientPaint(new Rectangle2D.Double(width - size - size, 0, size + size, size + size), new float[] { 0, 1 },
                new Color[] { translucentColor, opaqueColor }, MultipleGradientPaint.CycleMethod.NO_CYCLE));
            g2.fill(new Rectangle2D.Double(width - size, 0, size, size));
            g2.setPaint(new RadialGradientPaint(new Rectangle2D.Double(0, height - size - size, size + size, size + size), new float[] { 0, 1 },
                new Color[] { translucentColor, opaqueColor }, MultipleGradientPaint.CycleMethod.NO_CYCLE));
            g2.fill(new Rectangle2D.Double(0, height - size, size, size));
            g2.setPaint(new RadialGradientPaint(new Rectangle2D.Double(width - size - size, height - size - size, size + size, size + size), new float[] { 0, 1 },
                new Color[] { translucentColor, opaqueColor }, MultipleGradientPaint.CycleMethod.NO_CYCLE));
            g2.fill(new Rectangle2D.Double(width - size, height - size, size, size));
            g2.dispose();
            return img;
          }
        });
      }

      //Add the panel on top of the so called "border"
      borderPanel.add(mainPanel);

      // Whichever panel is added here becomes the sole child placed on the content pane by this
      // method.
      getContentPane().add(borderPanel);
    } else {
      getContentPane().add(mainPanel);
    }
    // add Glasspane to stop user click on Installer
    setGlassPane(glassPane);
    // apply the preferred component orientation to the mainPanel
    bidiUtil.applyComponentOrientation(mainPanel);
  }

  @Override
  public void setContainerPanel(Container c) {
    // The container must be a CardLayoutPanel or the cast throws. Its background is copied from
    // contentPanel before being replaced in transparent mode with alpha 0.
    containerPane = (CardLayoutPanel) c;
    containerPane.setBackground(contentPanel.getBackground());

    if (config.getAllowTransparentInstallerFrameUI()) {
      containerPane.setBackground(new Color(0, 0, 0, 0));
    }
    // Any previously set container is removed first, so the content panel only ever holds one
    // child, filling its cell with 10-pixel insets.
    contentPanel.removeAll();
    contentPanel.add(c, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), GridBagConstraints.CENTER, 1.0D, 1.0D);
  }

  @Override
  public Component getBevelPanel() {
    return bevelPanel;
  }

  private Image backgroundImage = null;
  /**
   * Sets the image to use when painting the background.
   *
   * @param backgroundImage the image to use when painting the background
   */
  private void setBackgroundImage(Image backgroundImage) {
    // Returns without change when background images are off, when the image is null, or when it is
    // the same object already set.
    if(!config.getUseBackgroundImage()){
      return;
    }

    if (backgroundImage == null || this.backgroundImage == backgroundImage ) {
      return;
    }
    this.backgroundImage = backgroundImage;

    //apply the image flipping if the preferred window.componentOrientation is right to left.
    if(!bidiUtil.getPreferredOrientation().isLeftToRight()) {
      // Mirrors the image for right-to-left locales only when the mirror setting is the string
      // "2". A failed flip keeps the unflipped image.
      if (config.getMirrorBidiImage().equals("2")) {
        try {
          this.backgroundImage = bidiUtil.flipImage(this.backgroundImage, mainPanel, this.backgroundImage.getWidth(this), this.backgroundImage.getHeight(this));
        } catch (Exception e) {
          // leave the image unflipped
        }
      }
    }

    // Converted to ARGB at its current size before being handed to mainPanel, which scales it on
    // its first setImage.
    Image backgroundImageFinal = ZGUtil.getARGBImage(this.backgroundImage, this.backgroundImage.getWidth(this), this.backgroundImage.getHeight(this));
    mainPanel.setImage(backgroundImageFinal);
  }

  private Image bevelImage = null;
  // Flag to let us know we should add the steps panel back or not
  private boolean stepsShown = true;

  @Override
  public void setBevelImage(Image bevelImage) {
    // Acts only for decoration type 1; every other type returns here.
    if (config.getDecorationType() != 1)
      return;
    if ( bevelPanel == null || bevelImage == null ) {
      // A null image, with a bevel panel present, either clears the panel's image while keeping it
      // in place (mode 2) or removes the panel from the layout once. stepsShown records that it
      // was removed.
      if (bevelPanel != null) {
        // in this install mode nothing is removed; only the bevelImage is set
        if (InstallerModeController.getMode() == 2) {
          this.bevelImage = bevelImage;
          this.bevelPanel.setBevelImage((Image)null);
          return;
        }

        // if stepsShown was true, then we need to remove it because we just got a null image
        if (stepsShown) {
          // Removing changes the layout, so mainPanel is invalidated, validated and repainted for
          // the change to show at once.
          mainPanel.remove(bevelPanel);
          mainPanel.invalidate();
          mainPanel.validate();
          mainPanel.repaint();
        }

        stepsShown = false;
      }

      return;
    }

    // The panel is updated only when a different image object arrives; passing the same image
    // again skips the call.
    if ( this.bevelImage != bevelImage ) {
      this.bevelImage = bevelImage;
      this.bevelPanel.setBevelImage(this.bevelImage);
    }

    // See if we need to add the panel or not
    if (!stepsShown) {
      // A hidden bevel panel is added back before stepsShown is set, so a following null image
      // removes it again.
      if (this.config.isInstallerStepsScaleHeight()) {
        // It is re-added at column 0, in the steps row of the current layout (row 3 when frameless,
        // otherwise row 1), with a fixed 5 px top inset, rather than the configured step offset.
        mainPanel.add(bevelPanel, 0, config.isDisplayFramelessWindow() ? 3 : 1, 1, 1, GridBagConstraints.VERTICAL, new Insets(5,10,0,0), GridBagConstraints.NORTHWEST, 0.0d, 1.0d);
      } else {
        mainPanel.add(bevelPanel, 0, config.isDisplayFramelessWindow() ? 3 : 1, 1, 1, GridBagConstraints.NONE, new Insets(5,10,0,0), GridBagConstraints.NORTHWEST, 0.0d, 1.0d);
      }

      // We have been invalidated, lets validate
      mainPanel.invalidate();
      mainPanel.validate();
      mainPanel.repaint();
    }

    stepsShown = true;
  }

  @Override
  public void setStepData(Object list, Vector panelNames, int stepType) {
    // stepsPanel is null unless the decoration type is 2, so in other layouts this and the other
    // step methods do nothing.
    if (stepsPanel != null)
      stepsPanel.setStepData(list, panelNames, stepType);
  }

  @Override
  public void clearSteps() {
    if (stepsPanel != null)
      stepsPanel.clearSteps();
  }

  @Override
  public void setStepSelection(Object list, int selectedIndex) {
    if (stepsPanel != null)
      stepsPanel.setStepSelection(list, selectedIndex);
  }

  @Override
  public void setDesignTimeContainer(Container c) {
    if (!Beans.isDesignTime()) {
      return;
    }
    // Outside the designer this call does nothing. In the designer it replaces the content the
    // same way setContainerPanel does, but without the cast or background changes.
    contentPanel.removeAll();
    contentPanel.add(c, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), GridBagConstraints.CENTER, 1.0D, 1.0D);
  }

  @Override
  public void setTitleText(String abstractText) {
    // An empty title becomes two spaces so the label keeps a line of text. A null title is passed
    // through unchanged.
    if ("".equals(abstractText)) {
      abstractText = "  ";
    }
    titleLabel.setText(bidiUtil.applyTextOrientation(abstractText));
    titleLabel.setOpaque(false);
  }

  @Override
  public void setIgnoredFlag(boolean ignored) {
  }

  @Override
  public NavigationPanel getFooterPanel() {
    return footerPanel;
  }

  /** The navigation buttons of the wizard (the footer panel). */
  public NavigationPanel getControls() {
    return footerPanel;
  }

  /** The same navigation panel, as the minimal UI panel and AAMgr.runInstallPhase take it. */
  public NavigationPanel getInstallPanel() {
    return footerPanel;
  }

  @Override
  public void showWindow() {
    // pack runs before centring so the centred position uses the final size. BackgroundPanel
    // reports fixed sizes, so the packed size follows the install panel dimensions.
    pack();
    GfxUtil.centerOnScreen(this);
    setResizable(false);

    if (ZGUtil.MACOS || ZGUtil.MACOSX) {
      try {
        getRootPane().setDefaultButton(footerPanel.getDefaultButton());
      } catch (Exception ex) {
        // ignore
      }
    }

    setVisible(true);

    // The default button's focus request comes after the frame is shown.
    Thread.yield();

    // give the default button focus
    footerPanel.getDefaultButton().requestFocus();
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Disabling the frame shows the glass pane over it so clicks are blocked; enabling hides it
    // again.
    getGlassPane().setVisible(!enabled);
    super.setEnabled(enabled);
  }

  @Override
  public void setVisible(boolean b) {
    // Showing the frame sleeps about 100 ms before and after the real setVisible, so the caller is
    // blocked for roughly 200 ms. Hiding has no delay.
    if (b) {
      Thread.yield();
      try {
        Thread.sleep(100);
      } catch (Exception exc) {
        //-- NO OP!!!
      }
      Thread.yield();
    }
    super.setVisible(b);
    if (b) {
      Thread.yield();
      try {
        Thread.sleep(100);
      } catch (Exception exc) {
        //-- NO OP!!!
      }
      Thread.yield();
    }

  }

  /** Closes the installer's window; false when it stays open. */
  public boolean closeWindow() {
    // Hides and disposes the frame; the shown code returns true on every call.
    setVisible(false);
    dispose();
    return true;
  }

  /** Asks whether the installer may close so that the system can restart; closes it when the user agrees. */
  public boolean confirmRestart(boolean ask) {
    // With ask false the frame closes with no dialog. With ask true, any answer other than Yes,
    // including closing the dialog, leaves the frame open and returns false.
    if (ask && javax.swing.JOptionPane.showConfirmDialog(this, "The system needs to restart. Close the installer now?", getTitle(), javax.swing.JOptionPane.YES_NO_OPTION) != javax.swing.JOptionPane.YES_OPTION) {
      return false;
    }
    return closeWindow();
  }

  @Override
  public void aboutRequested() {} // No Op
  @Override
  public void openDocumentRequested(File file) {} // No Op
  @Override
  public void printDocumentRequested(File file) {} // No Op
  @Override
  public void quitRequested() {} // No Op
  @Override
  public void setQuitDelegate(QuitDelegate quitHandler) {
    quitDelegate = quitHandler;
  }
  @Override
  public synchronized void addZGQuitApprovalListener(QuitApprovalListener listener) {
    // Both calls forward to the delegate and are silently dropped while no delegate is set.
    if (quitDelegate != null) {
      quitDelegate.addZGQuitApprovalListener(listener);
    }
  }
  @Override
  public void removeZGQuitApprovalListener(QuitApprovalListener listener) {
    if (quitDelegate != null) {
      quitDelegate.removeZGQuitApprovalListener(listener);
    }
  }

  @Override
  public void setStepsEnabled(boolean enabled) {
    if (stepsPanel != null)
      stepsPanel.setStepsEnabled(enabled);
  }


  private String title = "";
  @Override
  public String getTitleText() {
    return titleLabel.getText();
  }

  // ---- the frame as the wizard (AAMgr) drives it ----

  /** The wizard that drives this frame; it answers the platform's quit requests. */
  public void attachHost(NavigationHost host) {
    // The host becomes the quit delegate, so quit-approval listeners registered on the frame reach
    // it.
    setQuitDelegate(host);
  }

  public NavigationPanel getNavigationPanel() {
    return footerPanel;
  }

  public NavigationPanel getButtonPanel() {
    return footerPanel;
  }

  public NavigationPanel getNavigationBar() {
    return footerPanel;
  }

  public void setFrameTitle(String text) {
    setTitleText(text);
  }

  public void setCardsDisplay(CardLayoutPanel cards) {
    setContainerPanel(cards);
  }

  /** Shows or hides the image column while it has no image. */
  public void setEmptyPanelVisible(boolean visible) {
    // Only acts while a bevel panel exists and no bevel image is stored; once an image is set,
    // this call does nothing.
    if (bevelPanel != null && bevelImage == null) {
      bevelPanel.setVisible(visible);
    }
  }

  /** The labels of one owner (the installer, or a merge module at a position) for the steps column. */
  public void setInstallLabels(Object owner, Vector labels, int position) {
    setStepData(owner, labels, position);
  }

  public void endLabelSetup() {
    // Triggers a layout pass after the labels have been set.
    mainPanel.revalidate();
  }

  /** Marks the current step: step index of the owner's labels. */
  public void setLabelSource(Object owner, int index) {
    setStepSelection(owner, index);
  }

  /** While unlocked (the maintenance choice is shown) the step labels are not followed yet. */
  public void setLocked(boolean locked) {
    // The flag is passed unchanged to setStepsEnabled.
    setStepsEnabled(locked);
  }

  /** The component panel images are scaled for. */
  public Component getContentSize() {
    return contentPanel;
  }

  public void setPanelImage(Image image) {
    setBevelImage(image);
  }

  public void showFrame() {
    showWindow();
  }

  /**
   * A non-opaque panel that reports the install panel width and height as its size, preferred,
   * minimum and maximum size. It paints an optional image under its children, and scales only the
   * first image it is given.
   */
  public class BackgroundPanel extends BasePanel {
        public Image image = null;
        private boolean scaled=false;
        @Override
        public Dimension getSize(){
          return new Dimension(InstallerFonts.installPanelWidth, InstallerFonts.installPanelHeight);
        }
        @Override
        public Dimension getPreferredSize() {
          return getSize();
        }

        @Override
        public Dimension getMinimumSize() {
          return getSize();
        }

        public BackgroundPanel() {
        setOpaque(false);
        }

        @Override
        public Dimension getMaximumSize() {
          return getSize();
        }

        @Override
        public void paint(Graphics g)  {
          // The image is drawn before super.paint, so the children paint on top of it at the
          // top-left corner.
          if(g!=null && image!= null)
          g.drawImage(image, 0, 0, null);
          super.paint(g);
        }

        public void setImage(Image image) {
          this.image = image;
          if(this.image!=null) {
            scaleImage();
          }
       }

        /**
         * Runs at most once per panel. After the first scaling, images passed to setImage are
         * stored and painted at the size they already have.
         */
        private synchronized void scaleImage() {
          if(scaled){
            return;
          }
          Dimension d = getSize();
          if(image!=null) {
            int i = 0;
            if (ZGUtil.WIN32) {
              // On Windows the scale target grows by the left and right internal-frame border
              // insets, less 2 each. For insets of 4 and 4 that adds 4 pixels. The same amount is
              // added to the height.
              Insets internalFrameInsets = UIManager.getBorder("InternalFrame.border").getBorderInsets(this);
              i = (internalFrameInsets.left - 2) +
                          (internalFrameInsets.right - 2);
            }

            // Set before scaling, so a call that fails partway is not retried.
            scaled = true;

            int imageHeight = image.getHeight(this);
            int imageWidth = image.getWidth(this);

            // scale image to some size.
            if (stretchBackground) {
              // Stretch mode sets at most one fit flag. The fitted side is scaled with -1 for the
              // other, keeping the aspect ratio; with neither flag set, the image keeps its size.
              if (fitBackgroundHorizontally) {
                image = image.getScaledInstance(d.width+i, -1, Image.SCALE_DEFAULT);
              }
              if (fitBackgroundVertically) {
                image = image.getScaledInstance(-1, d.height+i, Image.SCALE_DEFAULT);
              }
            }
            else {
              // Both fit flags are set here, so the image is forced to exactly the panel size plus
              // the inset adjustment. For example, a 600x400 panel with an adjustment of 4 gives
              // 604x404.
              if (fitBackgroundHorizontally) {
                imageWidth = d.width+i;
              }
              if (fitBackgroundVertically) {
                imageHeight = d.height+i;
              }
              image = image.getScaledInstance(imageWidth, imageHeight, Image.SCALE_DEFAULT);
            }
            // Wait for image to load.
            GfxUtil.waitForImageLoad(image, this);
            // Blocks until the scaled image has loaded, so the first paint has pixels and real
            // dimensions to work with.
            prepareImage(image, image.getWidth(this), image.getHeight(this), this);
          }

      }
    }

  /**
   * Set once in the constructor from the configurator, before any image is scaled.
   */
  private boolean stretchBackground;
  private boolean fitBackgroundHorizontally;
  private boolean fitBackgroundVertically;

  private boolean isTranslucencySupported()
  {

     final String javaVersion = ZGUtil.JAVA_VERSION;
     try {
         // Determine if the GraphicsDevice supports translucency.
         GraphicsEnvironment ge =
         GraphicsEnvironment.getLocalGraphicsEnvironment();
         // Only per-pixel translucency counts. Any exception, such as a headless environment with
         // no screen device, is also reported as false.
         GraphicsDevice gd = ge.getDefaultScreenDevice();

    //If translucent windows aren't supported, exit.
    if (!gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT)) {
      return false;
    }
    return true;
  } catch(Exception ex) {
      return false;
    }
  }
  private boolean isOpaqueFrameRequired(){
    boolean opaqueRequired = true;

    // An opaque frame is required except on macOS, or on Unix with Java 9 or later, and even there
    // only when the transparent frame UI option is on. When it is not required, setBackground
    // keeps the given colour and no shadow border is installed.
    if((ZGUtil.MACOSX || ZGUtil.UNIX && ZGUtil.isJava9AndAbove()) && config.getAllowTransparentInstallerFrameUI()){
      opaqueRequired = false;
    }
    return opaqueRequired;
  }

}
