package javax.comm;

/**
 * Thrown when no port of the given name is known.
 */
public class NoSuchPortException extends Exception {

  /**
   * Constructs a NoSuchPortException with a detail message.
   * @param s The detail message.
   */
  public NoSuchPortException(String s) {
    // s becomes getMessage(); a null s leaves the message null.
    super(s);
  }

}
