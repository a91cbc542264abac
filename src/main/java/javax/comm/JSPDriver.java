package javax.comm;

import Serialio.SerialPortLocal;

import java.io.IOException;
import java.util.Vector;

/**
 * The JSPDriver adds ports to the CommPortIdentifier.portList using
 * CommPortIdentifier.addPortName(String name, int type, null) and
 * provides a driver to getCommPort(port name, int type).
 * The JSPDriver is the default driver for ports added without a driver.
 * The static method CommPortIdentifier.getPortIdentifiers will return an Enumeration
 * of all CommPortIdentifiers.
 */
public class JSPDriver implements CommDriver {

  private Vector portList;

  /**
   * Returns a JSPDriver.
   * @param portList Vector of CommPortIdentifier objects from CommPortIdentifier.
   */
  JSPDriver(Vector portList) {
    this.portList = portList;
  }

  /** Calling program can retrieve error message after a null is returned by this driver. */
  String errMsg;
  @Override
  public String getLastErrMsg() {
    return errMsg;
  }

  /**
   * Prints a banner and adds every port returned by
   * Serialio.SerialPortLocal.getPortList() as a serial port.
   */
    @Override
    public void initialize() {

      String banner1 =
      "javax.comm.SerialPort implementation: version 3.8";
      String banner2 =
      "Copyright (c) 1998-2008 portvendor.example, All Rights Reserved.";
      System.out.println(banner1 + "\r\n" + banner2 );
      // now populate the list of ports
      String pNames[];
      try {
	  // The native call gives the names of the ports present; each becomes a serial port with this
	  // driver as its default.
	  pNames = SerialPortLocal.getPortList();
      } catch (IOException ioe) {
	  // On failure a single placeholder name is registered so the list is not empty; opening it
	  // goes to the driver like any other name.
	  pNames = new String[1];
	  pNames[0] = "No List";
	  ioe.printStackTrace();
      }
      // addPortName replaces names already listed, so a rerun does not add duplicates.
      for (int i = 0; i < pNames.length; i++)
         CommPortIdentifier.addPortName(pNames[i], CommPortIdentifier.PORT_SERIAL, null);
    }

    /**
     * Return a SerialPortImpl object.
     * @param name Port name such as COM2 or NPCOM4.
     * @param type Port types are either CommPortIdentifier.PORT_SERIAL or CommPortIdentifier.PORT_PARALLEL.
     * @return the port, or null if the type is not serial or the port could not be opened.
     */
    @Override
    public CommPort getCommPort(String name, int type)
    {
	    CommPort p = null;
	    if (type == CommPortIdentifier.PORT_SERIAL){
		try {
		    p = new SerialPortImpl(name);
		} catch (IOException ioe) {
		    // The message is kept for getLastErrMsg; it is overwritten by each failure and never
		    // cleared on success.
		    errMsg = ioe.getMessage();
		    p = null;
		}
	    }
	    else {
		// Non-serial types return null with a message for getLastErrMsg.
		errMsg = getClass().getName() + " only supports serial ports";
		System.out.println(errMsg);
	    }
    	return p;
    }
}
