/*
 * Builds and runs the designer's undecorated about and launch dialog. Its content and buttons
 * depend on three inputs: the showKeyInfo and register flags, and whether LicenseChecker reports a
 * license. The constructor builds everything once and packs it; show and setVisible place the
 * dialog, disable the parent frame and register for quit approval, while closeDialog, hide and
 * dispose take it down. A two-step close is kept through dialogIdle: when it starts false, the
 * first close only marks the dialog idle and disables the buttons, which releases callers polling
 * in block or hide. All button presses arrive in actionPerformed, which switches between the
 * "image" and "credits" cards or opens the preferences dialog.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import unnamed.FlexeraProductInfo;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;

import unnamed.ButtonPanel;
import unnamed.CustomizerFrame;
import unnamed.DesignerButton;
import unnamed.DesignerCardLayout;
import unnamed.DesignerFonts;
import unnamed.DesignerGUI;
import unnamed.DesignerLabel;
import unnamed.DesignerTextArea;
import unnamed.PreferencesDialog;
import unnamed.GridBagPanel;
import unnamed.GfxUtil;
import unnamed.ImagePanel;
import unnamed.LicenseFiles;
import unnamed.LicenseKeys;
import unnamed.FlexeraLicenseInfoStore;
import unnamed.LicenseChecker;
import unnamed.PlainPanel;
import unnamed.FlexeraApplicationListener;
import unnamed.WindowUtil;
import unnamed.QuitApprovalListener;

/** This class implements a dialog with information about the Designer.
  */
public class DialogAboutIA implements ActionListener, QuitApprovalListener {

  /**
   * Only the buttons of the chosen mode are created and the others stay null, which is why
   * setButtonsEnabled checks each one.
   */
  private DesignerButton okBttn, creditsBttn, preferencesBttn;
  /**
   * Created only when showKeyInfo is false, with this object registered as their action listener.
   */
  public DesignerButton openBttn, newBttn, quitBttn;
  /**
   * Holds the text returned by readCopyrightText; each theme branch creates it, and it is wrapped
   * in a scroll pane either in the constructor or in one of the layout methods.
   */
  private JTextArea copyrightArea;
  /**
   * Coloured red on the unlicensed path; both layout methods hide it again.
   */
  private DesignerLabel unlicensedLabel = new DesignerLabel(IAResourceBundle.getValue("Designer.Gui.DialogAbout.unlicensed"));  

  /**
   * These four strings serve both as button labels and as the action commands that actionPerformed
   * compares against, so a label and its branch come from the same resource key.
   */
  private final String aboutText = IAResourceBundle.getValue("Designer.Gui.DialogAbout.about");
  private final String creditsText = IAResourceBundle.getValue("Designer.Gui.DialogAbout.credits");
  private final String preferencesText = IAResourceBundle.getValue("Designer.Gui.DialogAbout.preferences");
  private final String reregisterText = IAResourceBundle.getValue("Designer.Gui.DialogAbout.reregister");
  private DesignerLabel productLabel, versionLabel, copyrightLabel;
  private ImagePanel splashPanel;
  private GridBagPanel contentPanel;
  /**
   * Card container holding the "image" card and, in the credits mode, a "credits" card; cardLayout
   * switches between them.
   */
  public PlainPanel cardPanel;
  public DesignerCardLayout cardLayout;
  /**
   * True when the constructor had to create its own frame; show, hide and dispose then also manage
   * that frame's visibility and lifetime.
   */
  public boolean ownsFrame = false;
  /**
   * Static, so it reflects whichever instance last opened or closed rather than any one dialog;
   * the constructor sets it, and hide or an owning dispose clears it.
   */
  public static boolean instanceOpen = false;

  public Frame parentFrame;
  public Window dialog;
  /**
   * When dialogIdle is false, a close request is absorbed first: closeDialog only sets it true and
   * disables the buttons, and block and hide poll until it is true.
   */
  public boolean wantWaitCursor = false, dialogIdle = true;

  /**
   * Same as the three-argument constructor with showKeyInfo set to true.
   */
  public DialogAboutIA(Frame f, boolean register){
      this(f,register,true);
  }

  /**
   * With showKeyInfo false it builds the launcher buttons. Otherwise it builds the credits card
   * with Preferences and OK buttons, unless register is true and a license is found, in which case
   * it builds no buttons at all.
   */
  public DialogAboutIA(Frame f, boolean register, boolean showKeyInfo) {
      instanceOpen = true;
      // If somebody didn't give us a frame then create one for ourselves
      if( f == null){
          // The self-made frame takes its title from the resource bundle, and on Windows it also
          // gets the small logo icon.
          parentFrame = new Frame(IAResourceBundle.getValue("Designer.Customizer.installAnywhere"));
          if( ZGUtil.WIN32) {
              parentFrame.setIconImage(GfxUtil.loadImage("com/zerog/ia/designer/images/ialogoSmall.png", parentFrame));
              // On Windows the self-made frame is 1x1 and placed at -2000,-2000, so showing it
              // later in show() puts nothing visible on screen.
              parentFrame.setSize(1,1);
              parentFrame.setLocation(-2000, -2000);
          }
          ownsFrame = true;
      } else {
          parentFrame = f;
          ownsFrame = false;
      }

      // The dialog is owned by parentFrame, which setVisible disables while the dialog is shown.
      dialog = new JDialog(parentFrame);
      ((JDialog)dialog).setTitle(IAResourceBundle.getValue("Designer.Gui.DialogAboutIA.aboutIA"));
      ((JDialog)dialog).addWindowListener(new WindowAdapter() {
        // Closing from the window system goes through the same two-step close as the OK button.
        public void windowClosing(WindowEvent e) {
          closeDialog();
        }
      });
      ((JDialog)dialog).setUndecorated(true);
      dialog.setFont(DesignerFonts.DIALOG_FONT);
      GridBagPanel thisPanel = new GridBagPanel(){
        // Paints the fill first. Outside macOS it then adds a light outer and a dark inner
        // one-pixel outline; drawRect(x,y,w,h) covers w+1 pixels, so for a 300x200 panel the calls
        // are (0,0,299,199) and (1,1,297,197).
        public void paintComponent(Graphics g) {
          g.setColor(getBackground());
          g.fillRect(0,0,getSize().width,getSize().height);
          if (!ZGUtil.MACOSX) {
            g.setColor(getBackground().brighter());
            g.drawRect(0,0,getSize().width-1,getSize().height-1);
            g.setColor(getBackground().darker());
            g.drawRect(1,1,getSize().width-3,getSize().height-3);
          }
          // In the black theme the background picture is drawn from the panel's top-left corner
          // before the super call paints the children.
          if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
          	//Background image
          	Image img=GfxUtil.loadImage("com/zerog/ia/designer/images/IA_AboutBox_Background.png", this);
          	if(img!=null){
                g.drawImage(img, 0, 0, this);
          	}
          }
          super.paintComponent(g);
        }
      };
      if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
      	//#333132
    	  thisPanel.setBackground(new Color(51,49,50));
    	  // Showing key info outside registration turns the black-theme background fully black.
    	  if (showKeyInfo && !register) {
    		  thisPanel.setBackground(new Color(0, 0, 0));  
    	  }
      }
      else {
    	  // Non-black themes keep a fixed blue-grey background in every mode.
    	  thisPanel.setBackground(new Color(121, 144, 184));  
      }
      cardPanel = new PlainPanel();
      cardLayout = new DesignerCardLayout();
      cardPanel.setLayout(cardLayout);

      // The product name gets devStatus appended after a space when devStatus is set; for example,
      // name "X" with status "Dev" gives "X Dev".
      String iaCopyright = Installer.getIACopyright(),
             iaProductName = FlexeraProductInfo.getProductName() + (Installer.devStatus!= null ? " " + Installer.devStatus :""),
             iaVersion = FlexeraProductInfo.getVersionString(true);

      if (FlexeraProductInfo.isPrerelease()) {
        // A prerelease build turns a version string "X" into "X (Beta)".
        iaVersion += " (Beta)";
      }

      contentPanel = new GridBagPanel();

      // Each theme branch sets the splash path again, and the non-black branch replaces it with a
      // different image.
      String bmgPath = "com/zerog/ia/designer/images/ReveneraLogoLaunch.png";
      // isL starts from LicenseChecker.isLicensed() and may be forced to false below. It then
      // chooses the license branch and which buttons are built.
      boolean isL = LicenseChecker.isLicensed();
      splashPanel = new ImagePanel();
      splashPanel.setImagePath(bmgPath);

      copyrightLabel = new DesignerLabel(iaCopyright);
      productLabel = new DesignerLabel(FlexeraProductInfo.getProductTitle()); 
      versionLabel = new DesignerLabel(iaVersion);

      if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
	      //Logo with transparency
	      bmgPath = "com/zerog/ia/designer/images/ReveneraLogoLaunch.png";
	      // The version label stays hidden until one of the layout methods makes it visible.
	      versionLabel.setVisible(false);
	      versionLabel.setForeground(Color.WHITE);
	
	      copyrightArea = new JTextArea(readCopyrightText());
	      copyrightArea.setForeground(Color.WHITE);
	      copyrightArea.setEditable(false);
	      copyrightArea.setBackground(new Color(31,31,31));
	      copyrightArea.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
	      copyrightArea.setAutoscrolls(true);
	      copyrightArea.setLineWrap(true);
	      copyrightArea.setWrapStyleWord(true);
	      
	      productLabel.setFont(new Font(DesignerColorPalette.DESIGNER_DEFAULT_FONT_NAME,Font.PLAIN,DesignerFonts.TITLE_FONT_SIZE));
	      productLabel.setForeground(Color.WHITE);
	      copyrightLabel.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
	      copyrightLabel.setForeground(Color.WHITE);
	      contentPanel.setFont(DesignerFonts.DIALOG_FONT);
      }
      else {
    	  bmgPath = "com/zerog/ia/designer/images/installanywhereSplash.png";
    	  splashPanel.setImagePath(bmgPath);

    	  // This local label shows the product name plus devStatus in this layout, while the field
    	  // productLabel keeps the product title.
    	  DesignerLabel productLabel = new DesignerLabel(iaProductName);
    	  versionLabel.setFont(DesignerFonts.LABEL_FONT); 
    	  copyrightLabel.setFont(DesignerFonts.LABEL_FONT); 
    	  copyrightArea = new JTextArea(readCopyrightText());

    	  copyrightArea.setEditable(false);
    	  copyrightArea.setBackground(Color.white);
    	  productLabel.setForeground(Color.black);
    	  versionLabel.setForeground(Color.black);
    	  copyrightLabel.setForeground(Color.black);
    	  copyrightArea.setFont(DesignerFonts.TEXT_FONT);
    	  copyrightArea.setAutoscrolls(true);
    	  copyrightArea.setLineWrap(true);
    	  copyrightArea.setWrapStyleWord(true);
    	  contentPanel.setFont(DesignerFonts.DIALOG_FONT);
    	  
    	  contentPanel.add(splashPanel, 0,0,0,1, GridBagConstraints.NONE,
    		        new Insets(0,0,0,0), GridBagConstraints.NORTH,0,0); 
    	  
          contentPanel.add(productLabel, 0,1,1,1, GridBagConstraints.NONE,
    	          new Insets(5,5,0,0), GridBagConstraints.WEST,0,0); 
          contentPanel.add(versionLabel, 0,2,1,1, GridBagConstraints.NONE,
    	          new Insets(0,5,0,0), GridBagConstraints.WEST,0,0); 
          contentPanel.add(copyrightLabel, 0,3,2,1, GridBagConstraints.NONE,
    	          new Insets(0,5,0,0), GridBagConstraints.WEST,0,0); 
          
          JScrollPane copyrightScrollPane = new JScrollPane(copyrightArea);
          copyrightScrollPane.setPreferredSize(new Dimension(400,100));
              
          contentPanel.add(copyrightScrollPane, 0,5,2,1, GridBagConstraints.HORIZONTAL,
    	          new Insets(0,0,0,0), GridBagConstraints.WEST,0,0); 
      }

      // Without a stored license key the designer is treated as unlicensed.
      if (!LicenseChecker.isLicenseServerConfigured() && !LicenseChecker.isLicensed()) {
        String licKey = LicenseKeys.getLicenseKey();
        // Null, empty and blank-only keys all count as missing because the key is trimmed first;
        // for example, "  " trims to "".
        if (licKey == null || licKey.trim().equals("")) {
          isL = false;
          Installer.setKeyInfo("roach");
        }
      }

      GridBagPanel registerPanel = new GridBagPanel();
      DesignerTextArea licenseBox = null;
      boolean textIsLicense = false;
      
      // When licensed in the black theme, with key info shown outside registration, the layout
      // depends on whether the stored license info is valid.
      if (isL) {
          if (showKeyInfo && !register && DesignerColorPalette.DESIGNER_THEME_BLACK) {
        	  // Valid license info gets the panel with the expiry and serial or server rows;
        	  // otherwise the unlicensed layout is used even though isL is true.
        	  if(FlexeraLicenseInfoStore.getInstance().getLicenseInfo().isValid()){
        		  layoutLicensedPanel();
        	  }
        	  else{
        		  layoutUnlicensedPanel();
        	  }
          }
    	  
    	  DesignerLabel licensedLabel;
          DesignerLabel keyLabel;
          String licKey;
          Preferences root = Preferences.getPreferences();
          // The server text is the host, plus ":" and the port when the trimmed port is not empty:
          // host "lic" with port "27000" gives "lic:27000", and with an empty port just "lic".
          if (LicenseChecker.isLicenseServerConfigured()) {
        	  String licenseHost = root.getStringProperty("designer.license.server.host", null);
        	  String licensePort = root.getStringProperty("designer.license.server.port", "");
              licensedLabel = new DesignerLabel("License Server:");
              licKey = licenseHost+("".equals(licensePort.trim()) ? "" : ":"+licensePort);
              keyLabel = new DesignerLabel(licKey);
          } 
          else {
        	  // Without a license server, the stored license file path is shown and its text is
        	  // read into licenseBox, which textIsLicense marks for styling below.
        	  String licenseFilePath = root.getStringProperty("designer.license.file.path", "");
              licensedLabel = new DesignerLabel("License File:");
              licKey = licenseFilePath;
              keyLabel = new DesignerLabel(licKey);
              textIsLicense =true;
              licenseBox = new DesignerTextArea(LicenseFiles.readLicenseText(licKey));
          }
          licensedLabel.setForeground(Color.black);
          keyLabel.setForeground(Color.black);
          
          PlainPanel keyFill = new PlainPanel();
          // An empty filler with vertical fill and a weight of 1.0 takes up spare height in
          // registerPanel.
          registerPanel.add(keyFill, 0,2,1,0, GridBagConstraints.VERTICAL,
              new Insets(0,0,0,0), GridBagConstraints.WEST, 0.0,1.0);

        }  
      else {

        String unlicensedText;
        // In both themes the message is the clickToLicense text with #registerStr# replaced by the
        // Preferences button label; the black theme also lays out the unlicensed panel here.
        if (showKeyInfo) {
        	if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
	     	   IAStatement iast = new IAStatement(IAResourceBundle.getValue("Designer.DialogAboutIA.clickToLicense"));
	           iast.setVariable("#registerStr#",preferencesText);
	           unlicensedText=iast.output();
	           layoutUnlicensedPanel();
            }
            else {
         	   IAStatement iast = new IAStatement(IAResourceBundle.getValue("Designer.DialogAboutIA.clickToLicense"));
               iast.setVariable("#registerStr#",preferencesText);
               unlicensedText=iast.output();
            }
        } else {
          // Without key info, a different resource message is used.
          unlicensedText = IAResourceBundle.getValue("Designer.DialogAboutIA.chooseInHelp");
        }

        DesignerLabel unlicensedLabel1 = new DesignerLabel(unlicensedText);
        String unlicensedText2 = IAResourceBundle.getValue("Designer.DialogAboutIA.clickToLicense2");
        // A missing second resource line falls back to an empty string.
        if (unlicensedText2 == null) {
          unlicensedText2 = "";
        }
        DesignerLabel unlicensedLabel2 = new DesignerLabel(unlicensedText2);
        unlicensedLabel.setForeground(Color.red);
        
        registerPanel.add(new PlainPanel(), 0,2,1,0, GridBagConstraints.VERTICAL,
          new Insets(0,0,0,0), GridBagConstraints.WEST, 0.0,1.0);
        
        // Left inset that pushes the red unlicensed label across the black-theme content; non-Mac
        // Unix uses 320 instead of 360.
        int margin = 360;
        if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
        	if ((ZGUtil.UNIX)&&(!ZGUtil.MACOSX)) {
        		margin = 320;
        	}
            contentPanel.add(unlicensedLabel, 0,0,1,1, 0,
                      new Insets(100,margin,0,0), GridBagConstraints.EAST, 0,1);
        }
        else {
            contentPanel.add(unlicensedLabel, 0,0,1,1, 0,
                    new Insets(50,5,0,5), GridBagConstraints.NORTHEAST, 0,1);
        }
      }
      
      // licenseBox is only created on the license file path, so this flag keeps the styling from
      // running when licenseBox is null.
      if (textIsLicense) {
    	  licenseBox.setEditable(false);
    	  licenseBox.setBackground(Color.WHITE);
      }
      
      // The content panel becomes the "image" card, which is shown at start and after the About
      // toggle.
      cardPanel.add("image", contentPanel);

      // The card panel spans the three button columns above the button row.
      thisPanel.add(cardPanel, 0,0,3,1, GridBagConstraints.NONE,
        new Insets(0,0,0,0), GridBagConstraints.NORTH,0,0);

      // Launcher mode builds New, Open and Quit buttons, each reporting to actionPerformed.
      if (!showKeyInfo) {
	
        if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
        	// In the black theme the buttons are image-only, with rollover images and no painted
        	// background, so only the icons show over the panel.
        	openBttn = new DesignerButton(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images/openexisting_off.png")));
        	openBttn.setContentAreaFilled(false);
        	openBttn.setOpaque(false);
        	openBttn.setRolloverIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images/openexisting_on.png")));        	
        	newBttn = new DesignerButton(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images/createnew_off.png")));
        	newBttn.setContentAreaFilled(false);
        	newBttn.setOpaque(false);
        	newBttn.setRolloverIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images/createnew_on.png")));        	
        	quitBttn = new DesignerButton(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images/exit_off.png")));
        	quitBttn.setContentAreaFilled(false);
        	quitBttn.setOpaque(false);
        	quitBttn.setRolloverIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images/exit_on.png")));
    		openBttn.addActionListener( this );
            newBttn.addActionListener( this );
            quitBttn.addActionListener( this );
            
            newBttn.setFocusPainted(false);
            openBttn.setFocusPainted(false);
            quitBttn.setFocusPainted(false);
            ButtonPanel bPanel2 = new ButtonPanel();
            bPanel2.setLayout(new GridLayout(1,0,10,0));  


            // A 210-pixel top inset on each of the three buttons moves them down within their
            // cells.
            thisPanel.add(newBttn, 0,0,1,1, 2,
        	  new Insets(210,20,15,0), GridBagConstraints.CENTER,1,0);
            thisPanel.add(openBttn, 1,0,1,1, 0,
            	new Insets(210,0,15,0), GridBagConstraints.NORTHWEST,1,0);
            thisPanel.add(quitBttn, 2,0,1,1, 0,
            	new Insets(210,0,15,30), GridBagConstraints.CENTER,1,0);        
            
            thisPanel.add(bPanel2, 0,1,1,1, 2,
                    new Insets(5,0,5,10), GridBagConstraints.CENTER,1,0);

        }else {
            // In other themes the text buttons use the compact style with the font shrunk by
            // DesignerFonts.getSizeReduction(); for example, 12 point becomes 10 when the
            // reduction is 2.
            openBttn = new DesignerButton(IAResourceBundle.getValue("Designer.Gui.DialogAbout.openExisting"));
            openBttn.setCompactStyle(true);
            openBttn.setButtonFont(new Font(openBttn.getFont().getName(),
  	          openBttn.getFont().getStyle(),openBttn.getFont().getSize()-DesignerFonts.getSizeReduction()));
            openBttn.setDefaultStyle(false);
            newBttn  = new DesignerButton(IAResourceBundle.getValue("Designer.Gui.DialogAbout.newInstaller"));
            newBttn.setCompactStyle(true);
            newBttn.setButtonFont(new Font(newBttn.getFont().getName(),
  	          newBttn.getFont().getStyle(),newBttn.getFont().getSize()-DesignerFonts.getSizeReduction()));
            newBttn.setDefaultStyle(false);

            quitBttn = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.quit"));
            quitBttn.setCompactStyle(true);
            quitBttn.setButtonFont(new Font(quitBttn.getFont().getName(),
  	          quitBttn.getFont().getStyle(),quitBttn.getFont().getSize()-DesignerFonts.getSizeReduction()));
            quitBttn.setDefaultStyle(false);
            openBttn.addActionListener( this );
            newBttn.addActionListener( this );
            quitBttn.addActionListener( this );
            
            // A one-row GridLayout with 10-pixel gaps gives the three buttons equal widths.
            ButtonPanel bPanel2 = new ButtonPanel();
            bPanel2.setLayout(new GridLayout(1,0,10,0));
            bPanel2.add(newBttn); 
            bPanel2.add(openBttn); 
            bPanel2.add(quitBttn);
            thisPanel.add(bPanel2, 0,1,1,1, 2,
              new Insets(5,10,5,10), GridBagConstraints.CENTER,1,0);
        }


      } else if (!register || !isL) {
          // Reached with key info shown, unless register is true and a license is found. If
          // register is true here, so the designer is unlicensed, dialogIdle starts false, and the
          // first close only disables the buttons and releases any waiters.
          if(register){
              dialogIdle = false;
          }    
          GridBagPanel panel = new GridBagPanel();

          ImagePanel pictLabel = new ImagePanel();
          pictLabel.setImage(GfxUtil.loadImage("com/zerog/ia/designer/images/credits.png"));
          panel.add(pictLabel, 0, 0, 0,1,GridBagConstraints.NONE, new Insets(0,0,0,0), GridBagConstraints.NORTH,0.0,0.0);
          panel.add(new PlainPanel(), 0,1,0,0,0, new Insets(0,0,0,0), GridBagConstraints.CENTER,0.0,0.0);

          // The credits picture becomes a second card, shown through the credits branch of
          // actionPerformed.
          cardPanel.add("credits", panel);


          Vector labelsV = new Vector();
          labelsV.addElement(creditsText);
          labelsV.addElement(aboutText);
          // The toggle starts labelled with creditsText; actionPerformed swaps its label between
          // the credits and about text each time it switches cards.
          creditsBttn = new DesignerButton(creditsText, labelsV); 
          creditsBttn.setCompactStyle(true);		
          creditsBttn.setButtonFont(new Font(creditsBttn.getFont().getName(),
                creditsBttn.getFont().getStyle(),creditsBttn.getFont().getSize()-DesignerFonts.getSizeReduction()));
          creditsBttn.setDefaultStyle(false);
          creditsBttn.addActionListener(this);

          PlainPanel helpPanel = new PlainPanel();
          helpPanel.setLayout(new GridLayout(1,2,5,0));
          preferencesBttn = new DesignerButton(preferencesText);
          okBttn = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
          okBttn.addActionListener(this);
          preferencesBttn.addActionListener(this);
          helpPanel.add(okBttn);
          okBttn.setPreferredSize(new Dimension(60,19));         
          // The Preferences button goes in the left column and the panel holding OK in the right
          // column of the button row.
          thisPanel.add(preferencesBttn, 0,1,1,1, 0,
            new Insets(15,23,15,0), GridBagConstraints.WEST, 0,0);
          thisPanel.add(helpPanel, 2,1,1,1, 0,
            new Insets(15,10,15,21), GridBagConstraints.EAST,0,0);
          // In the black theme the buttons keep their default style and the placements above.
          if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
          }else {
              okBttn.setCompactStyle(true);
              okBttn.setButtonFont(new Font(okBttn.getFont().getName(),
      	          okBttn.getFont().getStyle(),okBttn.getFont().getSize()-DesignerFonts.getSizeReduction()));
              okBttn.setDefaultStyle(false);
              
              preferencesBttn.setCompactStyle(true);
              preferencesBttn.setButtonFont(new Font(preferencesBttn.getFont().getName(),
      	          preferencesBttn.getFont().getStyle(),preferencesBttn.getFont().getSize()-DesignerFonts.getSizeReduction()));
              preferencesBttn.setDefaultStyle(false);

            // Adding a component that is already in this container removes it first, so these
            // calls replace the earlier placements with tighter insets for the non-black theme.
            thisPanel.add(helpPanel, 2,1,1,1, 0,
              new Insets(5,0,5,10), GridBagConstraints.EAST,0,0);
              thisPanel.add(preferencesBttn, 0,1,1,1, 0,
                new Insets(5,10,5,0), GridBagConstraints.CENTER, 0,0);
          }
      }

      // Starts on the image card even when a credits card exists.
      cardLayout.show(cardPanel, "image");

      if (dialog instanceof JDialog) {
        ((JDialog)dialog).getContentPane().setFont(DesignerFonts.DIALOG_FONT);
        ((JDialog)dialog).getContentPane().add("Center",thisPanel);
        
        // On macOS, OK becomes the root pane's default button, so Return triggers it.
        if (ZGUtil.MACOSX) {
         ((JDialog)dialog).getRootPane().setDefaultButton(okBttn);
        }
      } else if (dialog instanceof JWindow) {
        ((JWindow)dialog).getContentPane().setFont(DesignerFonts.DIALOG_FONT);
        ((JWindow)dialog).getContentPane().add("Center",thisPanel);
      }

      // pack runs last so the size is computed from all the components added above.
      WindowUtil.prepareWindow(dialog);
      dialog.pack();
  }

    private String readCopyrightText(){
        String translatedName="copyright.txt";
        if(IAResourceBundle.getDesignerLocale().getLanguage().startsWith("ja")){
            translatedName="copyright_ja.txt";
        }
        File copyrightFile = new File(ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$")+File.separatorChar+"licenses"+File.separatorChar+translatedName);
        BufferedReader reader=null;
        String copyrightText="";
        try {
            FileInputStream in= new FileInputStream(copyrightFile);
            reader=new BufferedReader(new InputStreamReader(in,Charset.forName("UTF-8")));
            String thisRead=null;
            // Every line, including the last, is appended with "\n": lines "A" and "B" give
            // "A\nB\n".
            while((thisRead=reader.readLine())!=null){
                copyrightText+= (thisRead +"\n");
            }
            if(reader!=null){
                reader.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyrightText;
    }
    
  /**
   * The OK button is matched by its source. The other branches compare the action command with the
   * resource strings, so any button whose command equals one of them takes that branch.
   */
  @Override
  public void actionPerformed( ActionEvent event ) {
    if ((Component)(event.getSource())==okBttn) {
        closeDialog();
    } else if (event.getActionCommand().equals(creditsText)) {
      cardLayout.show(cardPanel, "credits");
      creditsBttn.setLabel(aboutText);
    } else if (event.getActionCommand().equals(aboutText)) {
      cardLayout.show(cardPanel, "image");
      creditsBttn.setLabel(creditsText);
    } else if (event.getActionCommand().equals(preferencesText) ||
               event.getActionCommand().equals(reregisterText)
              ) {

      // The preferences dialog is given this dialog, which is hidden first. The parent frame is
      // enabled so the preferences dialog can be used, and it is disabled again once setVisible
      // returns.
      PreferencesDialog pref = new PreferencesDialog(parentFrame,
        IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.iaPreferences"),
        dialog);
      dialog.setVisible(false);
      parentFrame.setEnabled(true);
      pref.setVisible(true);
      parentFrame.setEnabled(false);
    }
  }

    
    /**
     * With dialogIdle false, the first call only marks the dialog idle and disables every button,
     * leaving it on screen; a later call hides it through setVisible(false) and then disposes it.
     */
    private void closeDialog(){
        if(!dialogIdle){
            dialogIdle = true;
            setButtonsEnabled(false);
        }else {
            setVisible(false);
            dispose();
        } 
    } 

  public void show() {
    // Only the designer's own window types get the dialog centred on them; any other frame,
    // including the self-made one, leads to centring on the screen.
    if ((parentFrame instanceof DesignerGUI) || ((Object) parentFrame instanceof CustomizerFrame)) {
      GfxUtil.centerWindowOn(dialog, parentFrame);
    } else { 
      GfxUtil.centerOnScreen(dialog);
    }

    // Enlarge the dialog slightly so that all of the text shows.
    Rectangle dr = dialog.getBounds();
    // grow(4,4) moves each edge out by 4 pixels, so 400x300 at (100,100) becomes 408x308 at
    // (96,96).
    dr.grow(4,4);
    dialog.setBounds(dr);
	
    // The dialog is made visible only after its final bounds are set.
    dialog.setVisible(true);
	
    // The owned frame is shown only on Windows, after the dialog, and there it stays off screen.
    if (ownsFrame) {
	if (ZGUtil.WIN32) parentFrame.setVisible(true);
    }
    // On macOS, resizing is switched off after the dialog is shown.
    if (ZGUtil.MACOSX){
    	((JDialog) dialog).setResizable(false);
    }
  }
    
    private void layoutUnlicensedPanel(){
    	JScrollPane copyrightScrollPane = new JScrollPane(copyrightArea);
		JLabel logoPlaceHolder = new JLabel("");
		JLabel midPlaceHolder = new JLabel("");

		copyrightArea.setMargin(new Insets(10,10,10,10));
		copyrightScrollPane.setPreferredSize(new Dimension(450,114));
		
		copyrightArea.setBackground(new Color(77,77,77));

		copyrightScrollPane.setBorder(BorderFactory.createEmptyBorder());
		// The vertical scroll bar is narrowed to 6 units, scaled for the screen DPI by
		// ZGUtil.getDPIScaleSize.
		copyrightScrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(ZGUtil.getDPIScaleSize(6.0f),0));
				
		versionLabel.setVisible(true);
		unlicensedLabel.setVisible(false);
		
		logoPlaceHolder.setPreferredSize(new Dimension(190,29));
		
		midPlaceHolder.setPreferredSize(new Dimension(317,44));
           

		contentPanel.add(logoPlaceHolder, 0,0,0,1, GridBagConstraints.NONE,
		        new Insets(12,20,0,380), GridBagConstraints.CENTER,0,0);  
		
		contentPanel.add(midPlaceHolder, 0,1,0,1, GridBagConstraints.NONE,
        		new Insets(30,20,10,0), GridBagConstraints.NORTHWEST,0,0);  
		  
	      contentPanel.add(copyrightLabel, 0,2,1,1, GridBagConstraints.NONE,
		          new Insets(0,20,0,0), GridBagConstraints.WEST,0,0); 
	      contentPanel.add(versionLabel, 0,2,1,1, GridBagConstraints.NONE,
		          new Insets(0,20,45,0), GridBagConstraints.WEST,0,0); 
	      contentPanel.add(copyrightScrollPane, 0,5,2,1, GridBagConstraints.HORIZONTAL,
		          new Insets(20,20,0,20), GridBagConstraints.WEST,0,0);
    }
    
    private void layoutLicensedPanel(){
    	JScrollPane copyrightScrollPane = new JScrollPane(copyrightArea);
		JLabel logoPlaceHolder = new JLabel("");
		JLabel midPlaceHolder = new JLabel("");

		copyrightArea.setMargin(new Insets(10,10,10,10));
		copyrightScrollPane.setPreferredSize(new Dimension(450,114));
		
		copyrightArea.setBackground(new Color(77,77,77));

		copyrightScrollPane.setBorder(BorderFactory.createEmptyBorder());
		// Here the scroll bar width is a fixed 6 pixels, not scaled for DPI.
		copyrightScrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(6,0));
				
		versionLabel.setVisible(true);
		unlicensedLabel.setVisible(false);

		logoPlaceHolder.setPreferredSize(new Dimension(190,29));
		
		midPlaceHolder.setPreferredSize(new Dimension(317,44));
           

		contentPanel.add(logoPlaceHolder, 0,0,0,1, GridBagConstraints.NONE,
		        new Insets(12,20,0,380), GridBagConstraints.CENTER,0,0);   
		
		contentPanel.add(midPlaceHolder, 0,1,0,1, GridBagConstraints.NONE,
		        new Insets(30,20,10,0), GridBagConstraints.NORTHWEST,0,0);  
		  
	      contentPanel.add(versionLabel, 0,2,1,1, GridBagConstraints.NONE,
		          new Insets(0,20,5,0), GridBagConstraints.WEST,0,0);
	      contentPanel.add(copyrightLabel, 0,3,1,1, GridBagConstraints.NONE,
		          new Insets(0,20,5,0), GridBagConstraints.WEST,0,0); 	
	      
	      // The day count and the expiry date both come from the same license info object.
	      String numDaysSubscriptionRemaining=FlexeraLicenseInfoStore.getInstance().getLicenseInfo().getDaysRemaining();			  
		  // Only a count that trims to "1" is singular: "1" gives "1 day", while "30" gives "30
		  // days".
		  String howManyDaysLabel=numDaysSubscriptionRemaining.trim().equals("1")? "day" : "days";
 
	      String daysUntilExpirationStr="";
	      daysUntilExpirationStr = IAResourceBundle.getValue("Designer.License.expiryLabel") + " "+numDaysSubscriptionRemaining+" "+howManyDaysLabel +", on "+FlexeraLicenseInfoStore.getInstance().getLicenseInfo().getExpirationDate();
	      DesignerLabel daysUntilExpirationLabel = new DesignerLabel(daysUntilExpirationStr);
	      daysUntilExpirationLabel.setForeground(Color.white);	      
	      
	      contentPanel.add(daysUntilExpirationLabel, 0,4,1,1, 2,
		          new Insets(0,20,45,0), GridBagConstraints.WEST,1,1);
	      
	      String serialOrLicsvr="";
	      // A full license shows the serial number; otherwise a configured license server shows
	      // its host; with neither, no row is added here.
	      if(LicenseChecker.isFullLicenseConfigured()){
	    	  serialOrLicsvr=IAResourceBundle.getValue("Designer.Preferences.RegistrationPanel.mode.serialNumber")+":  "+ FlexeraLicenseInfoStore.getInstance().getLicenseInfo().getSerialNumber();	
	          DesignerLabel serialOrLicsvrLabel = new DesignerLabel(serialOrLicsvr);
	          serialOrLicsvrLabel.setForeground(Color.white);
	          contentPanel.add(serialOrLicsvrLabel, 0,5,1,1, 2,
	                  new Insets(0,20,1,0), GridBagConstraints.WEST,1,1);
	      }else if(LicenseChecker.isLicenseServerConfigured()){
          	String licenseHost = Preferences.getPreferences().getStringProperty("designer.license.server.host", null);
	    	serialOrLicsvr=IAResourceBundle.getValue("Designer.License.licenseServer")+"  "+licenseHost;  

	          DesignerLabel serialOrLicsvrLabel = new DesignerLabel(serialOrLicsvr);
	          serialOrLicsvrLabel.setForeground(Color.white);
	          contentPanel.add(serialOrLicsvrLabel, 0,5,1,1, 2,
	  	          new Insets(0,20,1,0), GridBagConstraints.WEST,1,1);
	      }
	      contentPanel.add(copyrightScrollPane, 0,6,2,1, GridBagConstraints.HORIZONTAL,
		          new Insets(0,20,0,20), GridBagConstraints.WEST,0,0);	      	      
    }

  /**
   * Waits in 100 ms steps until closeDialog sets dialogIdle; any exception, such as an interrupt,
   * ends the wait quietly and the hiding goes ahead.
   */
  public void hide() {
    try {
      while (!dialogIdle) {
        Thread.sleep(100);
      }
    } catch (Exception e) { }

    if (ownsFrame) {
      parentFrame.setVisible(false);
    }
    instanceOpen = false;
    dialog.setVisible(false);
  }

  /**
   * Lets a caller wait, without hiding anything, until the first close request has marked the
   * dialog idle.
   */
  public void block() {
    try {
      while (!dialogIdle) {
        Thread.sleep(100);
      }
    } catch (Exception e) { }
  }

  @Override
  public boolean quitApprovalRequested() {
    return false;
  }

  public void setVisible(boolean aFlag) {
    // The quit listener is added or removed only when the parent is currently visible and is a
    // FlexeraApplicationListener.
    if (parentFrame.isVisible() && parentFrame instanceof FlexeraApplicationListener) {
      if (aFlag) {
        ((FlexeraApplicationListener)parentFrame).addZGQuitApprovalListener(this);
      } else {
        ((FlexeraApplicationListener)parentFrame).removeZGQuitApprovalListener(this);
      }
    }

    // Showing disables the parent so it cannot be used behind the dialog. Hiding goes through
    // hide(), which may wait, and then gives a caller-supplied frame back its input and focus.
    if (aFlag) {
      if (parentFrame!=null) {
        parentFrame.setEnabled(false);
      }
      show();
    } else {
      hide();
      if (parentFrame!=null) {
        // An owned frame is left disabled, since hide() has already hidden it and dispose()
        // releases it.
        if (!ownsFrame) {
          parentFrame.setEnabled(true);
          parentFrame.toFront();
        }
      }
    }
  }

  /**
   * The static instanceOpen flag is cleared here only for an owned frame; for a supplied frame,
   * hide() has already cleared it.
   */
  public void dispose() {
    if (ownsFrame) {
      parentFrame.dispose();
      instanceOpen = false;
    }
    dialog.dispose();
  }

  /**
   * Changes the dialog's cursor and records the choice in the public wantWaitCursor field.
   */
  public void wantWaitCursor(boolean aFlag) {
    if (aFlag) {
      dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    } else {
      dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    wantWaitCursor = aFlag;
  }

  /**
   * Only the buttons built for the current mode are non-null, so each one is checked before use.
   */
  public void setButtonsEnabled(boolean aFlag) {
    if (okBttn!=null) okBttn.setEnabled(aFlag);
    if (creditsBttn!=null) creditsBttn.setEnabled(aFlag);
    if (preferencesBttn!=null) preferencesBttn.setEnabled(aFlag);
    if (openBttn!=null) openBttn.setEnabled(aFlag);
    if (newBttn!=null) newBttn.setEnabled(aFlag);
    if (quitBttn!=null) quitBttn.setEnabled(aFlag);
  }

  public Window getWindow() {
    return dialog;
  }

  /**
   * Reads the static flag, so it answers for whichever instance set it last, not only for this
   * one.
   */
  public boolean exists() {
    return instanceOpen;
  }

}
