/*
 * Builds a compact install screen with a product title, an instruction, a large Install button, a
 * smaller Customize button and, when the action asks for it, a license checkbox beside a clickable
 * license link. preparePanelProxy creates the components, lays them out, marks the panel prepared
 * and then attaches listeners; setupUIProxy runs preflight only while that flag is unset. When the
 * license row is shown, both buttons stay disabled until the checkbox is ticked. Install starts
 * the install phase directly, while Customize sets the static proceedFlag and clicks Next, and
 * okToContinueProxy reads that flag to decide whether the frame's install panel is enabled, shown
 * and allowed to move on.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.MinimalUIAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ui.gui.swing.DisplayLicenseAgreementPopupDialog;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.beans.Beans;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import unnamed.ToolTipSettings;
import unnamed.PanelFactory;
import unnamed.LafColors;
import unnamed.InstallerFonts;
import unnamed.WindowUtil;
import unnamed.ContentPanel;
import unnamed.EulaPanel;
import unnamed.ThemedButton;
import unnamed.ThemedCheckBox;
import unnamed.ThemedLabel;
import unnamed.FlexeraLog;

public class MinimalUIPanel extends ZGInstallPanelProxy{
	private Installer installer;
    private ThemedButton installButton;
    private ThemedButton customizeButton;
    private ThemedCheckBox eulaCheckBox;
    private MinimalUIAction minimalAction;
    public ActionListener buttonListener;
    /**
     * Static, so every instance shares it; it stays false until a Customize click sets it, and
     * goes back to false only if that navigation throws.
     */
    private static boolean proceedFlag = false;
    private ThemedLabel eulaLinkLabel;
    private ThemedLabel productNameLabel;
    private ThemedLabel instructionLabel;
    /**
     * Set only by the constructor; when true the title is a fixed string, the sizes are not
     * scaled, and the spacing uses fixed gaps.
     */
    private boolean enterpriseMode = false;
    /**
     * Ratios of the install frame size to a 600 by 400 base, set in initComponents before any
     * scaleFont call; they stay 1 in enterprise mode, for merge modules, or when no running
     * installer is found.
     */
    private float heightScale = 1f;
	private float widthScale = 1f;
	private BidiUtil bidiUtil;
    
	public MinimalUIPanel(InstallPanelAction action) {
		super(action);
		installer = action.getInstaller();
		bidiUtil=BidiUtilFactory.getInstance();
		// The cast assumes the panel was created for a MinimalUIAction; any other action type
		// fails here with a ClassCastException.
		minimalAction = (MinimalUIAction) getAction();	
		VariableFacade vf = VariableFacade.getInstance();
        String isEnterpriseMode = vf.substitute("$IA_ENTERPRISE_MINIMAL_INSTALLER$");
        // The match ignores case, so "TRUE" also turns on enterprise mode, and any other
        // substituted text leaves it off.
        if(isEnterpriseMode.equalsIgnoreCase("true"))
        enterpriseMode = true;
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.priv.ZGInstallPanelProxy#preparePanelProxy()
	 */
	public void preparePanelProxy() {
		ZGUtil.makePanelTransparent((JComponent)rootPanel);
		ContentPanel contentPanel = PanelFactory.createContentPanel();
		
        // Uses the configured panel background colour when panel settings exist, and the
        // look-and-feel default otherwise.
        contentPanel.setBackground(getPanelSettings()!=null?getPanelSettings().
				getInstallPanelBackgroundColor():LafColors.getDefaultBackground());
		contentPanel.setFont(InstallerFonts.getInstallerFont());
		ZGUtil.makePanelTransparent((JComponent)contentPanel);
		// initComponents must run first because layoutPanel adds the fields it creates;
		// addListeners comes last because it registers on those same components.
		initComponents();
		layoutPanel(contentPanel);
		panelPrepared = true;
		addListeners();
	}

	/**
	 * lay out the GUI for the installer
	 * @param contentPanel existing contentPanel object for the installer
	 */
	
	private void layoutPanel(ContentPanel contentPanel){
	    // At design time the root is emptied first, so repeated preparation does not stack a
	    // second copy of the layout.
	    if (Beans.isDesignTime()){
			rootPanel.removeAll();      
	    }	   
	    GridBagLayout gridBagLayout0 = new GridBagLayout();
	    // supPanel0 groups the two buttons and supPanel1 groups the two labels; both are fully
	    // transparent so the content background shows through.
	    JPanel supPanel0 = new JPanel(gridBagLayout0);
	    supPanel0.setOpaque(false);
        supPanel0.setBackground(new Color(0,0,0,0));
	    GridBagConstraints gridConstraints = new GridBagConstraints();	

	    GridBagLayout gridBagLayout1 = new GridBagLayout();
	    JPanel supPanel1 = new JPanel(gridBagLayout1);
	    supPanel1.setOpaque(false);
        supPanel1.setBackground(new Color(0,0,0,0));        
	    GridBagConstraints gridConstraints2 = new GridBagConstraints();	    
	    
	    // product name label
	    gridConstraints2.gridx = 0; 
	    gridConstraints2.gridy = 0;
	    gridConstraints2.ipady = 0;
	    gridConstraints2.ipadx = 0;
	    gridConstraints2.anchor = GridBagConstraints.WEST;
	    gridConstraints2.fill = gridConstraints2.HORIZONTAL;
	    gridConstraints2.insets = new Insets(0, 0, 10, 0);
	    supPanel1.add(productNameLabel, gridConstraints2);
	    
	    //instruction label
	    gridConstraints2.gridx = 0; 
	    gridConstraints2.gridy = 1;
	    gridConstraints2.ipady = 0;
	    gridConstraints2.ipadx = 0;
	    gridConstraints2.anchor = GridBagConstraints.WEST;
	    gridConstraints2.fill = gridConstraints2.HORIZONTAL;
	    if (enterpriseMode){
	        gridConstraints2.insets = new Insets(10, 0,20, 0);;
	    }else{
	    	// Outside enterprise mode the gap under the instruction grows with frame height, e.g.
	    	// a 500 pixel high frame gives heightScale 1.25 and a 25 pixel gap.
	    	gridConstraints2.insets = new Insets(0, 0,(int)(20*heightScale), 0);
	    }
	    supPanel1.add(instructionLabel, gridConstraints2);
	    
	    // Install Button
	    gridConstraints.gridx = 0; 
	    gridConstraints.gridy = 0;
	    // The internal padding makes Install the dominant button; for a 900 by 600 frame both
	    // scales are 1.5, giving 90 pixels vertical and 240 horizontal padding.
	    gridConstraints.ipady = (int)(60*heightScale);
	    gridConstraints.ipadx = (int)(160*widthScale);
	    gridConstraints.anchor = GridBagConstraints.CENTER;
	    if (enterpriseMode){
	        gridConstraints.insets = new Insets(20, 0,20, 0);
	    }else{
	    	gridConstraints.insets = new Insets(0, 0,(int)(20*heightScale), 0);
	    }
        supPanel0.add(installButton, gridConstraints);
	    
        // Customize Button
	    gridConstraints.gridx = 0; 
	    gridConstraints.gridy = 1;
	    gridConstraints.ipady = (int)(10*heightScale);
	    // Mac and Windows get a scaled 10 pixel horizontal padding, while every other platform
	    // gets a fixed 80 pixels that does not follow widthScale.
	    if(ZGUtil.MACOS || WindowUtil.isMacLookAndFeel || ZGUtil.WIN32){
	    	gridConstraints.ipadx =( int)(10*widthScale);	 
	    }else{
	    	gridConstraints.ipadx =80;    
	    }
	    gridConstraints.anchor = GridBagConstraints.CENTER;
	    if (enterpriseMode){
	        gridConstraints.insets = new Insets(20, 0,20, 0);
	    }else{
	    	gridConstraints.insets = new Insets(10, 0,(int)(20*heightScale), 0);
	    }
        supPanel0.add(customizeButton, gridConstraints);
	    
	    contentPanel.add(
	    	supPanel0,
                0,
                2,
                0,
                0,2,
                new Insets(0,0,0,0),
                GridBagConstraints.CENTER,
                0.0,0.0);	 	    
	    
	    //License Agreement
	    if (minimalAction.getDisplayLicenseAgreement()){
              EulaPanel eulaPanel = new EulaPanel();
              eulaPanel.setOpaque(false);
      	      eulaPanel.setBackground(new Color(0,0,0,0)); 
      	      JPanel eulaSupPanel = new JPanel();
      	      eulaSupPanel.setOpaque(false);
      	      eulaSupPanel.setBackground(new Color(0,0,0,0)); 
      	      eulaSupPanel.setLayout(new GridBagLayout());
      	      GridBagConstraints eulaConstraints = new GridBagConstraints();

      	      //Eula Checkbox
      	      eulaConstraints.gridx = 0;
      	      eulaConstraints.gridy = 0;
      	      eulaConstraints.weighty = 1.0;
      	      eulaSupPanel.add(eulaCheckBox, eulaConstraints);
      	      
      	      //Eula Link
      	      eulaConstraints.gridx = 1;
      	      eulaConstraints.gridy= 0;
      	      eulaConstraints.insets = new Insets(0, 5, 0, 0);
      	      eulaSupPanel.add(eulaLinkLabel, eulaConstraints);
      	      
               // The gap below the license row follows the frame height, e.g. heightScale 1.5
               // gives 30 pixels.
               int tmpIntVal = (int)(20*heightScale);
      	      contentPanel.add(eulaSupPanel,0, 2, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, tmpIntVal, 0), GridBagConstraints.SOUTH, 0.0, 1.0);
	    } else {
	    	  installButton.setEnabled(true);
	    	  customizeButton.setEnabled(true);
	    }
      
	    
	    // The two branches place the same panels and differ only in the gap below the label block:
	    // 10 pixels in enterprise mode, 5 otherwise.
	    if (enterpriseMode) {	       
	    	rootPanel.add(supPanel1, 0,0,1,1,GridBagConstraints.NONE,new Insets(0, 0, 10, 0), GridBagConstraints.WEST, 0.0, 0.0);
	    	rootPanel.add((Component)contentPanel,0, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),GridBagConstraints.NORTHWEST, 1.0,1.0);
	    }else {
	    	rootPanel.add(supPanel1, 0,0,1,1,GridBagConstraints.NONE, new Insets(0, 0, 5,0), GridBagConstraints.WEST, 0.0, 0.0);
	    	rootPanel.add((Component)contentPanel,0, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),GridBagConstraints.NORTHWEST, 1.0,1.0);
	    }  
   	       
	    // code for tooltips:
        try{
	     // Id and tooltip setup are each guarded separately, so a failure is only logged at debug
	     // level and the finished layout is kept.
	     setComponentIds();
	    } catch (Exception e) {
	         FlexeraLog.logDebug("Failed to setComponentIDs()");
	     
	    }
	    try {
	     showToolTips(ToolTipSettings.areToolTipsEnabled());
	    } catch (Exception e) {
	         FlexeraLog.logDebug("Failed to showToolTips()");
	    }
	}
	
	private void initComponents(){
		InstallFrameConfigurator ifc = installer.getInstallFrameConfigurator();
		String fontName;
		int fontSize;
		Font font;
		
		//product name label
		productNameLabel = new ThemedLabel();
        
        // Scaling needs a running installer that is not a merge module, e.g. an 800 by 600 frame
        // yields widthScale 800/600 ≈ 1.33 and heightScale 600/400 = 1.5.
        if (LifeCycleManager.getInstaller() != null && 
                LifeCycleManager.getInstaller().getInstaller() != null &&
                !LifeCycleManager.getInstaller().getInstaller().getIsMergeModule() &&
                !enterpriseMode){
           heightScale = ((float) LifeCycleManager.getInstaller().getInstaller().getInstallFrameConfigurator().getInstallFrameHeight()/ (float)400);
           widthScale = ((float) LifeCycleManager.getInstaller().getInstaller().getInstallFrameConfigurator().getInstallFrameWidth()/ (float)600);
        } 
        
        // Enterprise mode shows a fixed title; otherwise the installer's product name is used, and
        // with no installer the label stays empty.
        if (enterpriseMode){
          productNameLabel.setText("InstallAnywhere 2024");
        } else if (LifeCycleManager.getInstaller() != null && 
                LifeCycleManager.getInstaller().getInstaller() != null){          
          productNameLabel.setText(LifeCycleManager.getInstaller().getInstaller().getProductName());
        }
    
        // The title font is the installer font enlarged by 10 points and then scaled by width,
        // e.g. a 12 point font at widthScale 1.5 becomes 22 × 1.5 = 33 points.
        fontSize = InstallerFonts.getInstallerFont().getSize() + 10;
    	fontName = InstallerFonts.getInstallerFont().getFontName();
  	    productNameLabel.setFont(scaleFont(new Font(fontName, Font.PLAIN, fontSize)));     
  	    
		//instruction label
		instructionLabel = new ThemedLabel();
        instructionLabel.setText(IAResourceBundle.getValue("MinimalUIPanel.instruction"));
        instructionLabel.setFont(scaleFont(InstallerFonts.getInstallerFont()));		

        // install button
        installButton = new ThemedButton();
        installButton.setForeground(new Color(ifc.getFontColorRGB()));
        installButton.setFont(scaleFont(InstallerFonts.getInstallerFont()));
        installButton.setText(IAResourceBundle.getValue("MinimalUIPanel.installButtonLabel"));
        
        // customize button
        customizeButton = new ThemedButton();
        customizeButton.setForeground(new Color(ifc.getFontColorRGB()));
        customizeButton.setFont(scaleFont(InstallerFonts.getInstallerFont()));
        customizeButton.setText(IAResourceBundle.getValue("MinimalUIPanel.customizeButtonLabel"));
        
        //EULA check box
        eulaCheckBox = new ThemedCheckBox();
        eulaCheckBox.setForeground(new Color(ifc.getFontColorRGB()));
        eulaCheckBox.setFont(scaleFont(InstallerFonts.getInstallerFont()));
        eulaCheckBox.setFocusPainted(false);
       
        //EULA label
        eulaLinkLabel = new ThemedLabel();
        eulaLinkLabel.setForeground(new Color(ifc.getFontColorRGB()));
        eulaLinkLabel.setFont(scaleFont(InstallerFonts.getInstallerFont()));
        String hexFontColor = Integer.toHexString(ifc.getFontColorRGB() & 0x00FFFFFF);
        if (hexFontColor.length() < 6 ){
            hexFontColor = "0" + hexFontColor;
        }
        hexFontColor = "#" + hexFontColor;
        // One resource string supplies both the label text and the checkbox mnemonic, so the
        // mnemonic key toggles the checkbox even though the visible text sits on the separate
        // label.
        eulaLinkLabel.setText(new MnemonicString(IAResourceBundle.getValue("LicenseAgrUI.yesCb")).toString());
        eulaCheckBox.setMnemonic(new MnemonicString(IAResourceBundle.getValue("LicenseAgrUI.yesCb")).getMnemonicChar());
        Font obfont = scaleFont(InstallerFonts.getInstallerFont());
        // The underline is applied to the already scaled font, because scaleFont builds a plain
        // font from name, style and size and would not carry it over.
        Map map = obfont.getAttributes();
        map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        eulaLinkLabel.setFont((obfont.deriveFont(map)));
        // The license location doubles as the link's tooltip until showToolTips replaces it with
        // the component tooltip or clears it.
        eulaLinkLabel.setToolTipText(minimalAction.getEulaLocation());
        
        installButton.setEnabled(false);
        customizeButton.setEnabled(false);
	}
	
    /* (non-Javadoc)
     * @see com.zerog.ia.api.priv.ZGInstallPanelProxy#okToContinueProxy()
     */
    public boolean okToContinueProxy() {
        // Enables Next and shows the frame's install panel only when Customize has set
        // proceedFlag; returning false keeps the installer on this panel.
        AAMgr.getInstance().getAAFrame().getInstallPanel().getNextButton().setEnabled(proceedFlag);
        AAMgr.getInstance().getAAFrame().getInstallPanel().setVisible(proceedFlag); 
        return proceedFlag;
    }
	
	private void addListeners(){
        // The hand cursor appears only while the pointer is over the link, which signals that it
        // can be clicked.
        eulaLinkLabel.addMouseListener(new MouseAdapter(){
		 public void mouseEntered(MouseEvent evt) {
		        eulaLinkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));    
		   }

		   public void mouseExited(MouseEvent evt) {
		        eulaLinkLabel.setCursor(Cursor.getDefaultCursor());
		   } 
 
		   public void mouseClicked(MouseEvent evt) {
			// A web location opens in the system browser only when the desktop supports browsing
			// and a location is set; otherwise the click does nothing, and a bad URI or I/O error
			// prints a localized message to standard error.
			if(minimalAction.isIsEULAWebLocation()){
               if(Desktop.isDesktopSupported())
               {
					Desktop desktop = Desktop.getDesktop();
					if(desktop.isSupported(Desktop.Action.BROWSE) && minimalAction.getEulaLocation() != null){
						try {
							desktop.browse(new URI(minimalAction.getEulaLocation()));
						} catch (IOException | URISyntaxException e) {
							System.err.println(IAResourceBundle.getValue("MinimalUIPanel.error.message"));;
						}
					}
               }
			}else{
               // A local license is shown in a popup owned by the installer frame; it is made
               // modal before show, so the call blocks until the close button disposes it.
               final DisplayLicenseAgreementPopupDialog licenseAgreementPopup = new DisplayLicenseAgreementPopupDialog((Frame)AAMgr.getInstance().getAAFrame(), false,minimalAction);		   
		       if (Beans.isDesignTime()) {
					licenseAgreementPopup.setIconImage(WindowUtil.loadImageComponent("com/zerog/ia/installer/images/installIcon.gif",licenseAgreementPopup));				
			   }       
		       licenseAgreementPopup.initGUI();
			   licenseAgreementPopup.getCloseButton().addActionListener(new ActionListener() {
			   public void actionPerformed(ActionEvent e) {			       
			       licenseAgreementPopup.dispose();
			   }
			   });
			   licenseAgreementPopup.setModal(true);
		       licenseAgreementPopup.show();
			}
		   }
		});
        
        // One listener serves both buttons and tells them apart by comparing the event source by
        // identity.
        buttonListener = new ActionListener(){		  
			public void actionPerformed(ActionEvent evt){				
	            Component source =(Component) (evt.getSource());
			    if (source ==  installButton) {
			        try {	
			            // Install shows the panel and runs the install phase directly, bypassing
			            // Next and proceedFlag; a failure is only logged and printed.
			            AAMgr.getInstance().getAAFrame().getInstallPanel().setVisible(true);
			            AAMgr.getInstance().runInstallPhase(AAMgr.getInstance().getAAFrame().getInstallPanel());
		            } catch (Exception e) {				
			            FlexeraLog.logDebug("Failed to run install phase: " + e);
			            e.printStackTrace();
					}
			    } else if (source ==  customizeButton) {
			        try {
			            // The flag is set before Next is clicked so that okToContinueProxy lets
			            // the move happen; if any step throws, the flag is reset so this panel
			            // blocks again.
			            AAMgr.getInstance().getAAFrame().getInstallPanel().getNextButton().setEnabled(true);
			            AAMgr.getInstance().getAAFrame().getInstallPanel().setVisible(true);
			            proceedFlag = true;
			            AAMgr.getInstance().clickNextButton();
			        } catch (Exception e) {				
			            proceedFlag = false;
			            FlexeraLog.logDebug("Failed to navigate to next panel: " + e);
			            e.printStackTrace();
					}
			    }
			}
		};
        installButton.addActionListener(buttonListener);
        customizeButton.addActionListener(buttonListener);
		eulaCheckBox.addItemListener(new ItemListener(){
		    // The configurator is captured once when the listener is created and later supplies
		    // the button text colour.
		    public InstallFrameConfigurator configurator = installer.getInstallFrameConfigurator();
			public void itemStateChanged(ItemEvent evt){
				// Ticking enables both buttons and reapplies their colour and scaled font;
				// unticking disables them again.
				if(eulaCheckBox.isSelected()){
		            installButton.setEnabled(true);	
		            customizeButton.setEnabled(true);
		            installButton.setForeground(new Color(configurator.getFontColorRGB()));
				    installButton.setFont(scaleFont(InstallerFonts.getInstallerFont()));
				    customizeButton.setForeground(new Color(configurator.getFontColorRGB()));
				    customizeButton.setFont(scaleFont(InstallerFonts.getInstallerFont()));
				}else{ 
		            installButton.setEnabled(false);
		            customizeButton.setEnabled(false);
				}
				// At design time the buttons also refresh from the frame configurator so edits to
				// it show up immediately.
				if (Beans.isDesignTime()) {
				    installButton.refreshConfigurator(installer.getInstallFrameConfigurator());
				    customizeButton.refreshConfigurator(installer.getInstallFrameConfigurator());
			    }
			}
			
		});
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.priv.ZGInstallPanelProxy#setupUIProxy(com.zerog.ia.api.pub.CustomCodePanelProxy)
	 */
	public boolean setupUIProxy(CustomCodePanelProxy cdContext) {
		// At design time the panel is always rebuilt; at run time preflight happens only once, and
		// the method always reports success.
		if (Beans.isDesignTime()){
			panelPrepared=false;
	    }
	    if (!panelPrepared){
	    	preflightPanelProxy();
	    }
	    return true;
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.priv.ZGInstallPanelProxy#getTitleProxy()
	 */
	public String getTitleProxy() {
		return minimalAction.getTitle();
	}

	public void panelIsDisplayedProxy()
    {	  
        // Next is disabled every time the panel appears, so the user must choose Install or
        // Customize; Customize enables it again.
        AAMgr.getInstance().getAAFrame().getInstallPanel().getNextButton().setEnabled(false);
    
    }
    
    /**
     * The ids are fixed strings; the checkbox also stores the link label's text as a client
     * property, because the checkbox carries no text of its own.
     */
    private void setComponentIds(){        		
        if (installButton!= null)    
        installButton.setComponentId("BTN_1");
		if (customizeButton!= null)
        customizeButton.setComponentId("BTN_2");
		if (eulaCheckBox!= null){
        eulaCheckBox.setComponentId("CHKBX_1");
        eulaCheckBox.putClientProperty("IACHKBX_TEXT", eulaLinkLabel.getText());
		}
		if (eulaLinkLabel != null)
		if (eulaLinkLabel != null)
        eulaLinkLabel.setComponentId("LBL_1");
        
    }
    
    /**
     * When true, each component's own tooltip replaces its current one, including the license
     * location on the link; when false, all four tooltips are cleared.
     */
    private void showToolTips(boolean b){
        if (b){
            if (installButton != null)    
                installButton.setToolTipText(installButton.getComponentToolTip());
            if (customizeButton != null)
                customizeButton.setToolTipText(customizeButton.getComponentToolTip());
            if (eulaCheckBox!= null)
                eulaCheckBox.setToolTipText(eulaCheckBox.getComponentToolTip());
            if (eulaLinkLabel != null)
                eulaLinkLabel.setToolTipText(eulaLinkLabel.getComponentToolTip()); 
                
        }else{
            if (installButton != null)    
                installButton.setToolTipText(null);
            if (customizeButton != null)
                customizeButton.setToolTipText(null);
            if (eulaCheckBox!= null)
                eulaCheckBox.setToolTipText(null);
            if (eulaLinkLabel != null)
                eulaLinkLabel.setToolTipText(null); 
        }
    
    }
    /**
     * Only widthScale is applied, and the product is truncated, e.g. 12 points at widthScale 1.25
     * gives 15, and at 1.1 gives 13.2, which becomes 13; name and style are kept, other attributes
     * are not.
     */
    private Font scaleFont(Font font){
    	Font newFont = font;
	   
	    newFont = 
	    new Font(newFont.getName(), newFont.getStyle(), (int) (newFont.getSize()*widthScale));
	    	
	    return newFont;
    }
}
