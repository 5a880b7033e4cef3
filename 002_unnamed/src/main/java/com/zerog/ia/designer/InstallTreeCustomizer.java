/*
 * Provides the shared Swing panel for editing an install tree of InstallPiece nodes and the rules
 * attached to them. createUI lays out an upper container, a header bar holding a collapse button,
 * and a lower container. It then runs the subclass listeners, builds one right-click popup menu
 * and attaches a tree mouse listener that enables menu items for the node under the cursor. Every
 * action and rule operation reads the tree selection, moves pieces or rules through the designer's
 * clipboards, and ends in postActionTreeCleanup, which reloads the model, reselects a piece and
 * pushes it to the actions, rules and tags containers. Collapsing or expanding the properties area
 * rebuilds the layout and repeats the same wiring steps.
 */
package com.zerog.ia.designer;

import com.zerog.ia.designer.customizers.TActions;
import com.zerog.ia.designer.customizers.TUninstaller;
import com.zerog.ia.designer.customizers.TagsContainer;
import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.designer.gui.DialogAddRules;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.designer.manageexpressions.fileextension.FileExtensions;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.actions.CreateShortcut;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.dim.DIMReference;
import com.zerog.ia.installer.hosts.DBHost;
import com.zerog.ia.installer.hosts.InstallHost;
import com.zerog.ia.installer.hosts.JEEHost;
import com.zerog.ia.installer.hosts.OSHost;
import com.zerog.ia.installer.uninstall.UninstallHost;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import unnamed.LicenseFeatures;
import unnamed.MagicFolderMenuItem;
import unnamed.InstallTreeModel;
import unnamed.TTPanel;
import unnamed.HeaderLabel;
import unnamed.CollapseButton;
import unnamed.LafColors;
import unnamed.RulesContainer;
import unnamed.InstallTree;
import unnamed.TreeUtils;
import unnamed.GfxUtil;
import unnamed.HeaderPanel;
import unnamed.DesignerFonts;

/**
 * Abstract customizer for tasks that edit an install tree (such as TActions and TUninstaller).
 */
public abstract class InstallTreeCustomizer extends TaskCustomizer {
	
	//Properties Customizer Collapse/Expand action components
	private HeaderPanel headerPanel;
	/**
	 * Created in the constructor with its own icon instance; initHeaderButtons attaches its toggle
	 * handler, and collapse/expand swap its icon and tooltip.
	 */
	private CollapseButton collapseButton;
	/**
	 * Recreated by initHeaderButtons, collapseProperties and expandProperties, so any reference to
	 * an older label stops being the one shown.
	 */
	private HeaderLabel propertiesHeader;
	/**
	 * True after collapseProperties and false after expandProperties; the collapse button handler
	 * reads it to choose which of the two to run next.
	 */
	private boolean collapsed = false;
	/**
	 * collapseIcon is shown while the properties area is expanded, and restoreIcon while it is
	 * collapsed.
	 */
	private ImageIcon collapseIcon;
	private ImageIcon restoreIcon;

    /**
     * actionsContainer must be set before any tree operation, because setObjectOnSubContainers
     * calls it without a null check; rulesContainer and tagsContainer are checked for null there.
     */
    public AbstractActionsContainer actionsContainer;
    public RulesContainer rulesContainer;
    public TagsContainer tagsContainer;
    /**
     * getTree delegates to this panel, so it must be assigned before createUI attaches the popup
     * listener.
     */
    public TTPanel ttPanel;
    /**
     * Reloaded after each edit in postActionTreeCleanup, and used to turn a selected piece back
     * into a TreePath so it can be made visible.
     */
    public InstallTreeModel treeModel;

    /**
     * This is the main menu (popup menu) wrapper, that holds multiple options
     * dependent on whether we are dealing with actions, rules, etc.
     */
    private JPopupMenu popupMenu = null;
    // Kept as fields so that the popup listener and showContextMenu() can reference them
    private JMenuItem addActionItem = null;
    /**
     * Created only when this customizer is a TActions, so it stays null in other subclasses;
     * moveToMagicFolderItem follows the same rule.
     */
    private JMenuItem addFilesItem = null;
    private JMenuItem cutActionItem = null;
    private JMenuItem copyActionItem = null;
    private JMenuItem pasteActionItem = null;
    private JMenuItem duplicateActionItem = null;
    private JMenuItem clearActionItem = null;
    private JMenu cutRuleMenu = null;
    private JMenuItem cutAllRulesItem = null;
    private JMenuItem cutRuleItem = null;
    private JMenu copyRuleMenu = null;
    private JMenuItem copyAllRulesItem = null;
    private JMenuItem copyRuleItem = null;
    private JMenu pasteRuleMenu = null;
    private JMenuItem pasteRulesAppendItem = null;
    private JMenuItem pasteRulesReplaceItem = null;
    private JMenu clearRuleMenu = null;
    private JMenuItem clearRulesAllItem = null;
    private JMenuItem clearRuleItem = null;
    private MagicFolderMenuItem moveToMagicFolderItem = null;
    //only one popup menu listener needed
    private ActionListener popupActionListener = null;
    // Listeners currently attached, so a rebuild can replace them rather than add more
    private MouseAdapter treePopupListener = null;
    /**
     * Remembered so the next collapse can detach it before attaching a new one, which keeps one
     * collapse-time hover handler on the button; treePopupListener plays the same role for the
     * tree.
     */
    private MouseAdapter collapsedHoverListener = null;




    /**
     * The collapse button gets its own ImageIcon loaded from the same image as collapseIcon, so
     * both start with the collapse picture.
     */
    public InstallTreeCustomizer(ZGTaskButton zGTaskButton, DesignerHost designerHost) {
        super(zGTaskButton, designerHost);
        
        //Init the icons for task panel collapse button states
        collapseButton = new CollapseButton(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images/collapseIcon.png")));
        collapseIcon = new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images/collapseIcon.png"));
        restoreIcon = new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images/restoreIcon.png"));
        
        // Created once and then refilled in place by createUI, collapseProperties and
        // expandProperties, rather than being replaced.
        headerPanel = new HeaderPanel();
}




	/**
	 * pasteAction calls this with the piece returned by the actions container, not with the
	 * clipboard object itself.
	 */
	public abstract void addItemToTree(InstallPiece installPiece);




	/**
	 * The returned piece is what postActionTreeCleanup selects afterwards. cutActionPerformed
	 * passes cleanUp false, and clearActionPerformed passes true through the one-argument
	 * overload.
	 */
	public abstract InstallPiece removeItemFromTree(InstallPiece installPiece,
			boolean cleanUp);
	
	/**
	 * Called last in setObjectOnSubContainers with the same object, which may be null when nothing
	 * is selected.
	 */
	public abstract void enableButtons(Object obj);




	/**
	 * Called again on every collapse and expand. collapseProperties empties the returned
	 * component, then calls this again and adds the result.
	 */
	public abstract JComponent lowerContainerLayout();




	/**
	 * Called on each layout build (createUI, collapse, expand) and placed in row 0 with both-ways
	 * fill.
	 */
	public abstract JComponent upperContainerLayout();




	/**
	 * Runs once per layout build (createUI, collapseProperties, expandProperties), so an
	 * implementation may be called several times on the same instance.
	 */
	public abstract void addListeners();
	
	/**
	 * Order matters here. initHeaderButtons creates propertiesHeader before the header panel is
	 * filled, and buildPopupMenu must run before addTreePopupListener because showContextMenu
	 * returns early while popupMenu is null.
	 */
	@Override
	public void createUI() {
		
        setForeground(LafColors.getForegroundColor());
        setBackground(backgroundColor);

        setFont(DesignerFonts.regularFont);

        // Creates propertiesHeader and attaches the collapse button's action and hover listeners,
        // so it runs only here and not on rebuilds.
        initHeaderButtons();
        
		// The black theme uses the inherited padding constants, while the other theme uses fixed
		// insets. The label and the button share header cell 0,0 and are separated only by their
		// WEST and EAST anchors.
		if(DesignerColorPalette.DESIGNER_THEME_BLACK)
		{
			add(upperContainerLayout(), 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(cUpperTopPad, cLeftPad, cUpperBottomPad, cRightPad), GridBagConstraints.CENTER, 1.0d, 1.0d);
			headerPanel.add(propertiesHeader, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), GridBagConstraints.WEST, 1.0d, 1.0d);
		    headerPanel.add(collapseButton, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 25), GridBagConstraints.EAST, 1.0d, 1.0d);
		}
		else
		{	
			add(upperContainerLayout(), 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(2, 4, 0, 3), GridBagConstraints.CENTER, 1.0d, 1.0d);
			headerPanel.add(propertiesHeader, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), GridBagConstraints.WEST, 1.0d, 1.0d);
		    headerPanel.add(collapseButton, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 1.0d, 1.0d);
		}

		//Non opaque will cause the button not to paint the outer of the border
		if(DesignerColorPalette.DESIGNER_THEME_BLACK && ZGUtil.WIN32 != true)
			collapseButton.setOpaque(false);
		
		// Rows are upper container 0, header 1, lower container 2. Outside the Windows and Mac
		// flags the header gets no side insets and the black-theme lower row gets weighty 0.5; on
		// those platforms the header gets 4/3 side insets and the lower row gets weighty 0.
		if (!(ZGUtil.WIN32 || ZGUtil.MACOS || ZGUtil.MACOSX )){
			add(headerPanel, 0, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 0.0d, 0.0d);
			
			if(DesignerColorPalette.DESIGNER_THEME_BLACK)
			{
				add(lowerContainerLayout(), 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(cLowerTopPad, cLeftPad, cLowerBottomPad, cRightPad), GridBagConstraints.WEST, 1.0d, 0.5d);
			}
				else {
					add(lowerContainerLayout(), 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0),
													GridBagConstraints.WEST, 1.0d,
													0.5d);
				 }
		}
		else 
		{
			add(headerPanel, 0, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 4, 0, 3), GridBagConstraints.CENTER, 0.0d, 0.0d);
			if(DesignerColorPalette.DESIGNER_THEME_BLACK)
			{
				add(lowerContainerLayout(), 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(cLowerTopPad, cLeftPad, cLowerBottomPad, cRightPad), GridBagConstraints.WEST, 1.0d, 0.0d);
			}
			else{
				add(lowerContainerLayout(), 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 3),
			                                        GridBagConstraints.WEST, 1.0d,
			                                        0.0d);
			}
		}
	
        // Subclass listeners are attached before the popup menu is built and the tree listener is
        // added.
        addListeners();

        buildPopupMenu();
        addTreePopupListener();

        // Registration comes last, after the layout, menu and listeners are in place; collapse and
        // expand repeat this call after each rebuild.
        TreeUtils.register(this);
	}




	public RulesContainer getRulesContainer() {
        return rulesContainer;
    }




	public TTPanel getTTPanel() {
        return ttPanel;
    }

    /**
     * Every selection-based operation in this class goes through here, so ttPanel must be non-null
     * whenever they run.
     */
    @Override
    public InstallTree getTree() {
        return ttPanel.getTree();
    }




	/**
	 * Resynchronises the tree and the sub-containers after an edit. A null argument falls back to
	 * the tree's current selection, but only if the model has rows. For example, clearing the last
	 * piece, where removeItemFromTree returns null and the tree is empty, ends with the selection
	 * cleared and null pushed to the containers.
	 */
	public void postActionTreeCleanup(InstallPiece installPiece) {
        if (installPiece == null) {
            if (treeModel.getRowCount() > 0) {
                installPiece = (InstallPiece)getTree().getSelectedObject();
            } else {
                installPiece = null;
            }
        }

        // Reloading rebuilds the displayed tree, so the selection and the expansion of the chosen
        // piece are restored below.
        treeModel.reload();
        if (installPiece != null) {
            // Selection is applied before the panel refresh and again after the path is made
            // visible, so the piece ends up selected with its ancestors expanded.
            getTree().setSelectedObject(installPiece);

            ttPanel.refresh();
            TreePath treePath = treeModel.getTreePath(installPiece);
            getTree().makeVisible(treePath);
            getTree().setSelectedObject(installPiece);
        } else {
            getTree().clearSelection();
        }

        // Runs for the null case too, so the containers and buttons are updated when no piece
        // remains selected.
        setObjectOnSubContainers(installPiece);
    }

    /**
     * Fans one object out to the actions container, the optional rules and tags containers, and
     * finally enableButtons.
     */
    public void setObjectOnSubContainers(Object obj) {
        actionsContainer.setObject(obj);
        if (rulesContainer != null)
            rulesContainer.setObject(obj);
        if (tagsContainer != null)
			tagsContainer.setObject(obj);

		enableButtons(obj);
    }




	/**
	 * Always passes cleanUp true. Cut uses the two-argument form with false because it has already
	 * placed the same piece object on the clipboard.
	 */
	public InstallPiece removeItemFromTree(InstallPiece installPiece) {
        return removeItemFromTree(installPiece, true);
    }

    public InstallPiece addActionToActionsContainer(InstallPiece installPiece) {
        // Returns whatever the container gives back, cast to InstallPiece; callers add that
        // returned piece to the tree.
        return (InstallPiece)actionsContainer.addActionToContainer(installPiece);
    }




	@Override
	public void copyRulePerformed() {
        copyOrCutRule(false);
    }




	@Override
	public void cutRulePerformed() {
        copyOrCutRule(true);
    }

    /**
     * Works on the single rule selected in the rules container. It does nothing when no piece is
     * selected, when the piece is a GhostDirectory, or when no rule is selected. Cut moves the
     * original rule to the clipboard after releasing its reference IDs, while copy places a clone
     * there. The designer's one-rule flag tells pasteRules to treat the clipboard as a single
     * rule.
     */
    private void copyOrCutRule(boolean shouldCut) {
        InstallPiece installPiece = (InstallPiece)getTree().getSelectedObject();
        if (installPiece != null&&
            !(installPiece instanceof GhostDirectory)) {
            Rule rule = getRulesContainer().getSelectedRule();
            if (rule == null) {
                /*
                 * No rule was selected; don't cut/copy anything.
                 */
                return;
            }
            
            // When the rule has no ID, the designer's stored rule ID and one-rule flag keep their
            // previous values.
            if(rule.getRuleId() != null)
            {
                designer.setRuleId(rule.getRuleId());
                designer.setOneRuleSelected(true);
            }
            
            // On cut the clipboard holds the original rule object; on copy it holds a copy, and
            // the piece keeps its own rule.
            Rule currentRule = rule;
            if (shouldCut) {
                releaseReferencesRecursive(currentRule);
            } else {
                currentRule = (Rule)currentRule.getCopy();
            }
            // Detaches the clipboard rule from its owner, so the clipboard entry does not point
            // back at this piece.
            currentRule.setContainer(null);
            // The rules clipboard is always a Vector, even for one rule, because pasteRules
            // iterates over it.
            Vector clipboardVector = new Vector();
            clipboardVector.addElement(currentRule);
            designer.putRuleClipboard(clipboardVector);

            // Removal uses the original rule reference after the clipboard has been filled. The
            // piece's expression is then rebuilt from its current text and the cut rule's ID.
            if (shouldCut) {
                installPiece.removeRule(rule);
                String str = ZGUtil.reconstructRuleExpression(installPiece.getRuleExpression(), rule.getRuleId());
                installPiece.setRuleExpression(str);
            }
            postActionTreeCleanup(installPiece);
        }
    }




	@Override
	public void copyAllRulesPerformed() {
        copyOrCutAllRules(false);
    }




	@Override
	public void cutAllRulesPerformed() {
        copyOrCutAllRules(true);
    }

    /**
     * Copies or cuts every rule on the selected piece, with the same guards as the single-rule
     * version. The piece's expression is stored on the designer in all-rules mode so a later paste
     * can reuse it. When the expression is null, the designer's expression fields keep their
     * earlier values.
     */
    private void copyOrCutAllRules(boolean shouldCut) {
        InstallPiece installPiece = (InstallPiece)getTree().getSelectedObject();
        if (installPiece != null &&
            !(installPiece instanceof GhostDirectory)) {
            if(installPiece.getRuleExpression() != null)
            {
            	designer.setRuleExpression(installPiece.getRuleExpression());
                designer.setOneRuleSelected(false);
                designer.setClipboardExpression(installPiece.getRuleExpression());
            }
            
            // Assumes getRules returns an enumeration here; clearRulesAllPerformed checks it for
            // null.
            Enumeration ruleEnum = installPiece.getRules();
            Vector clipboardExpressions = new Vector();
            Rule currentRule = null;
            while (ruleEnum.hasMoreElements()) {
                if (shouldCut) {
                    currentRule = (Rule)ruleEnum.nextElement();
                    releaseReferencesRecursive(currentRule);
                } else {
                    // Copies are made through InstallPiece.getCopy and cast back to Rule, so each
                    // clipboard entry is a separate object from the piece's own rule.
                    currentRule = (Rule)((InstallPiece)ruleEnum.nextElement()).getCopy();
                }
                currentRule.setContainer(null);
                clipboardExpressions.addElement(currentRule);
            }
            // Rules and the expression are cleared only after every rule has been collected into
            // the clipboard vector.
            if (shouldCut) {
                installPiece.removeAllRules();
                installPiece.setRuleExpression("");
            }
            // Replaces the rules clipboard even when the vector is empty because the piece had no
            // rules.
            designer.putRuleClipboard(clipboardExpressions);

            postActionTreeCleanup(installPiece);
        }
    }




	@Override
	public void pasteRulesReplacePerformed() {
        pasteRules(true);
    }




	@Override
	public void pasteRulesAppendPerformed() {
        pasteRules(false);
    }




	/**
	 * Attaches the clipboard's rules to the selected piece, either replacing or appending to its
	 * existing rules. Each rule must pass DialogAddRules.canAttach for this piece. A compatible
	 * rule gets a new ID if its ID is blank or already used (case-insensitively) on the piece, and
	 * the clipboard expression text is rewritten to match. The clipboard's own Rule objects are
	 * attached. Skipped rules are counted for a warning.
	 */
	private void pasteRules(boolean shouldReplace) {
        Vector rulesClipboard = designer.getRulesClipboard();
        String ruleExpression = designer.getClipboardExpression();
        InstallPiece installPiece = (InstallPiece)getTree().getSelectedObject();
        // notAllCompatible becomes 1 on the first skipped rule, and total counts every skipped
        // rule. For example, 3 clipboard rules with 1 skipped show a warning with 3 - 1 = 2.
        int notAllCompatible = 0;
        int total = 0;
        
        if (rulesClipboard != null &&
            installPiece != null &&
            !(installPiece instanceof GhostDirectory)) {
            Enumeration rulesIterator = rulesClipboard.elements();
            Rule currentRule;

            // In replace mode the piece starts with no rules, so the ID clash check below only
            // sees rules pasted earlier in this same loop.
            if (shouldReplace) {
                installPiece.removeAllRules();
               
            }

            // Despite its name, this collects the Rule objects attached in all-rules mode; they
            // are used to build a default AND expression when no clipboard expression exists.
            Vector oldRuleIds = new Vector();

            while (rulesIterator.hasMoreElements()) {
                currentRule = (Rule)rulesIterator.nextElement();
                // Captured before any regeneration so the old ID can be replaced in the expression
                // text afterwards.
                String originalRuleID = currentRule.getRuleId();
                
                // Incompatible rules are logged to stderr and skipped, and the later expression
                // handling ignores them.
                if(DialogAddRules.canAttach(currentRule.getClass() , installPiece ))
                {
                
             // make sure rule ID is unique before attaching
                if (currentRule.getRuleId() == null || "".equals(currentRule.getRuleId()))
                {
                    currentRule.generateAndSetRuleId();
                }
                
                // The check includes rules already pasted in this loop, because each one is added
                // to the piece as soon as it passes.
                Enumeration rules = installPiece.getRules();
                Rule tempRule = null;
                while (rules != null && rules.hasMoreElements())
                {
                    tempRule = (Rule)rules.nextElement();
                    if (tempRule.getRuleId().equalsIgnoreCase(currentRule.getRuleId()))
                    {
                        currentRule.generateAndSetRuleId();
                        break;
                    }
                }
                
                //update the rule expression with the rule's possibly regenerated ID
                if (ruleExpression != null)
                    ruleExpression = ruleExpression.replace(originalRuleID, currentRule.getRuleId());
                
                // In one-rule mode the designer's rule ID follows the rule's final, possibly
                // regenerated, ID.
                if(designer.isOneRuleSelected())
                    designer.setRuleId(currentRule.getRuleId());
                else    
                    oldRuleIds.add(currentRule);

                installPiece.addRule(currentRule);
                }
                else
                {
                	System.err.println("is not compatible:"+installPiece +" with rule"+currentRule);
                	notAllCompatible=1;
                	total ++;
                	
                }
            }
            
            // set expression..
            if (oldRuleIds.size() > 0) 
            {
            	    // Without a clipboard expression, the rule IDs are joined with " && ". For
            	    // rules A, B and C: start with "A", the loop (i=1 only) adds " && B", then the
            	    // tail adds " && C", giving "A && B && C". One rule gives just "A", and two
            	    // rules skip the loop, giving "A && B".
            	    if(ruleExpression == null || ruleExpression.trim().length() == 0){
            	    	StringBuilder tmpRuleExpression = new StringBuilder(((Rule)oldRuleIds.get(0)).getRuleId());
            	    	for (int i=1; i< oldRuleIds.size()-1; i++)
            	    		tmpRuleExpression.append(" && " + ((Rule)oldRuleIds.get(i)).getRuleId());
            	    	if (oldRuleIds.size()-1 >0)
            	    		tmpRuleExpression.append(" && " + ((Rule)oldRuleIds.get(oldRuleIds.size()-1)).getRuleId());
            	    	designer.setRuleExpression(tmpRuleExpression.toString());
            	    }
            	    else
                    designer.setRuleExpression(ruleExpression);
            }


            // set rule id in clipboard if ruleid is empty.
            if (designer.getRuleId() == null)
                designer.setRuleId("");

            // set expression in clipboard if expression is empty.
            if (designer.getRuleExpression() == null)
                designer.setRuleExpression("");
            
            // Replace mode sets the piece's expression to the single rule ID in one-rule mode.
            // Otherwise it uses the designer's built expression when the clipboard expression was
            // empty, and otherwise the designer's stored clipboard expression.
            if (shouldReplace)
            {
                // set expression as well
            	if (designer.isOneRuleSelected())
                    installPiece.setRuleExpression(designer.getRuleId());
               else if(ruleExpression == null || ruleExpression.trim().length() == 0)
                   installPiece.setRuleExpression(designer.getRuleExpression());
               else
                   installPiece.setRuleExpression(designer.getClipboardExpression());
            }
            else
            {
                // Append mode sets the expression outright when the piece has an empty one;
                // otherwise it joins the new part with " && ". For example, existing "r1" plus
                // pasted ID "r2" gives "r1 && r2".
                if ("".equals(installPiece.getRuleExpression()))
                {
                    // set expression as well
                    if (designer.isOneRuleSelected())
                        installPiece.setRuleExpression(designer.getRuleId());
                    else
                        installPiece.setRuleExpression(designer.getRuleExpression());
                }
                else
                {
                    // append expression
                    if (designer.isOneRuleSelected())
                        installPiece.setRuleExpression(installPiece.getRuleExpression() + " && " + designer.getRuleId());
                    else
                        installPiece.setRuleExpression(installPiece.getRuleExpression() + " && " + designer.getRuleExpression());
                }
            }

            // The warning receives the number of rules attached, that is the clipboard size minus
            // the skipped count.
            if(notAllCompatible == 1)
            	designer.showRuleWarnDialog(rulesClipboard.size() - total);

	       postActionTreeCleanup(installPiece);
       }
    }




	 @Override
	 public void pasteActionPerformed() {
	        // The designer's action clipboard may be empty; pasteAction ignores a null piece.
	        InstallPiece iPiece = designer.getClipboard();
	        pasteAction(iPiece);
	 }

	
	/**
	 * Order is fixed: the actions container accepts the piece first, then its returned piece is
	 * added to the tree and selected by the cleanup.
	 */
	public void pasteAction(InstallPiece iPiece)
	{
		InstallPiece installPiece = null;
        if (iPiece != null) {
            installPiece = iPiece;
            installPiece = addActionToActionsContainer(installPiece);
            addItemToTree(installPiece);
            postActionTreeCleanup(installPiece);
        }
	        
	} 



    @Override
    public void copyActionPerformed() {
        // The clipboard receives a copy, so the selected piece stays in the tree unchanged; the
        // cleanup only refreshes and reselects it.
        InstallPiece installPiece = (InstallPiece)getTree().getSelectedObject();
        if (installPiece != null &&
                !(installPiece instanceof GhostDirectory)) {
            designer.putClipboard(installPiece.getCopy());
            postActionTreeCleanup(installPiece);
        }
    }




	@Override
	public void cutActionPerformed() {
        // The original piece moves to the clipboard. Reference IDs are released across it and its
        // visual descendants before it is removed with cleanUp false, and the cleanup selects
        // whatever removeItemFromTree returns.
        InstallPiece installPiece = (InstallPiece)getTree().getSelectedObject();
        if (installPiece != null &&
            !(installPiece instanceof GhostDirectory)) {
            InstallPiece returnedPiece;
            releaseReferencesRecursive(installPiece);
            designer.putClipboard(installPiece);
            returnedPiece = removeItemFromTree(installPiece, false);
            postActionTreeCleanup(returnedPiece);
        }
    }

    /**
     * Depth-first walk over visual children, starting with the given piece; a null enumeration
     * marks a leaf. Rules are passed in here too, since they are handled as InstallPiece.
     */
    public void releaseReferencesRecursive(InstallPiece piece) {
        piece.releaseReferenceID();
        Enumeration reffedChildren = piece.getVisualChildren();
        if (reffedChildren != null) {
            while (reffedChildren.hasMoreElements()) {
                releaseReferencesRecursive((InstallPiece)reffedChildren.nextElement());
            }
        }
    }




	@Override
	public void clearActionPerformed() {
        // Unlike cut, this does not release reference IDs or touch the clipboard; removal uses the
        // one-argument overload, which passes cleanUp true.
        InstallPiece returnedPiece = null;
        InstallPiece installPiece = (InstallPiece)getTree().getSelectedObject();
        if (installPiece != null &&
            !(installPiece instanceof GhostDirectory)) {
            returnedPiece = removeItemFromTree(installPiece);
            postActionTreeCleanup(returnedPiece);
        }
    }

    @Override
    public void clearRulesAllPerformed() {
        // Releases the reference IDs of every attached rule, then empties the expression and
        // removes all rules. A null rule enumeration is allowed here and simply skips the release
        // loop.
        InstallPiece installPiece = (InstallPiece)getTree().getSelectedObject();
        if (installPiece != null &&
            !(installPiece instanceof GhostDirectory)) {
             Enumeration ruleEnum = installPiece.getRules();
                if (ruleEnum != null) {
                    while(ruleEnum.hasMoreElements()) {
                        releaseReferencesRecursive((InstallPiece)ruleEnum.nextElement());
                    }
                }
            installPiece.setRuleExpression("");
            installPiece.removeAllRules();
            postActionTreeCleanup(installPiece);
        }
    }




	@Override
	public void clearRulePerformed() {
        InstallPiece installPiece = (InstallPiece)getTree().getSelectedObject();
        if (installPiece != null &&
            !(installPiece instanceof GhostDirectory)) {
            
            Rule rule = getRulesContainer().getSelectedRule();
            if (rule == null) {
                /*
                 * No rule was selected; don't clear anything.
                 */
                return;
            }
            
            // The rule's ID is dropped from the expression, as on cut, so the expression never
            // names a rule the piece no longer owns.
            releaseReferencesRecursive(rule);
            // The ID is read after releasing references and is used to rebuild the expression
            // before the rule leaves the piece.
            String id = rule.getRuleId();
            String exp = installPiece.getRuleExpression();
            //Rebuild the expression without the rule ID
            exp = ZGUtil.reconstructRuleExpression(exp, id);
            installPiece.setRuleExpression(exp);
            installPiece.removeRule(rule);
            postActionTreeCleanup(installPiece);
        }
    }

    /**
     * Attaches one mouse listener that opens the context menu on the platform's popup trigger.
     * Right-clicking a node selects it and passes true as triggerType. Right-clicking empty space
     * passes false with the current selection, which disables most action and rule items.
     */
    public void addTreePopupListener() {
        MouseAdapter popupListener = new MouseAdapter() {
            @Override
			public void mouseReleased(MouseEvent e) {
                // Both press and release are routed through the same logic, because isPopupTrigger
                // is true on press on some platforms and on release on others.
                mousePressed(e);
            }

            @Override
			public void mousePressed(MouseEvent e) {
                getTree().getRowForLocation(e.getX(), e.getY());
                TreePath path = getTree().getPathForLocation(e.getX(), e.getY());
                Object node = null;
                // getPathForLocation returns null away from any row, and the catch turns the
                // resulting exception into a null node.
                try {
                    node = path.getLastPathComponent();  //if a node is selected
                } catch (Exception err) {
                    node = null;
                }
                if (e.isPopupTrigger()) {
                    boolean select = true;
                    if (node != null) {
                        getTree().setSelectedObject(node);
                    } else {
                        select = false;
                        node = getTree().getSelectedObject();
                    }
                    // Only InstallPiece nodes get a menu. The magic-folder item switches to
                    // shortcut mode for CreateShortcut nodes and back otherwise.
                    if (node instanceof InstallPiece) {
                    	if (node instanceof CreateShortcut)
						{
                         	if(moveToMagicFolderItem != null)
                         		moveToMagicFolderItem.setShortcutMode(true);
						}
						else if(moveToMagicFolderItem != null)
                             moveToMagicFolderItem.setShortcutMode(false);
						
                       showContextMenu( select,
                       			(InstallPiece)node,
                                e.getX(),
                                e.getY());
                    }
                }
            }
        };
        // The previous listener, if any, is removed first, so repeated rebuilds leave exactly one
        // popup listener on the tree.
        getTree().removeMouseListener(treePopupListener);
        treePopupListener = popupListener;
        getTree().addMouseListener(popupListener);
    }




	/**
	 * Enables each menu entry for the given piece, then shows the menu at x,y on the tree.
	 * triggerType is true only when the user right-clicked a node. Copy is refused on any
	 * InstallHost, but cut only on OSHost. Paste depends on the action clipboard rather than the
	 * click. Rule entries need at least one attached rule or a non-empty rules clipboard. Every
	 * entry except add also respects the edit-actions license flag or the read-only state as
	 * written.
	 */
	public void showContextMenu(boolean triggerType, InstallPiece triggerInstallPiece, int x, int y) {
        if (popupMenu == null) { 
            System.err.println("InstallTreeCustomizer: popup menu is null!");
            System.err.println("    make sure to call buildPopupMenu() prior to adding the right-click listener");
            return;
        }
        
        //Action menu options
        boolean copyEnabled = LicenseFeatures.isEnabled(LicenseFeatures.FLAG_EDIT_ACTIONS) && triggerType && 
        			!triggerInstallPiece.isReadOnly() && 
        			!(triggerInstallPiece instanceof InstallUninstaller) && 
        			!(triggerInstallPiece instanceof GhostDirectory) && 
        			!(triggerInstallPiece instanceof DIMReference) && 
        			!(triggerInstallPiece instanceof InstallHost);
        boolean cutEnabled = LicenseFeatures.isEnabled(LicenseFeatures.FLAG_EDIT_ACTIONS) && triggerType && 
        			!triggerInstallPiece.isReadOnly() && 
        			!(triggerInstallPiece instanceof InstallUninstaller) && 
        			!(triggerInstallPiece instanceof GhostDirectory) && 
        			!(triggerInstallPiece instanceof DIMReference) &&
        			!(triggerInstallPiece instanceof OSHost);
        // Paste only checks what the clipboard holds and the read-only and DIMReference state of
        // the target, not whether a node was clicked.
        boolean pasteEnabled = designer.peekAtClipboard() != null && 
        			!triggerInstallPiece.isReadOnly() &&
        			!(triggerInstallPiece instanceof DIMReference) &&
        			pasteableInstallPiece(designer.peekAtClipboard());
        // Duplicate requires everything cut requires, plus that the clicked piece itself counts as
        // pasteable.
        boolean duplicateEnabled =  cutEnabled && pasteableInstallPiece(triggerInstallPiece) && !triggerInstallPiece.isReadOnly();
        boolean clearEnabled = triggerType && !(triggerInstallPiece instanceof GhostDirectory) && 
				!(triggerInstallPiece instanceof DIMReference) &&
				!triggerInstallPiece.isReadOnly() &&
                !(triggerInstallPiece instanceof OSHost);
        
        
        //Rule menu options
        Enumeration ruleEnum = triggerInstallPiece.getRules();
        // Cut, copy and clear for rules share this condition: a clicked, writable piece with at
        // least one rule.
        boolean copyRuleEnabled = triggerType && ruleEnum != null && 
                ruleEnum.hasMoreElements() &&
                !triggerInstallPiece.isReadOnly();
        boolean cutRuleEnabled = copyRuleEnabled; //Same above enumeration check - if any rules, then cool, anything to cut/copy
        boolean clearRuleEnabled = copyRuleEnabled;
        // Paste for rules needs a non-empty rules clipboard; rule compatibility is only checked
        // later, inside pasteRules.
        boolean pasteRuleEnabled =  triggerType && designer.peekAtRulesClipboard() != null && 
                designer.peekAtRulesClipboard().size() > 0 &&
                !triggerInstallPiece.isReadOnly();

        //Always add the action regardless of the conditions unless read-only
        boolean addActionEnabled = !triggerInstallPiece.isReadOnly();
        
        //Disable file/dir if we click add on a JEE or DBHOST
        if (triggerInstallPiece instanceof JEEHost || triggerInstallPiece instanceof DBHost)
        	addFilesItem.setEnabled(false);
        else if (addFilesItem != null)
        	addFilesItem.setEnabled(true);
        
        addActionItem.setEnabled(addActionEnabled);
        cutActionItem.setEnabled(cutEnabled);
        copyActionItem.setEnabled(copyEnabled);
        pasteActionItem.setEnabled(pasteEnabled);
        duplicateActionItem.setEnabled(duplicateEnabled);
        clearActionItem.setEnabled(clearEnabled);
        cutRuleMenu.setEnabled(cutRuleEnabled);
        cutAllRulesItem.setEnabled(cutRuleEnabled);
        cutRuleItem.setEnabled(cutRuleEnabled);
        copyRuleMenu.setEnabled(copyRuleEnabled);
        copyAllRulesItem.setEnabled(copyRuleEnabled);
        copyRuleItem.setEnabled(copyRuleEnabled);
        pasteRuleMenu.setEnabled(pasteRuleEnabled);
        pasteRulesAppendItem.setEnabled(pasteRuleEnabled);
        pasteRulesReplaceItem.setEnabled(pasteRuleEnabled);
        clearRuleMenu.setEnabled(clearRuleEnabled);
        clearRulesAllItem.setEnabled(clearRuleEnabled);
        clearRuleItem.setEnabled(clearRuleEnabled);
        
         
        // Moving to a magic folder is offered only for a clicked node that is not a
        // GhostDirectory, DIMReference or InstallHost.
        if (moveToMagicFolderItem != null)
        	moveToMagicFolderItem.setEnabled(triggerType && 
                !(triggerInstallPiece instanceof GhostDirectory) &&
                !(triggerInstallPiece instanceof DIMReference)
                && !(triggerInstallPiece instanceof InstallHost));
        
        // Show context menu at proper position
        popupMenu.show(getTree(),x,y);
    }




	/**
	 * Creates a new menu and new items on every call and stores them in the fields, so
	 * showContextMenu always updates the items currently shown. All leaf items share
	 * popupActionListener, which identifies the chosen item by comparing the event source with
	 * these fields; the submenus carry no listener.
	 */
	public void buildPopupMenu()
    {
        /**
         * Create Listener for popup menu.
         */
		popupActionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				 Object source = event.getSource();
				 
				if (source == addActionItem)
					requestAddAction();
				else if (source == addFilesItem)
				{
					// Adding files runs only in TActions. A returned directory is expanded, and a
					// null result means the dialog produced nothing, so the handler stops before
					// the cleanup.
					if(InstallTreeCustomizer.this instanceof TActions) {
						InstallPiece installPiece = ((TActions)InstallTreeCustomizer.this).showAddFilesAndDirsDialog();
						if (installPiece instanceof InstallDirectory)
							installPiece.setNodeExpanded(true);
						else if (installPiece == null)
							return;

		                
		                // When the project enables automatic file-extension expressions, they are
		                // applied to the newly added piece before it is selected.
		                if(getProject().getFileExtensions().isApplyAutoEnabled()) {
		                    ((FileExtensions)FileExtensions.getInstance()).applyExpressionAutomatically(installPiece);
		                }
		                
						postActionTreeCleanup(installPiece);
					}
				}
				 
				 else if (source == cutActionItem)
					cutActionPerformed();
				else if (source == copyActionItem)
					copyActionPerformed();
				else if (source == pasteActionItem)
					pasteActionPerformed();
				else if (source == duplicateActionItem)
				{
					// Duplication copies the selected piece, lets the subclass place the copy next
					// to the original, then selects the copy.
					InstallPiece installPiece = (InstallPiece)getTree().getSelectedObject();
					if (installPiece == null || installPiece instanceof GhostDirectory)
					    return;
					
					InstallPiece ans = installPiece.getCopy();
					addDuplicateNodeToTree(installPiece, ans);
					postActionTreeCleanup(ans);
				}
				else if (source == clearActionItem)
					clearActionPerformed();
				else if (source == cutAllRulesItem)
					cutAllRulesPerformed();
				else if (source == cutRuleItem)
					cutRulePerformed();
				else if (source == copyAllRulesItem)
					copyAllRulesPerformed();
				else if (source == copyRuleItem)
					copyRulePerformed();
				else if (source == pasteRulesAppendItem)
					pasteRulesAppendPerformed();
				else if (source == pasteRulesReplaceItem)
					pasteRulesReplacePerformed();
				else if (source == clearRulesAllItem)
					clearRulesAllPerformed();
				else if (source == clearRuleItem)
					clearRulePerformed();
				else if (source instanceof MagicFolderMenuItem)
				{
					// Moves the selected piece under the OSHost's ghost directory for the chosen
					// folder. It first walks up the visual parents to the enclosing
					// GhostDirectory; if none exists, or its destination is already the chosen
					// folder, nothing changes.
					MagicFolder folder = ((MagicFolderMenuItem) source)
						      .getFolder();
					
					if (folder != null)
					{
						InstallPiece piece = (InstallPiece)getTree().getSelectedObject();
						InstallPiece parent = piece.getVisualParent();

						while (parent != null && !(parent instanceof GhostDirectory))
							parent = parent.getVisualParent();
						if (parent != null && parent instanceof GhostDirectory)
                                                {
                                                    MagicFolder mf = ((GhostDirectory)parent).getDestinationFolder();
                                                    if (folder.equals(mf))
                                                        return;

						// The piece is detached from its immediate parent. A GhostDirectory left
						// with no visual children is removed from the trees unless its destination
						// folder ID is 155.
						InstallPiece parentPiece = piece.getVisualParent();
						if (parentPiece != null)
						{
							parentPiece.removeVisualChild(piece);
							if (parentPiece instanceof GhostDirectory && parentPiece.getNumberVisualChildren() == 0
							        && ((GhostDirectory) parentPiece).getDestinationFolder().getId() != 155)
								parentPiece.removeFromTrees();
						}
						
						// The target ghost directory comes from the piece's installer OSHost, then
						// the piece is attached to it and selected.
						GhostDirectory gd = piece.getInstaller().getOSHost().getGhostDirectory(folder);
						gd.addVisualChild(piece);
						postActionTreeCleanup(piece);
                                                }
					}
					
				}								     
			}

		};
        
        //Create actual menu
        popupMenu = new JPopupMenu("popup");
        // Fonts are set on each menu, submenu and item individually, since each one is created
        // separately here.
        popupMenu.setLightWeightPopupEnabled(true);
        popupMenu.setFont(DesignerFonts.baseFont);

        
        // ACTION Menu
        addActionItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.addAction"));
        addActionItem.addActionListener(popupActionListener); 
        addActionItem.setFont(DesignerFonts.baseFont);
        popupMenu.add(addActionItem);
        
        // Only TActions offers adding files and directories; other subclasses leave addFilesItem
        // null.
        if(this instanceof TActions)
        {
        	addFilesItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.addFiles"));
            addFilesItem.addActionListener(popupActionListener);
            addFilesItem.setFont(DesignerFonts.baseFont);
            popupMenu.add(addFilesItem);
        }
        
        popupMenu.addSeparator(); // Between list of actions and operations on the actions
        cutActionItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.cutAction"));
        cutActionItem.addActionListener( popupActionListener);
        cutActionItem.setFont(DesignerFonts.baseFont);
        popupMenu.add(cutActionItem);
        
        copyActionItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.copyAction"));
        copyActionItem.addActionListener(popupActionListener);
        copyActionItem.setFont(DesignerFonts.baseFont);
        popupMenu.add(copyActionItem);

        pasteActionItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.pasteAction"));
        pasteActionItem.addActionListener(popupActionListener);
        pasteActionItem.setFont(DesignerFonts.baseFont);
        popupMenu.add(pasteActionItem);

        popupMenu.addSeparator(); // Between operations on actions and duplicate/clear
        duplicateActionItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.duplicateAction"));
        duplicateActionItem.addActionListener(popupActionListener);
        duplicateActionItem.setFont(DesignerFonts.baseFont);
        popupMenu.add(duplicateActionItem);

        clearActionItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.clearAction"));
        clearActionItem.addActionListener(popupActionListener);
        clearActionItem.setFont(DesignerFonts.baseFont);
        popupMenu.add(clearActionItem);
        
        popupMenu.addSeparator(); // Between duplicate/clear and Cut/Copy/Paste/Clear rules
        
        // Cut Rule Menu
        cutRuleMenu = new JMenu(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.cutRule"));
        cutRuleMenu.setFont(DesignerFonts.baseFont);
        popupMenu.add(cutRuleMenu);

            cutAllRulesItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.all"));
            cutAllRulesItem.addActionListener(popupActionListener);
            cutAllRulesItem.setFont(DesignerFonts.baseFont);
            cutRuleMenu.add(cutAllRulesItem);

            cutRuleItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.selected"));
            cutRuleItem.addActionListener( popupActionListener);
            cutRuleItem.setFont(DesignerFonts.baseFont);
            cutRuleMenu.add(cutRuleItem);

        copyRuleMenu = new JMenu(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.copyRule"));
        copyRuleMenu.setFont(DesignerFonts.baseFont);
        popupMenu.add(copyRuleMenu);

            copyAllRulesItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.all"));
            copyAllRulesItem.addActionListener(popupActionListener);
            copyAllRulesItem.setFont(DesignerFonts.baseFont);
            copyRuleMenu.add(copyAllRulesItem);
            
            copyRuleItem  = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.selected"));
            copyRuleItem.addActionListener(popupActionListener);
            copyRuleItem.setFont(DesignerFonts.baseFont);
            copyRuleMenu.add(copyRuleItem);
        
        // Paste Rule Menu
        pasteRuleMenu = new JMenu(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.pasteRule"));
        pasteRuleMenu.setFont(DesignerFonts.baseFont);
        popupMenu.add(pasteRuleMenu);

            pasteRulesAppendItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.append"));
            pasteRulesAppendItem.addActionListener(popupActionListener);
            pasteRulesAppendItem.setFont(DesignerFonts.baseFont);
            pasteRuleMenu.add(pasteRulesAppendItem);
            
            pasteRulesReplaceItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.replace"));
            pasteRulesReplaceItem.addActionListener( popupActionListener);
            pasteRulesReplaceItem.setFont(DesignerFonts.baseFont);
            pasteRuleMenu.add(pasteRulesReplaceItem);

        // Clear Rule Menu
        clearRuleMenu = new JMenu(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.clearRule"));
        clearRuleMenu.setFont(DesignerFonts.baseFont);
        popupMenu.add(clearRuleMenu);

            clearRulesAllItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.all"));
            clearRulesAllItem.addActionListener( popupActionListener );
            clearRulesAllItem.setFont(DesignerFonts.baseFont);
            clearRuleMenu.add(clearRulesAllItem);

            clearRuleItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.selected"));
            clearRuleItem.addActionListener( popupActionListener);
            clearRuleItem.setFont(DesignerFonts.baseFont);
            clearRuleMenu.add(clearRuleItem);
        
        // Move to Magic Folders menu
         if(this instanceof TActions)
         {
           popupMenu.addSeparator();
           // Created only for TActions, with a fixed folder ID and the shared listener, which
           // routes its events through the MagicFolderMenuItem branch.
           moveToMagicFolderItem = new MagicFolderMenuItem(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.moveToMagicFolder"));
           moveToMagicFolderItem.setFont(DesignerFonts.baseFont);
                moveToMagicFolderItem.setFolderId( 139023 );
                moveToMagicFolderItem.addActionListener(popupActionListener);
            popupMenu.add(moveToMagicFolderItem);
         }
    }





	/**
	 * Receives the selected piece and its fresh copy; the implementation places newPiece in the
	 * tree before the cleanup selects it.
	 */
	public abstract void addDuplicateNodeToTree(InstallPiece oldPiece, InstallPiece newPiece);




	/**
	 * Registration requests are discarded here; no listener is stored by either method.
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
	}
	
	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		
	}

    /**
     * Walks up visual parents from the given node until an InstallHost is found. Returns null for
     * null input or when no ancestor is an InstallHost; the node itself counts if it is one.
     */
    public InstallHost getHostOfNode(Object selectedObject) {
        InstallPiece iPiece = null;
        if (selectedObject != null) {
            iPiece = (InstallPiece)selectedObject;
            while (iPiece != null && !(iPiece instanceof InstallHost)) {
                iPiece = iPiece.getVisualParent();
            }
            if (iPiece == null) {
                return null;
            } else {
                return (InstallHost)iPiece;
            }
        }else {
            return null;
        }
    }

    /**
     * The loop stops only at an UninstallHost, so a non-null node must have one at or above it. A
     * null input returns null.
     */
    public UninstallHost getUninstallHostOfNode(Object selectedObject) {
        InstallPiece iPiece = null;
        if (selectedObject != null) {
            iPiece = (InstallPiece)selectedObject;
            while (!(iPiece instanceof UninstallHost)) {
                iPiece = iPiece.getVisualParent();
            }
         } 
        return (UninstallHost)iPiece;
    }




	public void requestAddAction() {
        actionsContainer.requestActionAdding();
    }
    
    /**Collapses the properties (task panel) and rebuilds the layout.*/
    private void collapseProperties(){   	
    	
    	// Remove all components before rebuilding the layout
    	this.removeAll();
		// The panel and header are emptied and revalidated before being refilled with the
		// collapsed arrangement.
		revalidate();
    	this.headerPanel.removeAll();
		
    	// The selection is captured so it can be pushed to the sub-containers once the layout has
    	// been rebuilt.
    	InstallPiece installPiece = 
                (InstallPiece)getTree().getSelectedObject();

    	collapseButton.setFocusable(false);

    	// A new header label is built from the resource bundle on each collapse; expandProperties
    	// uses a literal title instead.
    	propertiesHeader = new HeaderLabel(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.propertiesCustomizer"));
		propertiesHeader.setFont(DesignerFonts.boldFont);
		
		if(DesignerColorPalette.DESIGNER_THEME_BLACK)
		{
			propertiesHeader.setFont(DesignerColorPalette.getHeaderOneFont());
			propertiesHeader.setForeground(DesignerColorPalette.getHeaderOneFGColor());
		}
    	// The restore icon and the "Expand" tooltip mark the collapsed state, and the next click
    	// will expand.
    	collapseButton.setIcon(restoreIcon);
    	collapseButton.setToolTipText("Expand");
    	collapseButton.setFocusPainted(false);
    	collapseButton.setContentAreaFilled(false);
    	collapseButton.setFocusable(true);

		if(DesignerColorPalette.DESIGNER_THEME_BLACK && ZGUtil.WIN32 != true)
		{
			collapseButton.setOpaque(false);
			collapseButton.setBorderPainted(false);
		}
    	
		// Fills the button's content area while hovered; on Windows it also darkens the background
		// on enter and brightens it on exit.
		MouseAdapter collapseButtonHoverListener = new MouseAdapter() {
			
			@Override
			public void mouseExited(MouseEvent e) {
				if(e.getSource() instanceof JButton){
					JButton bt = (JButton) e.getSource();
					bt.setContentAreaFilled(false);
					if(ZGUtil.WIN32)
						bt.setBackground(bt.getBackground().brighter());
				}
			}
			@Override
			public void mouseEntered(MouseEvent e){
				if(e.getSource() instanceof JButton){
					JButton bt = (JButton) e.getSource();
					bt.setContentAreaFilled(true);
					if(ZGUtil.WIN32)
						bt.setBackground(bt.getBackground().darker());
				}
			}
		};
    	// Only the listener stored in collapsedHoverListener is swapped; the hover listener added
    	// in initHeaderButtons stays attached.
    	collapseButton.removeMouseListener(collapsedHoverListener);
    	collapsedHoverListener = collapseButtonHoverListener;
    	collapseButton.addMouseListener(collapseButtonHoverListener);
    	
  		if(DesignerColorPalette.DESIGNER_THEME_BLACK)
  		{
  			add(upperContainerLayout(), 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(cUpperTopPad, cLeftPad, cUpperBottomPad, cRightPad), GridBagConstraints.CENTER, 1.0d, 1.0d);
  			headerPanel.add(propertiesHeader, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), GridBagConstraints.WEST, 1.0d, 1.0d);
  		    headerPanel.add(collapseButton, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 25), GridBagConstraints.EAST, 1.0d, 1.0d);
  		}
  		else
  		{	

  			add(upperContainerLayout(), 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(2, 4, 0, 3), GridBagConstraints.CENTER, 1.0d, 1.0d);
  			headerPanel.add(propertiesHeader, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0d, 1.0d);
  		    headerPanel.add(collapseButton, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 1.0d, 1.0d);
  		}
    			 
		// The header goes in row 1 anchored SOUTH with weighty 0, below the upper container, which
		// keeps all the vertical weight.
		add(headerPanel, 0, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 4, 0, 3), GridBagConstraints.SOUTH, 1.0d, 0.0d);
  		// The component returned by lowerContainerLayout is emptied, then lowerContainerLayout is
  		// called again and its result is added with no fill and zero weights.
  		lowerContainerLayout().removeAll();

  		if(DesignerColorPalette.DESIGNER_THEME_BLACK)
  			add(lowerContainerLayout(), 0, 0, 0, 0, GridBagConstraints.NONE, new Insets(cLowerTopPad, cLeftPad, cLowerBottomPad, cRightPad), GridBagConstraints.SOUTH, 0.0d, 0.0d);
  		else
			add(lowerContainerLayout(), 0, 0, 0, 0, GridBagConstraints.NONE, new Insets(0, 4, 0, 3), GridBagConstraints.SOUTH, 0.0d, 0.0d);	
  		
  		// Checks the header panel's parent container for the two concrete customizer types and
  		// lets each finish its task setup.
  		if(headerPanel.getParent() instanceof TActions)
		{
			((TActions)headerPanel.getParent()).setupTaskFully();
		}
  		if(headerPanel.getParent() instanceof TUninstaller)
  		{
  			((TUninstaller)headerPanel.getParent()).setupTaskFully();
  		}
  		
		
		// After the rebuild the selection is pushed to the containers, then the same wiring steps
		// as createUI are repeated.
		setObjectOnSubContainers(installPiece);
		addListeners();
		buildPopupMenu();
        addTreePopupListener();
        TreeUtils.register(this);
        
        // Set only at the end, so the toggle handler sees collapsed just once the rebuild has
        // finished.
        collapsed = true;
    }
    
	/**
	 * Restores the full three-row layout, mirroring createUI but with fixed header insets. Unlike
	 * collapseProperties it neither swaps hover listeners nor pushes the selection itself; the
	 * collapse button handler does that afterwards.
	 */
	private void expandProperties()
    {	
		// Remove all components before rebuilding the layout
		this.removeAll();
		revalidate();
    	this.headerPanel.removeAll();
    	
        InstallPiece installPiece = 
                (InstallPiece)getTree().getSelectedObject();

    	collapseButton.setFocusable(false);
    	
    	propertiesHeader = new HeaderLabel("Properties Customizer");
		propertiesHeader.setFont(DesignerFonts.boldFont);
		
		if(DesignerColorPalette.DESIGNER_THEME_BLACK)
		{
			propertiesHeader.setFont(DesignerColorPalette.getHeaderOneFont());
			propertiesHeader.setForeground(DesignerColorPalette.getHeaderOneFGColor());
		}
    	// The collapse icon and "Collapse" tooltip mark the expanded state, and the next click
    	// will collapse.
    	collapseButton.setIcon(collapseIcon);
    	collapseButton.setToolTipText("Collapse");
    	collapseButton.setFocusPainted(false);
    	collapseButton.setContentAreaFilled(false);
    	

		if(DesignerColorPalette.DESIGNER_THEME_BLACK && ZGUtil.WIN32 != true)
		{
			collapseButton.setOpaque(false);
			collapseButton.setBorderPainted(false);
		}
  		if(DesignerColorPalette.DESIGNER_THEME_BLACK)
  		{
  			add(upperContainerLayout(), 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(cUpperTopPad, cLeftPad, cUpperBottomPad, cRightPad), GridBagConstraints.CENTER, 1.0d, 1.0d);
  			headerPanel.add(propertiesHeader, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), GridBagConstraints.WEST, 1.0d, 1.0d);
  		    headerPanel.add(collapseButton, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 25), GridBagConstraints.EAST, 1.0d, 1.0d);
  		}
  		else
  		{	
  			// Uses weightx 2.0 for the upper container in the non-black theme, where createUI uses
  			// 1.0.
  			add(upperContainerLayout(), 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(2, 4, 0, 3), GridBagConstraints.CENTER, 2.0d, 1.0d);
  			headerPanel.add(propertiesHeader, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), GridBagConstraints.WEST, 1.0d, 1.0d);
  		    headerPanel.add(collapseButton, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 1.0d, 1.0d);
  		}
  			   
  		add(headerPanel, 0, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 4, 0, 3), GridBagConstraints.CENTER, 0.0d, 0.0d);
		
		// The lower container returns to row 2 with horizontal fill, here with zero weights.
		if(DesignerColorPalette.DESIGNER_THEME_BLACK)
			add(lowerContainerLayout(), 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(cLowerTopPad, cLeftPad, cLowerBottomPad, cRightPad), GridBagConstraints.WEST, 0.0d, 0.0d);
		else
		    add(lowerContainerLayout(), 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 3), GridBagConstraints.WEST, 0.0d, 0.0d);
	
		if(headerPanel.getParent() instanceof TActions)
		{
			((TActions)headerPanel.getParent()).setupTaskFully();
		}
		if(headerPanel.getParent() instanceof TUninstaller)
		{
    		((TUninstaller)headerPanel.getParent()).setupTaskFully();
		}
   		
   		addListeners();
		buildPopupMenu();
        addTreePopupListener();
        TreeUtils.register(this);
        // Set after the rebuild, so the next button click will collapse.
        collapsed = false;
    }
    
    /**
     * Runs once from createUI. It creates the first header label and attaches the button's toggle
     * and hover listeners, which stay attached across later rebuilds.
     */
    private void initHeaderButtons(){
    	 propertiesHeader = new HeaderLabel("Properties Customizer");
		 propertiesHeader.setFont(DesignerFonts.boldFont);
		
    	if(DesignerColorPalette.NEW_COLOR_SCHEME == 3)
		{
			propertiesHeader.setFont(DesignerColorPalette.getHeaderOneFont());
			propertiesHeader.setForeground(DesignerColorPalette.getHeaderOneFGColor());
		}

		collapseButton.setFocusPainted(false);
		collapseButton.setContentAreaFilled(false);
		
		// Sets the button opaque for the black theme off Windows; createUI then sets it non-opaque
		// under the same condition.
		if(DesignerColorPalette.DESIGNER_THEME_BLACK && ZGUtil.WIN32 != true)
		{
			collapseButton.setOpaque(true);
			collapseButton.setBorderPainted(false);
		}
    	
    	collapseButton.addActionListener(
    			new ActionListener() {
					// The selection is read before toggling and restored afterwards: refresh, make
					// the path visible, reselect, then push to the containers. Both branches are
					// identical except for which rebuild runs.
					public void actionPerformed(ActionEvent e) {
						InstallPiece installPiece = 
					         (InstallPiece)getTree().getSelectedObject();
						Component jcb = (Component) e.getSource();
						if(jcb == collapseButton && isCollapsed()){
							expandProperties();
							ttPanel.refresh();
							TreePath treePath = treeModel.getTreePath(installPiece);
							getTree().makeVisible(treePath);
						    getTree().setSelectedObject(installPiece);   
						    
						    setObjectOnSubContainers(installPiece);
						} else if (jcb == collapseButton && !isCollapsed()){
							collapseProperties();
							ttPanel.refresh();
							TreePath treePath = treeModel.getTreePath(installPiece);
							getTree().makeVisible(treePath);
						    getTree().setSelectedObject(installPiece);   
						    
						    setObjectOnSubContainers(installPiece);
						}
					}
				});
    	
    	// Unlike the collapse-time hover listener, this one darkens and brightens the background
    	// on every platform.
    	MouseAdapter collapseButtonHoverListener = new MouseAdapter() {
			
			@Override
			public void mouseExited(MouseEvent e) {
				if(e.getSource() instanceof JButton){
					JButton bt = (JButton) e.getSource();
					bt.setContentAreaFilled(false);
					bt.setBackground(bt.getBackground().brighter());
				}
			}
			@Override
			public void mouseEntered(MouseEvent e){
				if(e.getSource() instanceof JButton){
					JButton bt = (JButton) e.getSource();
					bt.setContentAreaFilled(true);
					bt.setBackground(bt.getBackground().darker());
				}
			}
		};
    	
    	collapseButton.addMouseListener(collapseButtonHoverListener);
    	
    }
    
	private boolean isCollapsed()
    {
    	return collapsed;
    }
    
    /**
     * Returns an empty title under colour scheme 3. Otherwise the title is the components or
     * features label, chosen by a preference that defaults to false (features).
     */
    public String getInstallSetsTitleStr() {
    	boolean preferedComponents = Preferences.getPreferences().getBooleanProperty("designer.install-task.view.preferred.components", false);
    	if(DesignerColorPalette.NEW_COLOR_SCHEME == 3)
    		return "";
    	else 
    		return preferedComponents? IAResourceBundle.getValue("Designer.Customizer.TActions.assignActionsToComponents"): IAResourceBundle.getValue("Designer.Customizer.TActions.assignActionsToFeatures");
    }
    
    /**
     * Under colour scheme 3 the components or features label appears here instead of in the title;
     * otherwise this returns the visual tree label.
     */
    public String getInstallSetsHierarchyStr() {
    	boolean preferedComponents = Preferences.getPreferences().getBooleanProperty("designer.install-task.view.preferred.components", false);

    	if(DesignerColorPalette.NEW_COLOR_SCHEME == 3)
			return preferedComponents? IAResourceBundle.getValue("Designer.Customizer.TActions.assignActionsToComponents"): IAResourceBundle.getValue("Designer.Customizer.TActions.assignActionsToFeatures");
		else
			return IAResourceBundle.getValue("Designer.Customizer.TActions.visualTree");
    }
    
    /**
     * Returns 90 on Windows and 100 elsewhere under colour scheme 3, and 25 for every other
     * scheme.
     */
    public static int getColumnWidth() {
    	if(DesignerColorPalette.NEW_COLOR_SCHEME == 3){
    		if(ZGUtil.WIN32)
    			return 90;
    		else
    			return 100;
    	}
    	else
    		return 25;
    }

}
