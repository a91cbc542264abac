package javax.comm;

/**
 * Thrown when a driver does not support the requested operation or value.
 */
public class UnsupportedCommOperationException extends Exception {

  /**
   * Constructs an UnsupportedCommOperationException with a detail message.
   * @param s The detail message.
   */
  public UnsupportedCommOperationException(String s) {
    super(s);
  }

}
