/*
 * Panel that runs one Action on a worker thread as soon as it is shown, with navigation disabled
 * and a wait cursor, then moves the wizard on by posting a "next" ActionEvent to the AWT event
 * queue. setAction must be called before display; with no action, the panel posts the event at
 * once. When the action reports a positive time estimate and does not ask for an indeterminate
 * dialog, a listener maps its progress events onto the frame's progress bar, title, message label
 * and status label. The action's resulting status is added to the status log whether the action
 * succeeds or throws.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.actions.CustomAction;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import unnamed.ProgressEventListener;
import unnamed.ProgressEvent;
import unnamed.ProgressStartEvent;
import unnamed.InstallerFonts;
import unnamed.ComponentFactory;
import unnamed.FrameUtil;
import unnamed.InstallFrame;
import unnamed.TextLabel;
import unnamed.WrappingLabel;
import unnamed.FlexeraLog;

public class GenericInstallPanel extends ZGInstallPanelProxy
{
	/**
	 * Used when the label is built; setupUIProxy reads the resource again.
	 */
	private String message = IAResourceBundle.getValue("GenericInstallPanel.message");
	public static final String ACTION_COMMAND = "GenericInstallPanel: next";
	/**
	 * Cleared after a successful install, so a later display takes the null branch and posts
	 * "next" without running anything.
	 */
	private Action action = null;
	/**
	 * Set on each display; the progress helpers do nothing while it is null.
	 */
	private InstallFrame installerPanel = null;
	private WrappingLabel messageLabel;
	private TextLabel spacerLabel;
	private ProgressEventListener progressListener = null;

	public GenericInstallPanel()
	{
		super(null);
		createComponents();
		layoutComponents();
	}

	public void panelIsDisplayedProxy()
	{
		this.installerPanel = (InstallFrame)FrameUtil.getParentFrame((Component)this.contentPanel);
		// All four buttons are disabled, and nothing in this panel enables them again.
		setNavigationEnabled(false);
		this.installerPanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		if(this.action != null)
		{
			runAction();
		}
		else
		{
			System.err.println("GenericInstallPanel: Action to run was null");
			// The id 1001 is ActionEvent.ACTION_PERFORMED; the event is queued, so it is handled
			// later on the event thread with the Next button as its source.
			ActionEvent actionEvent = new ActionEvent(this.installerPanel.getControls().getNextButton(), 1001, "GenericInstallPanel: next");
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(actionEvent);
		}
	}
	private void setNavigationEnabled(boolean enabled)
	{
		this.installerPanel.getControls().getPreviousButton().setEnabled(enabled);
		this.installerPanel.getControls().getNextButton().setEnabled(enabled);
		this.installerPanel.getControls().getCancelButton().setEnabled(enabled);
		this.installerPanel.getControls().getHelpButton().setEnabled(enabled);
	}
	private void removeProgressListener()
	{
		try 
		{
			// The listener field is cleared after removal, so the second call from the finally
			// block does nothing.
			if(this.progressListener != null)
			{
				this.action.removeListener(this.progressListener);
				this.progressListener = null;
			}
		}
		catch(ListenerUnknownException e) 
		{
			e.printStackTrace();
		}
	}
	private void addProgressListener()
	{
		try
		{
			this.progressListener = new ProgressEventListener()
			{
				// A fraction of the total, where 1.0 means complete.
				public float percentDone = 0.0F;
				public void start(ProgressStartEvent event)
				{
					GenericInstallPanel.this.setProgressValue(0);
					GenericInstallPanel.this.setStatusText("");
					GenericInstallPanel.this.startProgress();
				}
				public void during(ProgressEvent event)
				{
					if(GenericInstallPanel.this.action != null)
					{
						// Increments add up as fractions; two increments of 0.25 give 0.5, which
						// sets the bar to 50.
						this.percentDone += event.getProgressIncrement();
						// Values above 1.0 are only logged and still passed on, so the bar can be
						// set above 100.
						if(this.percentDone > 1.0F)
						{
							FlexeraLog.logInfo("Action Reporting Greater than 100% done: " + this.percentDone);
						}
						GenericInstallPanel.this.setProgressValue((int)(this.percentDone * 100.0F));
						String aString = event.getTitleText();
						if(aString != null)
						{
							GenericInstallPanel.this.installerPanel.setTitleText(aString);
						}
						aString = event.getMessage();
						if(aString != null)
						{
							GenericInstallPanel.this.setMessageText(aString);
						}
						aString = event.getStatusText();
						if(aString != null)
						{
							GenericInstallPanel.this.setStatusText(aString);
						}
					}
				}
				public void end(EndEvent event)
				{
					GenericInstallPanel.this.setProgressValue(100);
					GenericInstallPanel.this.setStatusText("");
					GenericInstallPanel.this.resetProgress();
					this.percentDone = 1.0F;
				} };
			this.action.addListener(this.progressListener);
		}
		catch(ListenerUnknownException e) 
		{
			e.printStackTrace();
		}
	}
	private void runAction()
	{
		new Thread()
		{
			public void run()
			{
				// This INFO status is the one logged when installSelf throws before returning.
				IAStatus status = new IAStatus(GenericInstallPanel.this.action, IAStatus.INFO);
				try
				{
					boolean showIndeterminate = false;
					if((GenericInstallPanel.this.action instanceof CustomAction))
					{
						showIndeterminate = ((CustomAction)GenericInstallPanel.this.action).getShowIndeterminateDialog();
					}
					// Progress is tracked only for a positive time estimate; a CustomAction that
					// asks for an indeterminate dialog is excluded.
					boolean waitForBootupX = (GenericInstallPanel.this.action.getEstimatedTimeToInstallSelf() > 0L)&&(!showIndeterminate);
					if(waitForBootupX)
					{
						GenericInstallPanel.this.addProgressListener();
						// The listener is attached before the start event is processed, so its
						// start handler runs.
						GenericInstallPanel.this.action.processEvent(new ProgressStartEvent(this));
					}
					status = GenericInstallPanel.this.action.installSelf();
					if(waitForBootupX)
					{
						GenericInstallPanel.this.action.processEvent(new EndEvent(this));
						GenericInstallPanel.this.removeProgressListener();
					}
					// Reached only when installSelf returns; after a throw the action stays set.
					GenericInstallPanel.this.action = null;
				}
				catch(Throwable e)
				{
					status.appendStatus(e.toString(), IAStatus.ERROR);
					if(status.getReportLevel() == -3)
					{
						// A report level of -3 becomes -2 once an error has been appended.
						status.setReportLevel(-2);
					}
					System.err.println("Exception running install action:\n    " + e);
					if(FlexeraLog.isDebugEnabled())
					{
						e.printStackTrace();
					}
				}
				finally
				{
					GenericInstallPanel.this.removeProgressListener();
					IAStatusLog.getInstance().addStatus(status);
					// Runs on both paths, with the source taken from AAMgr rather than the Next
					// button used when the action is null.
					ActionEvent actionEvent = new ActionEvent(AAMgr.secretNextEventNotificationSource, 1001, "GenericInstallPanel: next");
					Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(actionEvent);
				}
			}
		}
		.start();
	}

	public void setAction(Action action)
	{
		this.action = action;
	}

	public boolean setupUIProxy(CustomCodePanelProxy custom_panel)
	{
		this.message = IAResourceBundle.getValue("GenericInstallPanel.message");
		// Message variables are substituted again on each setup, so the label shows current
		// values.
		this.messageLabel.setLabelText(VariableFacade.getInstance().substitute(this.message));
		this.messageLabel.setForeground(InstallerFonts.getFontColor());
		this.messageLabel.setFont(InstallerFonts.rescaleFont(new Font(InstallerFonts.getInstallerFont().getName(), Font.BOLD, InstallerFonts.getInstallerFont().getSize())));
		return true;
	}
	private void createComponents()
	{
		this.messageLabel = new WrappingLabel(VariableFacade.getInstance().substitute(this.message), 1, 4);
		this.messageLabel.setFont(InstallerFonts.rescaleFont(new Font(InstallerFonts.getInstallerFont().getName(), Font.BOLD, InstallerFonts.getInstallerFont().getSize())));
		this.spacerLabel = ComponentFactory.createLabel("   ");
		this.spacerLabel.setFont(InstallerFonts.boldFont);
	}
	private void layoutComponents()
	{
		// The message label fills row 0 with full weight, and the spacer in row 1 stretches only
		// horizontally and serves as the status line.
		this.contentPanel.add(this.messageLabel, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1.0D, 1.0D);
		this.contentPanel.setBackground(Color.white);
		this.contentPanel.add((Component)this.spacerLabel, 0, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.SOUTHWEST, 1.0D, 0.0D);
	}

	public boolean okToContinueProxy()
	{
		return false;
	}

	public boolean okToGoPreviousProxy()
	{
		return false;
	}

	public String getTitleProxy()
	{
		return IAResourceBundle.getValue("GenericInstallPanel.title");
	}
	private void startProgress()
	{
		if(this.installerPanel != null)
		{
			this.installerPanel.getControls().showProgressBar();
			this.installerPanel.getControls().clearProgressBar();
		}
	}
	private void resetProgress()
	{
		if(this.installerPanel != null)
		{
			this.installerPanel.getControls().hideProgressBar();
		}
	}
	private void setProgressValue(int value)
	{
		if(this.installerPanel != null)
		{
			this.installerPanel.getControls().getProgressBar().setValue(value);
		}
	}
	private void setStatusText(String text)
	{
		// Empty text becomes three spaces, the same text the spacer starts with, so the label
		// never holds an empty string.
		if(text.length() == 0)
		{
			text = "   ";
		}
		this.spacerLabel.setText(text);
	}
	private void setMessageText(String text)
	{
		this.messageLabel.setLabelText(text);
	}
}
