package unnamed;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.Socket;

/**
 * Sends one-line text notifications to a listener on localhost:port.
 */
public abstract class GuiAutomationNotifier {
  private int port;
  private String prefix;

  /**Create a new notification sender.
   * @param port local port number that GUIAutomation listens on
   * @param prefix prefix of all notifications
   */
  public GuiAutomationNotifier(int port, String prefix) {
    this.port = port;
    this.prefix = prefix;
  }

  /**Send notification asynchronously, without arguments.
   * @param target target object's iaName.
   * @param event Event, e.g. "actiondone", that can be resolved at GUIAutomation side.
   */
  public void sendEvent(String target, String event) {
    sendNotification(target, event, "");
  }

  /**Send notification asynchronously.  Nothing is sent if target or method is null.
   * @param target target object's iaName.
   * @param method notification name, e.g. "actiondone", that can be resolved at GUIAutomation side.
   * @param arguments argument list, sent unchanged inside the parentheses of the notification.
   */
  public void sendNotification(final String target, final String method, final String arguments) {
	  // A null target or method drops the notification silently, and no thread is started.
	  if (target == null) return;
	  if (method == null) return;
	  // Each notification uses its own short-lived thread and socket, so several sends can arrive
	  // out of order. Failures are only logged.
	  new Thread() {
		  public void run() {
			  try {
				  //wait 0.5 sec before connecting
				  sleep(500);
				  	//connect to guiautomation
					Socket sock = new Socket("localhost", port);
					try {
					  //set timeout to 5 sec
					  sock.setSoTimeout(5000);
					  // The message is written with no trailing newline. Closing the writer
					  // flushes it and closes the socket stream.
					  BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream(), "UTF-8"));
					  try {
						writer.write(buildMessage(target, method, arguments));
					  } finally { writer.close(); }
					} finally { sock.close(); }
			  } catch (Exception ex) { logError("Error sending event notification to port " + port + ": " + ex.getMessage()); }
		  }
	  }.start();
  }

  /**Build the notification text in the form prefix.target:method(arguments).
   * @param target target object's iaName.
   * @param method Notification name (event), e.g. "actiondone", that can be resolved at GUIAutomation side.
   * @param arguments arguments to send as part of event, inserted as given.
   */
  private String buildMessage(String target, String method, String arguments) {
	// For example, prefix "ia", target "next" and method "actiondone" with empty arguments give
	// "ia.next:actiondone()".
	return prefix + "." + target + ":" + method + "(" + arguments + ")";
  }

  private static void logError(String s) {
    FlexeraLog.debugOut("GUIAutomation: " + s);
  }

}
