package javax.comm;

/**
 * Thrown if an exclusive lock to the port is required but not
 * available.
 */
public class PortInUseException extends Exception {
  /**
   * Stays "Unknown" unless the two-argument constructor supplies the owner.
   */
  public String currentOwner = "Unknown";

  /**
   * Constructs a PortInUseException with no detail message.
   */
  public PortInUseException() {
    super();
  }

  /**
   * Constructs an PortInUseException with a detail message.
   * @param s The detail message.
   */
  public PortInUseException(String s) {
    super(s);
  }

  /**
   * Constructs an PortInUseException with a detail message.
   * @param s The detail message.
   * @param owner Current owner of the port.
   */
  public PortInUseException(String s, String owner) {
    super(s);
    // May be null when the owner name was never set.
    currentOwner = owner;
  }

}
