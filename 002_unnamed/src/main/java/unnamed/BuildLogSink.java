package unnamed;

/** Receives the messages and exceptions of a build's targets (BuildTargetController.addExtraItem). */
public interface BuildLogSink {

    void writeMessage(String message);

    void writeException(Exception exception);
}
