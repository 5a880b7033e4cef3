/*
 * Adds undo and redo, a right-click edit menu and Ctrl/Cmd+Z handling to a JTextComponent by
 * registering itself as that component's key and mouse listener and as its document's
 * undoable-edit listener. Edits are kept in an UndoManager that is created lazily on the first
 * edit. The popup's items are enabled or disabled from the selection, the clipboard and the undo
 * state each time it opens. Changes made through the menu or undo call back an optional
 * ChangeListener. On older macOS under an authenticated run, a plain mouse release instead opens a
 * secure text entry dialog that is loaded by reflection.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * This class is used to give UndoableEditListener functionality and provides a popup menu that contains some basic functions to a JTextComponent.
 */
public class FlexeraTextComponentUtil implements UndoableEditListener, MouseListener, KeyListener, ActionListener
{
    /**
     * Applied to each UndoManager when it is created, and to an existing one through setUndoLimit;
     * it caps how many edits can be undone.
     */
    private int undoLimit = 128;

    private static final Toolkit toolkit = Toolkit.getDefaultToolkit();

    /**
     * Stays null until the first undoable edit on an editable, enabled component, and is set back
     * to null when the component is replaced. Every undo/redo path checks it for null.
     */
    private UndoManager undoManager;

    private JPopupMenu popupMenu = null;

    private JMenuItem undoItem = null;

    private JMenuItem cutItem = null;

    private JMenuItem copyItem = null;

    private JMenuItem pasteItem = null;

    private JMenuItem clearItem = null;

    private JMenuItem selectAllItem = null;

    private JMenuItem redoItem = null;

    private JTextComponent textComponent = null;

    private Document document = null;

    private ChangeListener changeListener = null;

    /**
     * Used as the event source when no component is attached, so listeners get a non-null event
     * whose source is not a component.
     */
    private static final ChangeEvent defaultChangeEvent = new ChangeEvent(new Object());

    private ChangeEvent changeEvent = defaultChangeEvent;

    // If you want additional edits to be ignored altogether, use this with .setSuppressUndo().
    private boolean suppressUndo = false;

    /**
     * Leaves the utility detached; nothing is listened to until setTextComponent is called with a
     * component.
     */
    public FlexeraTextComponentUtil()
    {
        this( null , null );
    }

    public FlexeraTextComponentUtil( JTextComponent textComponent , ChangeListener changeListener )
    {
        setTextComponent( textComponent , changeListener );
        createPopupMenu();
    }

    /**
     * Detaches from the previous component and document before attaching to the new one, so events
     * from the old component stop arriving here. Passing null only detaches. The document is read
     * once at attach time.
     */
    public void setTextComponent( JTextComponent textComponent , ChangeListener changeListener )
    {
        this.changeListener = changeListener;

        if ( this.textComponent != null )
        {
            this.changeEvent = defaultChangeEvent;
            this.textComponent.removeKeyListener( this );
            this.textComponent.removeMouseListener( this );
        }

        this.textComponent = textComponent;

        if ( this.document != null )
        {
            this.document.removeUndoableEditListener( this );
            // Edit history belonged to the old document and cannot be replayed on the new one, so
            // it is discarded here.
            this.undoManager = null;
        }

        if ( this.textComponent != null )
        {
            this.changeEvent = new ChangeEvent( this.textComponent );
            this.document = this.textComponent.getDocument();

            if ( this.document != null )
            {
                this.document.addUndoableEditListener( this );
            }

            this.textComponent.addKeyListener( this );
            this.textComponent.addMouseListener( this );
        }
    }

    /**
     * Takes effect at once on an existing manager; otherwise it is applied when the manager is
     * next created.
     */
    public void setUndoLimit( int undoLimit )
    {
        this.undoLimit = undoLimit;

        if ( this.undoManager != null )
        {
            this.undoManager.setLimit( this.undoLimit );
        }
    }

    /**
     * Builds a new menu on each call and replaces the previous one. One item serves both undo and
     * redo: showPopupMenu relabels it, and actionPerformed reads that label to decide which to do.
     * This must run before showPopupMenu, which uses the items without null checks.
     */
    public void createPopupMenu()
    {
        this.popupMenu = new JPopupMenu( "popup" );

        this.popupMenu.setLightWeightPopupEnabled( true );
        this.popupMenu.setFont( InstallerFonts.baseFont );

        this.undoItem = new JMenuItem( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.undo" ) );
        this.undoItem.addActionListener( this );
        this.undoItem.setFont( InstallerFonts.baseFont );
        this.popupMenu.add( this.undoItem );

        this.popupMenu.addSeparator();

        this.copyItem = new JMenuItem( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.copy" ) );
        this.copyItem.addActionListener( this );
        this.copyItem.setFont( InstallerFonts.baseFont );
        this.popupMenu.add( this.copyItem );

        this.cutItem = new JMenuItem( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.cut" ) );
        this.cutItem.addActionListener( this );
        this.cutItem.setFont( InstallerFonts.baseFont );
        this.popupMenu.add( this.cutItem );

        this.pasteItem = new JMenuItem( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.paste" ) );
        this.pasteItem.addActionListener( this );
        this.pasteItem.setFont( InstallerFonts.baseFont );
        this.popupMenu.add( this.pasteItem );

        this.clearItem = new JMenuItem( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.clear" ) );
        this.clearItem.addActionListener( this );
        this.clearItem.setFont( InstallerFonts.baseFont );
        this.popupMenu.add( this.clearItem );

        this.popupMenu.addSeparator();

        this.selectAllItem = new JMenuItem( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.selectAll" ) );
        this.selectAllItem.addActionListener( this );
        this.selectAllItem.setFont( InstallerFonts.baseFont );
        this.popupMenu.add( this.selectAllItem );
    }

    /**
     * When nothing can be redone, the manager throws and the user hears a beep instead of seeing
     * an error; the listener is told only after a redo succeeds.
     */
    private void redo()
    {
        try
        {
            if ( undoManager != null )
            {
                undoManager.redo();
                fireStateChanged();
            }
        }
        catch ( CannotRedoException cre )
        {
            toolkit.beep();
        }
    }

    private void undo()
    {
        try
        {
            if ( undoManager != null )
            {
                undoManager.undo();
                fireStateChanged();
            }
        }
        catch ( CannotUndoException cue )
        {
            toolkit.beep();
        }
    }

    /**
     * The event source is the attached component, or the shared default event when none is
     * attached.
     */
    private void fireStateChanged()
    {
        if ( changeListener != null )
        {
            changeListener.stateChanged( changeEvent );
        }
    }

    /**
     * Each action is matched by the identity of its menu item. For the undo item, the current
     * label chooses the action: if everything has been undone, canUndo is false and canRedo is
     * true, so the label is "Redo" and a click redoes.
     */
    @Override
    public void actionPerformed( ActionEvent ae )
    {
        Object source = ae.getSource();

        if ( source == undoItem )
        {
            final String text = ( ( JMenuItem )ae.getSource() ).getText();

            if ( undoManager != null && IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.undo" ).equals( text ) )
            {
                undo();
            }
            else if ( undoManager != null && "Redo".equals( text ) ) // NOI18N
            {
                redo();
            }
        }
        else if ( source == copyItem )
        {
            textComponent.copy();
            // Copy doesn't change the text or caret position. Update not necessary.
        }
        else if ( source == cutItem )
        {
            textComponent.cut();
            // Notify the change listener.
            fireStateChanged();
        }
        else if ( source == pasteItem )
        {
            textComponent.paste();
            // Notify the change listener.
            fireStateChanged();
        }
        else if ( source == clearItem )
        {
            // Only deletes when there is a non-empty selection in an editable, enabled component.
            // With dot 7 and mark 3, p0 is 3 and p1 is 7, so remove(3, 4) deletes four characters
            // in either selection direction.
            if ( this.textComponent.isEditable() && this.textComponent.isEnabled() )
            {
                try
                {
                    Caret caret = this.textComponent.getCaret();
                    int p0 = Math.min( caret.getDot() , caret.getMark() );
                    int p1 = Math.max( caret.getDot() , caret.getMark() );
                    if ( p0 != p1 )
                    {
                        this.textComponent.requestFocus();
                        this.textComponent.getDocument().remove( p0 , p1 - p0 );
                        // Notify the change listener.
                        fireStateChanged();
                    }
                }
                catch ( BadLocationException e )
                {
                }
            }
        }
        else if ( source == selectAllItem )
        {
            // Focus is requested first so that the selection highlight shows on the component.
            this.textComponent.requestFocus();
            this.textComponent.selectAll();
        }
    }

    /**
     * Replaces the field's text with input typed into a native secure dialog, but only on macOS
     * below High Sierra while running authenticated, and only for an editable, enabled component.
     * The service class is looked up by name, so any lookup or invocation failure is only logged
     * at debug level and the text is left unchanged.
     */
    private void showSecureTextInput()
    {
        if ( Beans.isDesignTime() ) // don't do anything if we're in the designer
        {
            return;
        }

        if ( ZGUtil.MACOSX && ZGUtil.isRunningAuthenticated() && !ZGUtil.isOSXHighSierraAndAbove() )
        {
            if ( textComponent == null )
            {
                return;
            }

            if ( !textComponent.isEditable() )
            {
                return;
            }

            if ( !textComponent.isEnabled() )
            {
                return;
            }

            try
            {
                Class secureTextInputService = Class.forName( "com.zerog.ui.gui.swing.OSXSecureTextInputServices" );
                if ( secureTextInputService != null )
                {

                    Object obj = secureTextInputService.newInstance();
                    Method m = secureTextInputService.getMethod( "showTextFieldAndGetInput" ,
                                                                 new Class[] { String.class , String.class , String.class , String.class , String.class , Boolean.TYPE } );

                    if ( m != null && obj != null )
                    {
                        // The arguments are the title, the prompt, the OK and Cancel labels, the
                        // current text and false, in the order of the Class array above.
                        Object result = m.invoke( obj , new Object[] { IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.secureText.title" ) ,
                                IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.secureText.messagePrompt" ) ,
                                IAResourceBundle.getValue( "Installer.Customizer.ok" ) , IAResourceBundle.getValue( "Installer.Customizer.cancel" ) ,
                                textComponent.getText() , Boolean.FALSE } );

                        // Only a String result replaces the text; null or any other type leaves
                        // the component unchanged.
                        if ( result != null && result instanceof String )
                        {
                            String text = ( String )result;
                            textComponent.setText( text );
                            if ( textComponent instanceof FlexeraTextComponent )
                            {
                                ( ( FlexeraTextComponent )textComponent ).textChanged();
                            }
                        }

                        m = null;
                        obj = null;
                    }
                    else
                    {
                        FlexeraLog.debugOut( "Could not get access to the secure text services method..." );
                    }
                }
            }
            catch ( ClassNotFoundException e )
            {
                FlexeraLog.debugOut( "Secure text services exception: " + e.getMessage() );
            }
            catch ( NoSuchMethodException e )
            {
                FlexeraLog.debugOut( "Secure text services exception: " + e.getMessage() );
            }
            catch ( SecurityException e )
            {
                FlexeraLog.debugOut( "Secure text services exception: " + e.getMessage() );
            }
            catch ( IllegalAccessException e )
            {
                FlexeraLog.debugOut( "Secure text services exception: " + e.getMessage() );
            }
            catch ( IllegalArgumentException e )
            {
                FlexeraLog.debugOut( "Secure text services exception: " + e.getMessage() );
            }
            catch ( InvocationTargetException e )
            {
                FlexeraLog.debugOut( "Secure text services exception: " + e.getMessage() );
            }
            catch ( InstantiationException e )
            {
                FlexeraLog.debugOut( "Secure text services exception: " + e.getMessage() );
            }
        }
    }

    /**
     * For a read-only or disabled component no manager is made, so that edit is not recorded and
     * creation is tried again on the next edit.
     */
    private void createUndoManager()
    {
        if ( this.textComponent.isEditable() && this.textComponent.isEnabled() )
        {
            this.undoManager = new UndoManager();
            this.undoManager.setLimit( undoLimit );
        }
    }

    /**
     * If you want additional edits to be ignored altogether, use this with .setSuppressUndo().
     */
    public void setSuppressUndo( boolean suppress )
    {
        suppressUndo = suppress;
    }

    /**
     * While suppressed, edits are dropped rather than queued, so they can never be undone later.
     */
    @Override
    public void undoableEditHappened( final UndoableEditEvent e )
    {
        if ( suppressUndo )
        {
            return;
        }

        if ( undoManager == null )
        {
            createUndoManager();
        }

        if ( undoManager != null )
        {
            undoManager.addEdit( e.getEdit() );
        }
    }

    /**
     * Typing hides any open popup. Ctrl+Z or Cmd+Z undoes, and adding Shift redoes; the event is
     * not consumed.
     */
    @Override
    public void keyPressed( KeyEvent e )
    {
        // Don't offer popupmenu if user starts typing.
        if ( popupMenu != null )
        {
            popupMenu.setVisible( false );
        }

        if ( e.getKeyCode() == KeyEvent.VK_Z && ( e.isMetaDown() || e.isControlDown() ) )
        {
            if ( e.isShiftDown() )
            {
                redo();
            }
            else
            {
                undo();
            }
        }
    }

    @Override
    public void keyTyped( KeyEvent e )
    {
    }

    @Override
    public void keyReleased( KeyEvent e )
    {
    }

    /**
     * Does nothing for a missing or disabled component. The item states are recalculated on every
     * show: for example, an editable field with "abc" selected and an empty clipboard gets Cut,
     * Copy and Clear enabled and Paste disabled.
     */
    public void showPopupMenu( int x , int y )
    {
        if ( textComponent == null )
        {
            return;
        }

        if ( !this.textComponent.isEnabled() )
        {
            return;
        }

        this.textComponent.requestFocus();

        String selection = this.textComponent.getSelectedText();
        // An empty selection counts as no selection, so Cut, Copy and Clear stay disabled.
        if ( selection != null && selection.equals( "" ) ) //NOI18N
        {
            selection = null;
        }

        String paste = null;
        Transferable clipContent = toolkit.getSystemClipboard().getContents( this );
        if ( clipContent != null )
        {
            try
            {
                // Any clipboard failure, including content with no string form, leaves paste null
                // and disables Paste, so the menu never offers a paste that would fail.
                paste = ( String )clipContent.getTransferData( DataFlavor.stringFlavor );
                if ( paste != null )
                {
                    if ( paste.equals( "" ) ) //NOI18N
                    {
                        paste = null;
                    }
                }
            }
            catch ( Exception ex )
            {
                paste = null;
            }
        }

        final boolean editable = this.textComponent.isEditable();

        // Undo takes priority over redo; the item is relabeled "Redo" only when nothing is left to
        // undo but something can be redone.
        if ( editable && undoManager != null )
        {
            if ( undoManager.canUndo() )
            {
                undoItem.setText( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.undo" ) );
                undoItem.setEnabled( true );
            }
            else if ( undoManager.canRedo() )
            {
                undoItem.setText( "Redo" ); // NOI18N
                undoItem.setEnabled( true );
            }
            else
            {
                undoItem.setText( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.undo" ) );
                undoItem.setEnabled( false );
            }
        }
        else
        {
            undoItem.setEnabled( false );
        }

        this.cutItem.setEnabled( editable && selection != null );
        this.copyItem.setEnabled( selection != null );
        this.pasteItem.setEnabled( editable && paste != null );
        this.clearItem.setEnabled( editable && selection != null );

        int nrOfCharactersInTextField = this.textComponent.getDocument().getLength();
        // Select All is disabled only for an empty document.
        this.selectAllItem.setEnabled( nrOfCharactersInTextField > 0 );

        if ( popupMenu != null )
        {
            popupMenu.show( this.textComponent , x , y );
        }
    }

    @Override
    public void mousePressed( MouseEvent e )
    {
        // Which mouse event counts as the popup trigger depends on the platform, so both press and
        // release are checked here and below.
        if ( e.isPopupTrigger() )
        {
            showPopupMenu( e.getX() , e.getY() );
        }
    }

    @Override
    public void mouseClicked( MouseEvent e )
    {
    }

    @Override
    public void mouseEntered( MouseEvent e )
    {
    }

    @Override
    public void mouseExited( MouseEvent e )
    {
    }

    @Override
    public void mouseReleased( MouseEvent e )
    {
        if ( e.isPopupTrigger() )
        {
            showPopupMenu( e.getX() , e.getY() );
        }
        else if ( isSecureInputTrigger( e ) )
        {
            // Only reached when the release is not a popup trigger, so the menu takes precedence
            // over the secure dialog.
            showSecureTextInput();
        }
    }

    /**
     * True for any left, middle or right button on macOS while neither Control nor Alt is held;
     * showSecureTextInput then applies its own version and authentication checks.
     */
    private boolean isSecureInputTrigger( MouseEvent e )
    {
        boolean usesMouseButtons = SwingUtilities.isLeftMouseButton( e ) || SwingUtilities.isMiddleMouseButton( e ) || SwingUtilities.isRightMouseButton( e );
        boolean usesControl = e.isControlDown();
        boolean usesAlt = e.isAltDown();

        return ( ZGUtil.MACOSX && usesMouseButtons && !usesControl && !usesAlt );
    }

}
