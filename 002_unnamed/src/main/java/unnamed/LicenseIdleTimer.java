package unnamed;

/**
 * Idle timer that notifies its listener once no activity was marked for the whole timeout.
 */
public class LicenseIdleTimer implements  Runnable
{
	private FlexeraTimeoutListener listener;

	private long timeout;//total timeout value in milliseconds
	private long elapsed;//the time passed since the last marked activity
	private long interval;//interval between two timerticks
	private String licenseKey, licenseInfo;
	private boolean running = true;
	private boolean activityFlag;

	public LicenseIdleTimer(long timeout, FlexeraTimeoutListener listener, long interval,
	        String licensekey, String licenseinfo)
	{
		this.timeout = timeout;
		this.listener = listener;
		this.interval = interval;
		this.licenseKey = licensekey;
		this.licenseInfo = licenseinfo;
		// The thread starts at once, so the fields it reads must be assigned before this line.
		new Thread(this).start();
	}

	/**
	 * Marks the activity flag
	 */
	public void markActive()
	{
		activityFlag = true;
	}
	/**
	 * stops the idle timer
	 */
	public void stopIdle()
	{
		running = false;
	}
	/**
	 * timer thread
	 */
	@Override
	public void run()
	{
    	while (running)
        {
    		try
            {
    			Thread.sleep(interval);
            }
    		catch (InterruptedException e)
            {
    			InstallerLog.errorOut("Error in license idle timer.");
            }
    		// Checked again after the sleep so that a stop during the sleep skips this tick.
    		if (running)
    		{
    			if (activityFlag)//activity since the last tick
            	{
    			 	elapsed = 0;
            		activityFlag = false;
            	}
    			else
    			//no activity --> count towards the timeout
    			{
    				// Idle time grows in whole intervals. With a timeout of 5000 and an interval
    				// of 1000, the listener fires on the fifth tick with no activity.
    				elapsed += interval;
    				if (elapsed >= timeout && running)//timeout reached
        			{
    					listener.handleLicenseTimeout(licenseKey,licenseInfo);
    					// Stopping after the notification means the listener is called at most
    					// once.
    					stopIdle();
        			}
    			}
    		}
        }
	}
}
