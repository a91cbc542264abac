package javax.comm;

import java.io.FileDescriptor;
import java.util.Enumeration;
import java.util.Vector;

/**
 * CommPortIdentifier represents the identification of a communications port.
 * Ports found on a system can be enumerated using 
 * 	<code>CommPortIdentifier.getPortIdentifiers();</code> and ports are opened
 *       using <code>CommPortIdentifier.open(String name, int msec);</code>
 */

public class CommPortIdentifier {
    /** Type of port that is serial */
    public static final int PORT_SERIAL = 1;
    /** Type of port that is parallel */
    public static final int PORT_PARALLEL = 2;

    private String cpoAppName;
    private CommPort cp;
    private boolean isOpen;
    private Vector cpoListenerList;
    private boolean inCallback = false;

    /** Port name of the communication port such as "COM2" or "LPT5" */
    protected String cpName;
    /** Port type such as PORT_PARALLEL or  PORT_SERIAL */
    protected int cpType;
    /** Driver that provides access to hardware. This is either jspDriver or a user supplied driver. */
    protected CommDriver cpDriver;

    /**
     * The list of port names found on the computer.
     * A vector of CommPortIdentifier objects.
     */
    protected static Vector portList = new Vector();

    /**
     * The JSPDriver is the default/shared CommDriver used if another is not specified when
     * a port name is added.
     */
    protected static CommDriver jspDriver = new JSPDriver(portList);
    static {
        jspDriver.initialize();
    }

    /**
     * Only accessible locally.
     * @param name Port name such as "COM2".
     * @param type Port type such as PORT_SERIAL.
     * @param driver CommDriver that supports this port.
     */
    private CommPortIdentifier(String name, int type, CommDriver driver) {
	cpName = name;
	cpType = type;
	cpDriver = driver;
	cpoListenerList = new Vector();
    }

    /**
     * Modifies the list of port identifiers to include this port.
     * An existing entry with the same name (ignoring case) is replaced.
     * @param name Port name such as "COM2".
     * @param type Port type such as PORT_SERIAL.
     * @param driver CommDriver that supports this port. If this argument is null,
     * then the jspDriver is used as the default CommDriver.
     */
    public static void addPortName(String name, int type, CommDriver driver) {
      if (driver == null)
	driver = jspDriver;
      // Matching ignores case, so "com2" replaces an existing "COM2" entry and the new identifier
      // goes to the end of the list.
      Enumeration list = portList.elements();
      while (list.hasMoreElements()) {
	CommPortIdentifier cpid = (CommPortIdentifier)list.nextElement();
	// Removing from the Vector while enumerating it shifts later elements down, so the entry right
	// after a removed one can be skipped.
	if (cpid.getName().equalsIgnoreCase(name))
	  portList.removeElement(cpid);
      }
      // The replacement is a fresh identifier with no listeners and not open, even if the old
      // entry was.
      CommPortIdentifier cpid = new CommPortIdentifier(name, type, driver);
      portList.addElement(cpid);
    }

    /**
     * Returns the CommPortIdentifier for a particular port specified by the name.
     * @param name Port name such as "COM2". Compare is case sensitive.
     * The algorithm is:
     * <p>
     * 1. Try comparing names directly.
     * <p>
     * 2. If that fails, and the device name is exactly twice as long as the
     * requested name, compare the requested name with the first half of the
     * device name. For example the device name "NPCOM5NPCOM5" matches the
     * name "NPCOM5".
     * <p>
     * @return Returns the requested port identifier if it is on the
     * internal list.
     * @throws NoSuchPortException if a port of that name is not in the internal
     * list of port names.
     */
    public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
      // Compare port names
      for (int i = 0; i < portList.size(); i++) {
	CommPortIdentifier cpid = (CommPortIdentifier)portList.elementAt(i);
	String devName = cpid.getName();
	// Case-sensitive here, unlike addPortName, so a port added as "COM2" is not found by "com2".
	if (devName.equals(name))
	  return cpid;
	else {
	  // Allow a device name made of two redundant parts
	  if (devName.length() == name.length()*2) { // two halves
	    // A null name throws NullPointerException at the first entry that does not match it.
	    char[] portChars = name.toCharArray();
	    char[] devChars = devName.toCharArray();
	    int match;
	    for (match = 0;
	    match < name.length() && portChars[match] == devChars[match];
	    match++);
	    if (match == name.length()) {
	      // expected # of matches, return port
	      return cpid;
	    }
	  } //end if (devName.length ...
	} //end if (devName.equals ... else
      } //end for (int i
      // process failed to find port, not found in list
      throw new NoSuchPortException(name +": not found in port list.");
    }

    /**
     * Returns a specific port.
     * <p>
     * Gets an exclusive lock to the port.
     * @param appName The name of the application requesting the port.
     * This name is available to the currentOwner of the port.
     * @param timeout The maximum time in milliseconds that the application
     * wishes to wait in order to acquire the CommPort.
     * @return Resulting CommPort object.
     * @throws PortInUseException Thrown if an exclusive lock cannot be
     * obtained before timeout milliseconds, or if the driver cannot open the port.
     */
    public synchronized CommPort open(String appName, int timeout) throws PortInUseException {
	// Poll interval in milliseconds while waiting for the current owner to release the port.
	int napTime = 100; // spin wait to check if port is available
	if (isOpen) { // port already has an owner
	  // Wait until timeout occurs before giving up on getting port
	  long reqTime = System.currentTimeMillis();
	  // A timeout of zero or less still waits one nap before checking again.
	  long tmoTime = reqTime + timeout;

	  // With no listeners there is nobody to ask the owner to give up the port, so waiting would
	  // be pointless.
	  if (cpoListenerList.size() == 0) // if no listeners, just throw exception
	    throw new PortInUseException(cpName + " is owned by " + cpoAppName, cpoAppName);

	  // Notify listeners that ownership is requested
	  for (int i = 0; i < cpoListenerList.size(); i++) {
	      CommPortOwnershipListener cpo =
		  (CommPortOwnershipListener)cpoListenerList.elementAt(i);
	      // The flag lets closeNotifcation tell that a close happens inside this callback and skip
	      // sending PORT_UNOWNED back into listeners that are being notified.
	      inCallback = true;
	      // Listeners run with this identifier locked; a close from another thread finishes while
	      // open waits below.
	      cpo.ownershipChange(3); // ownership requested
	      inCallback = false;
	  }
		      
	  // block within timeout, checking periodically, to see if owner is gone
	  do {
	    // The loop ends when the owner's close clears isOpen or the timeout passes; the wait lets
	    // go of the lock on this identifier so that the close can finish.
	    try {wait(napTime);}catch(InterruptedException pe){}
	  } while (isOpen && (System.currentTimeMillis() < tmoTime));
	  // If the owner has not released the port in time, give up
          if(isOpen)
	      throw new PortInUseException(cpName + " is owned by " + cpoAppName, cpoAppName);
	} //end if (isOpen
	
	// create and return ref to CP object
	// set owner and port name
	cpoAppName = appName + ":" + Thread.currentThread().getName();

      // The owner string is set before the driver is asked, so it changes even if the open then
      // fails.
      cp = cpDriver.getCommPort(cpName, cpType);

      // Null from the driver means failure; its message is only read through getLastErrMsg.
      if (cp == null) {  // driver returns null on error conditions
	  String eMsg = "Could not open " + cpName + " " + cpDriver.getLastErrMsg();
	  throw new PortInUseException(eMsg);
      }

      // port opened successfully, update CommPortIdentifier
      cp.id = this;
      // These fields tie the CommPort back to this identifier, whose close clears the name and
      // releases the port.
      cp.name = cpName;
      // The port counts as owned only after the driver succeeds.
      isOpen = true;

      // notify listeners the port is open
      for (int i = 0; i < cpoListenerList.size(); i++) {
	  CommPortOwnershipListener cpo =
	      (CommPortOwnershipListener) cpoListenerList.elementAt(i);
	  // Listeners hear PORT_OWNED only after isOpen is set, so getCurrentOwner already gives the
	  // new owner.
	  cpo.ownershipChange(CommPortOwnershipListener.PORT_OWNED);
      }

	return cp;
    }

    /**
     * Called when the port closes; it clears ownership and, unless in an ownership-request
     * callback, tells each listener the port is unowned.
     */
    protected synchronized void closeNotifcation() {
	// Inside a callback, skipping notification avoids calling the listeners again while they are
	// already being iterated.
	if(inCallback) {
	    isOpen = false;
	    return;
	}
	//inCallback is false
	isOpen = false;
	for (int i = 0; i < cpoListenerList.size(); i++) {
	    CommPortOwnershipListener cpo =
		(CommPortOwnershipListener) cpoListenerList.elementAt(i);
	    cpo.ownershipChange(CommPortOwnershipListener.PORT_UNOWNED);
	}
    }

    /**
     * @return Returns the port name string.
     */
    public String getName() {
	return cpName;
    }

    /**
     * @return Returns the port type as one of: PORT_SERIAL or PORT_PARALLEL.
     */
    public int getPortType() {
	return cpType;
    }

    /**
     * Returns an Enumeration of CommPortIdentifier objects representing the
     * available ports.
     * The enumeration contains CommPortIdentifier objects for all known ports,
     * even those that are busy.
     * @return Enumeration of CommPortIdentifier objects.
     */
    public static Enumeration getPortIdentifiers() {
      // This is a live view of the shared list; adding ports while it is enumerated can change
      // what it returns.
      return portList.elements();
    }

    /**
     * Returns the current owner of the port.
     * @return Returns the application name of the current owner if the port
     * is open, otherwise null.
     */
    public String getCurrentOwner() {
	// A stale owner name stays in cpoAppName after close, so only the open flag decides what is
	// returned.
	if(isOpen)
	    return cpoAppName;
	else
	    return(null);
    }

    /**
     * Returns the state of ownership.
     * @return Returns true if this port identifier is open
     * (owned). Returns false if not.
     */
    public boolean isCurrentlyOwned() {
	return isOpen;
    }

    /**
     * Accessible by applications wishing to be notified of changes in port
     * ownership.
     * @param lsnr CommPortOwnershipListener which is added.
     */
    public void addPortOwnershipListener(CommPortOwnershipListener lsnr) {
	// check if this lsnr was already added
      if(cpoListenerList.contains(lsnr)) {
	// A listener is held once, so duplicates never get two notifications.
	System.out.println("addPortOwnershipListener: lsnr already in list");
	return;
      }
      cpoListenerList.addElement(lsnr);
    }

    /**
     * Removes the specified port ownership listener
     * @param lsnr Listener to remove.
     */
    public void removePortOwnershipListener(CommPortOwnershipListener lsnr) {
	// verify that lsnr is in list
	boolean removed = cpoListenerList.removeElement(lsnr);
	if(!removed)
	    System.out.println("removePortOwnershipListener: lsnr not found");
    }

    /**
     * Not currently implemented; always throws.
     * @param port CommPort object in question.
     * @throws NoSuchPortException always.
     */
    static public CommPortIdentifier getPortIdentifier(CommPort port) throws NoSuchPortException
    {
      System.out.println("CommPortIdentifier.getPortIdentifier(CommPort port)");
      System.out.println("Not currently implemented");
      throw new NoSuchPortException("Not currently implemented");
    }

    /**
     * Opens a port using the file descriptor.
     * Not currently implemented; always throws.
     * @param fd File descriptor.
     * @throws UnsupportedCommOperationException always.
     */
    public CommPort open(FileDescriptor fd) throws UnsupportedCommOperationException {
	System.out.println("CommPortIdentifier.open(FileDescriptor fd)");
	System.out.println("Not currently implemented");
	throw new UnsupportedCommOperationException("Not currently implemented");
    }  

}
