/*
 * Adapts a Serialio SerialPortLocal to the javax.comm SerialPort API. The constructor opens the
 * device, wraps it in one shared SerInputStream and starts a SerialPortEventTask that delivers
 * port events to a registered listener. Getters and setters translate between Serialio codes and
 * javax.comm constants through parallel lookup tables and handshake bit masks. Setters that change
 * line settings or buffer sizes finish with reOpen, which pauses the event task, resets the port,
 * restores DTR and RTS, and then resumes the task. close stops the task before closing the device.
 */
package javax.comm;

import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;
import Serialio.tool.StatusAcceptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

public class SerialPortImpl extends SerialPort
{
  /**
   * Configuration object fetched from jsp once in the constructor; the buffer-size getters and
   * setters read and write it directly.
   */
  private SerialConfig cfg = null;
  private SerialPortLocal jsp = null;
  private SerInputStream inpStream = null;
  /**
   * Last DTR and RTS values requested through setDTR and setRTS, kept even when the platform
   * cannot set the line; isDTR, isRTS and reOpen read these rather than the line itself.
   */
  private boolean softDTR;
  private boolean softRTS;
  private boolean portOpen = false;
  private SerialPortEventTask seTask;
  /**
   * Compared with "EPOC" in close and reOpen, where that platform gets wait times derived from the
   * port's timeouts.
   */
  private String osName = System.getProperty("os.name");
  protected StatusAcceptor sa;

  /**
   * Supported javax.comm baud rates; getBaudRate also treats a small value from jsp as an index
   * into this table.
   */
  private static final int []bitRate = {  110,    150,    300,    600,
                                         1200,   2400,   4800,   9600,
                                        19200,  38400,  57600, 115200,
                                       230400, 460800, 921600
                                       };
  /**
   * Each jsp* array is index-aligned with its jx* partner, so position i in one maps to position i
   * in the other, for example jsp data-bits code 2 and 7 data bits.
   */
  private static final int []jspDataBits = {0, 1, 2, 3};
  private static final int []jxDataBits = {5, 6, 7, 8};
  private static final int []jspStopBits = {0, 1};
  private static final int []jxStopBits = {1, 2};
  private static final int []jspParity = {0, 1, 2, 3, 4};
  private static final int []jxParity = {SerialPort.PARITY_NONE, SerialPort.PARITY_ODD, SerialPort.PARITY_EVEN,
                                SerialPort.PARITY_MARK, SerialPort.PARITY_SPACE};
  private static final int []jspFlow = {0, 1, 2, 3};


  /**
   * The port is opened before the input stream and event task are created, because both are built
   * on the open jsp; an IOException from open leaves no task running.
   */
  public SerialPortImpl(String devName)
    throws IOException
  {
    jsp = new SerialPortLocal();
    cfg = jsp.getConfig();
    jsp.setPortName(devName);
    jsp.open();
    inpStream = new SerInputStream(jsp);
    portOpen = true;
    name = devName;
    if (seTask == null)
    {
      seTask = new SerialPortEventTask(this, jsp);
      seTask.start();
    }
  }

  public int getBaudRate()
  {
    int bRate = jsp.getBitRate();
    // A raw value below the table length (15) is read as an index, so 7 gives 9600; any larger
    // value, such as 19200, is returned unchanged as a rate.
    if (bRate < bitRate.length)
    {
      return bitRate[bRate];
    }
    else
    {
      return bRate;
    }
  }

  public int getDataBits()
  {
    int val = -1;
    int jspVal = jsp.getDataBits();
    // Scans the table for the jsp code and returns the matching javax.comm value, or -1 when the
    // code is not listed; getStopBits and getParity follow the same pattern.
    for (int i=0; i<jspDataBits.length; i++)
    {
      if (jspVal == jspDataBits[i])
      {
        val = jxDataBits[i];
      }
    }
    return val;
  }

  public int getStopBits()
  {
    int val = -1;
    int jspVal = jsp.getStopBits();
    for (int i=0; i<jspStopBits.length; i++)
    {
      if (jspVal == jspStopBits[i])
      {
        val = jxStopBits[i];
      }
    }
    return val;
  }

  public int getParity()
  {
    int val = -1;
    int jspVal = jsp.getParity();
    for (int i=0; i<jspParity.length; i++)
    {
      if (jspVal == jspParity[i])
      {
        val = jxParity[i];
      }
    }
    return val;
  }

  public int getFlowControlMode()
  {
    /** With split flow each Serialio handshake bit maps to its own
     *  JavaComm FLOWCONTROL_x_IN/OUT bit; otherwise a single
     *  handshake mode covers both directions.
     */
    boolean splitFlowSupported = true;
    int jspVal = jsp.getHandshake();
    int jxVal = 0;
    if (splitFlowSupported)
    {
      // Each Serialio handshake bit sets one javax.comm flag: 0x40 XON/XOFF in, 0x80 XON/XOFF out,
      // 0x10 RTS/CTS in, 0x20 RTS/CTS out; a handshake of 0x60 reports XONXOFF_IN plus RTSCTS_OUT.
      if ((jspVal & 0x40) == 0x40)
      {
        jxVal |= SerialPort.FLOWCONTROL_XONXOFF_IN;
      }
      if ((jspVal & 0x80) == 0x80)
      {
        jxVal |= SerialPort.FLOWCONTROL_XONXOFF_OUT;
      }
      if ((jspVal & 0x10) == 0x10)
      {
        jxVal |= SerialPort.FLOWCONTROL_RTSCTS_IN;
      }
      if ((jspVal & 0x20) == 0x20)
      {
        jxVal |= SerialPort.FLOWCONTROL_RTSCTS_OUT;
      }
    }
    else   // one handshake mode for both directions
    {
      int jxSoftFlow = SerialPort.FLOWCONTROL_XONXOFF_IN | SerialPort.FLOWCONTROL_XONXOFF_OUT;
      int jxHardFlow = SerialPort.FLOWCONTROL_RTSCTS_IN  | SerialPort.FLOWCONTROL_RTSCTS_OUT;
      // In single-mode form, 0 means no flow control, 1 means XON/XOFF both ways, and any other
      // value is reported as RTS/CTS both ways.
      if (jspVal == 0)
      {
        jxVal = SerialPort.FLOWCONTROL_NONE;
      }
      else
      {
        if (jspVal == 1)
        {
          jxVal = jxSoftFlow;
        }
        else
        {
          jxVal = jxHardFlow;
        }
      }
    }
    return jxVal;
  }

  public void setFlowControlMode(int flowControl)
    throws UnsupportedCommOperationException
  {
    /** With split flow each JavaComm FLOWCONTROL_x_IN/OUT bit maps
     *  to its own Serialio handshake bit; otherwise a single
     *  handshake mode covers both directions.
     */
    boolean splitFlowSupported = true;
    if (splitFlowSupported)
    {
      int handshake = 0;
      // This is the inverse of the mapping in getFlowControlMode, so XONXOFF_OUT plus RTSCTS_IN
      // builds 0x80 | 0x10 = 0x90.
      if ((flowControl & SerialPort.FLOWCONTROL_XONXOFF_IN) == SerialPort.FLOWCONTROL_XONXOFF_IN)
      {
           handshake |= 0x40;
      }
      if ((flowControl & SerialPort.FLOWCONTROL_XONXOFF_OUT) == SerialPort.FLOWCONTROL_XONXOFF_OUT)
      {
        handshake |= 0x80;
      }
      if ((flowControl & SerialPort.FLOWCONTROL_RTSCTS_IN) == SerialPort.FLOWCONTROL_RTSCTS_IN)
      {
        handshake |= 0x10;
      }
      if ((flowControl & SerialPort.FLOWCONTROL_RTSCTS_OUT) == SerialPort.FLOWCONTROL_RTSCTS_OUT)
      {
        handshake |= 0x20;
      }
      jsp.setHandshake(handshake);
    }
    else   // one handshake mode for both directions
    {
      int hardIn  = SerialPort.FLOWCONTROL_RTSCTS_IN;
      int hardOut = SerialPort.FLOWCONTROL_RTSCTS_OUT;
      int softIn  = SerialPort.FLOWCONTROL_XONXOFF_IN;
      int softOut = SerialPort.FLOWCONTROL_XONXOFF_OUT;
      if (flowControl == SerialPort.FLOWCONTROL_NONE)
      {
        jsp.setHandshake(0);
      }
      else
      {
        // Software flow takes precedence here: any XON/XOFF bit selects mode 1 even when RTS/CTS
        // bits are also present, and a value with no known bit is rejected.
        if ((flowControl & softIn) == softIn || (flowControl & softOut) == softOut)
        {
          jsp.setHandshake(1);
        }
        else
        {
          if ((flowControl & hardIn) == hardIn || (flowControl & hardOut) == hardOut)
          {
            jsp.setHandshake(2);
          }
          else
          {
            throw new UnsupportedCommOperationException("FlowControl not supported: " + flowControl);
          }
        }
      }
    }
    // The new handshake is applied through the pause, reset and restore sequence in reOpen.
    reOpen();
  }

  public void sendBreak(int millis)
  {
    try
    {
      jsp.sendBreak(millis);
    }
    catch (IOException e)
    {
      // The IOException is rethrown unchecked because the overridden method declares no checked
      // exception.
      throw new RuntimeException("sendBreak failed");
    }
  }

  public void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity)
    throws UnsupportedCommOperationException
  {
    boolean paramSet = false;
    // A rate is accepted if it is in the bitRate table or is 50 or 75, and the rate itself, not
    // its table index, is passed to jsp.
    for (int i=0; i<bitRate.length; i++)
    {
      if (baudrate == bitRate[i])
      {
         paramSet = true;
      }
    }
    if (paramSet)
    {
      jsp.setBitRate(baudrate);
    }
    else  // 50 and 75 are accepted as well
    {
      if (baudrate == 50 || baudrate == 75)
      {
        jsp.setBitRate(baudrate);
      }
      else
      {
        throw new UnsupportedCommOperationException("Unsupported bitrate");
      }
    }

    // Parameters are validated and applied one at a time, so an unsupported value later in the
    // list throws after the earlier ones have already been set on jsp, and reOpen is not reached.
    paramSet = false;
    for (int i=0; i<jxDataBits.length; i++)
    {
      if (dataBits == jxDataBits[i])
      {
        jsp.setDataBits(jspDataBits[i]);
        paramSet = true;
      }
    }
    if (!paramSet)
    {
      throw new UnsupportedCommOperationException("Unsupported dataBits");
    }

    paramSet = false;
    for (int i=0; i<jxStopBits.length; i++)
    {
      if (stopBits == jxStopBits[i])
      {
        jsp.setStopBits(jspStopBits[i]);
        paramSet = true;
      }
    }
     if (!paramSet)
    {
      throw new UnsupportedCommOperationException("Unsupported stopBits");
    }

    paramSet = false;
    for (int i=0; i<jxParity.length; i++)
    {
      if (parity == jxParity[i])
      {
        jsp.setParity(jspParity[i]);
        paramSet = true;
      }
    }
    if (!paramSet)
    {
      throw new UnsupportedCommOperationException("Unsupported parity");
    }
    reOpen();
  }

  /**
   * Appended to the warnings that setDTR and setRTS print when the platform cannot set the line.
   */
  private String rightWayMsg = "The correct thing to do is " +
   "to throw an UnsupportedCommOperationException however Sun's " +
   "API does not define this. For source code compatability with " +
   "Sun's API we can not do it the correct way. You should " +
   "contact Sun and encourage them to fix their API. " +
   "(We suggested they do this in early 1998)";

  public void setDTR(boolean dtr)
  {
    // The requested value is stored before the support check so that isDTR and a later reOpen
    // still see it on platforms where the line cannot be set; in that case only a warning is
    // printed and no exception is thrown.
    softDTR = dtr;
    if (!jsp.isSupported("setDTR"))
    {
      String eMsg;
      eMsg = "Warning: setting DTR is not supported on this platform. " +
             rightWayMsg;
      System.out.println(eMsg);
      return;
    }
    try
    {
      jsp.setDTR(dtr);
    }
    catch (IOException e)
    {
      throw new RuntimeException("setDTR failed");
    }
  }

  public boolean isDTR()
  {
    // Returns the cached request from setDTR, not a reading of the line.
    return softDTR;
  }

  public void setRTS(boolean rts)
  {
    softRTS = rts;
    if (!jsp.isSupported("setRTS"))
    {
      String eMsg;
      eMsg = "Warning: setting RTS is not supported on this platform. " +
             rightWayMsg;
      System.out.println(eMsg);
      return;
    }
    try
    {
      jsp.setRTS(rts);
    }
    catch (IOException e)
    {
      throw new RuntimeException("setRTS failed");
    }
  }

  public boolean isRTS()
  {
    return softRTS;
  }

  public boolean isCTS()
  {
    try
    {
      // Modem-status inputs are read live from the device on each call; a read failure becomes an
      // unchecked RuntimeException.
      return jsp.sigCTS();
    }
    catch (IOException e)
    {
      throw new RuntimeException("isCTS failed");
    }
  }

  public boolean isDSR()
  {
    try
    {
      return jsp.sigDSR();
    }
    catch (IOException e)
    {
      throw new RuntimeException("isDSR failed");
    }
  }

  public boolean isRI()
  {
    try
    {
      return jsp.sigRing();
    }
    catch (IOException e)
    {
      throw new RuntimeException("isRI failed");
    }
  }

  public boolean isCD()
  {
    try
    {
      return jsp.sigCD();
    }
    catch (IOException e)
    {
      throw new RuntimeException("isCD failed");
    }
  }

  public void addEventListener(SerialPortEventListener lsnr)
    throws TooManyListenersException
  {
    // Listener registration and event watching are delegated to the event task, which may throw
    // TooManyListenersException when a listener is already registered.
    seTask.addEventListener(lsnr);
  }

  public void removeEventListener()
  {
    seTask.removeEventListener();
  }

  public void notifyOnDataAvailable(boolean enable)
  {
    // Each notifyOn method switches watching for one SerialPortEvent type on or off in the event
    // task.
    seTask.setWatchEvent(SerialPortEvent.DATA_AVAILABLE, enable);
  }

  public void notifyOnOutputEmpty(boolean enable)
  {
    seTask.setWatchEvent(SerialPortEvent.OUTPUT_BUFFER_EMPTY, enable);
  }

  public void notifyOnCTS(boolean enable)
  {
    seTask.setWatchEvent(SerialPortEvent.CTS, enable);
  }

  public void notifyOnDSR(boolean enable)
  {
    seTask.setWatchEvent(SerialPortEvent.DSR, enable);
  }

  public void notifyOnRingIndicator(boolean enable)
  {
    seTask.setWatchEvent(SerialPortEvent.RI, enable);
  }

  public void notifyOnCarrierDetect(boolean enable)
  {
    seTask.setWatchEvent(SerialPortEvent.CD, enable);
  }

  public void notifyOnOverrunError(boolean enable)
  {
    seTask.setWatchEvent(SerialPortEvent.OE, enable);
  }

  public void notifyOnParityError(boolean enable)
  {
    seTask.setWatchEvent(SerialPortEvent.PE, enable);
  }

  public void notifyOnFramingError(boolean enable)
  {
    seTask.setWatchEvent(SerialPortEvent.FE, enable);
  }

  public void notifyOnBreakInterrupt(boolean enable)
  {
    seTask.setWatchEvent(SerialPortEvent.BI, enable);
  }

  public InputStream getInputStream()
    throws IOException
  {
    // Every call returns the same stream created in the constructor, so receive threshold, timeout
    // and framing settings apply to all callers.
    return inpStream;
  }

  public OutputStream getOutputStream()
    throws IOException
  {
    // A new output stream on the same port is created on each call.
    return new SerOutputStream(jsp);
  }

  public String getName()
  {
    return jsp.getPortName();
  }

  public void close()
  {
    try
    {
      // The event task is aborted first so that it stops using the port before the device is
      // closed.
      if (seTask != null)
      {
        seTask.abort();
      }

      if (osName.equals("EPOC"))
      {
        int txTmo = jsp.getTimeoutTx();
        int rxTmo = jsp.getTimeoutRx();
        int maxTmo = rxTmo;
        if (txTmo > rxTmo)
        {
          maxTmo = txTmo;
        }
        // On EPOC the close waits for the task thread for the larger port timeout plus 5000 ms;
        // with tx 2000 and rx 3000 it joins for up to 8000 ms.
        seTask.join(maxTmo + 5000);
      }
      if (jsp != null)
      {
        jsp.close();
      }
      // Any failure in the steps above is printed and rethrown as a RuntimeException, leaving
      // portOpen unchanged.
      seTask = null;
      super.close();
      portOpen = false;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new RuntimeException(this.getClass().getName() + ": Close failed: " + e.getMessage());
    }
  }

  public void setInputBufferSize(int size)
  {
    // The new receive length is stored in cfg and applied by resetting the port in reOpen.
    cfg.setRxLen(size);
    reOpen();
  }

  public int getInputBufferSize()
  {
    return cfg.getRxLen();
  }

  public void setOutputBufferSize(int size)
  {
    cfg.setTxLen(size);
    reOpen();
  }

  public int getOutputBufferSize()
  {
    return cfg.getTxLen();
  }

  public void reOpen()
  {
    try
    {
      // DTR is captured from the cached request before the reset, so it can be reapplied
      // afterwards.
      boolean dtr = isDTR();
      boolean rtsWasSet = false;
      // RTS is restored only when it was set and RTS/CTS input flow control (handshake bit 0x10),
      // which drives RTS itself, is off. A cleared RTS is not reapplied after the reset.
      if ((jsp.getHandshake() & 0x10) == 0)
      {
        if (isRTS())
        {
          rtsWasSet = true;
        }
      }
      // The event task is asked to pause and is given up to maxTmo ms to do so before the port is
      // reset; on EPOC with tx 1000 and rx 4000 the wait is 9000 ms.
      seTask.begPause();
      int maxTmo = 3000;    // default wait for the event task to pause
      if (osName.equals("EPOC"))
      {
        int txTmo = jsp.getTimeoutTx();
        int rxTmo = jsp.getTimeoutRx();
        maxTmo = rxTmo;
        if (txTmo > rxTmo)
        {
          maxTmo = txTmo;
        }
        maxTmo = maxTmo + 5000;
      }
      seTask.waitPause(maxTmo);
      // The line settings are reapplied after the reset, and the event task resumes only after
      // that, so it does not run during the reset and restore.
      jsp.reset();
      this.setDTR(dtr);
      if (rtsWasSet)
      {
        setRTS(true);
      }
      seTask.endPause();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new RuntimeException("reOpen failed: " + e.getMessage());
    }
  }

  protected void finalize()
  {
    seTask.abort();
  }

  public String toString()
  {
    return this.getClass().getName() + "[" + "]";
  }

  public void enableReceiveThreshold(int thresh)
  {
    inpStream.setRcvThreshold(thresh);
  }

  public void disableReceiveThreshold()
  {
    // A threshold of 1 counts as disabled, so enableReceiveThreshold(1) is later reported as not
    // enabled.
    inpStream.setRcvThreshold(1);
  }

  public boolean isReceiveThresholdEnabled()
  {
    if (inpStream.getRcvThreshold() > 1)
    {
      return true;
    }
    return false;
  }

  public int getReceiveThreshold()
  {
    return inpStream.getRcvThreshold();
  }

  public void enableReceiveTimeout(int tmo)
  {
    inpStream.setRcvTimeout(tmo);
  }

  public void disableReceiveTimeout()
  {
    // A receive timeout of 0 means disabled, and any positive value counts as enabled.
    inpStream.setRcvTimeout(0);
  }

  public boolean isReceiveTimeoutEnabled()
  {
    if (inpStream.getRcvTimeout() > 0)
    {
      return true;
    }
    return false;
  }

  public int getReceiveTimeout()
  {
    return inpStream.getRcvTimeout();
  }

  public void enableReceiveFraming(int framingByte)
  {
    inpStream.setRcvFrameChar(framingByte);
  }

  public void disableReceiveFraming()
  {
    // A framing character of -1 means framing is off, and any other value counts as enabled.
    inpStream.setRcvFrameChar(-1);
  }

  public boolean isReceiveFramingEnabled()
  {
    if (inpStream.getRcvFrameChar() != -1)
    {
      return true;
    }
    return false;
  }

  public int getReceiveFramingByte()
  {
    return inpStream.getRcvFrameChar();
  }

  public void setStatusAcceptor(StatusAcceptor sa)
  {
   // The acceptor is kept in the field even when there is no event task and is forwarded to the
   // task when one exists.
   this.sa = sa;
    if(seTask != null)
      seTask.setStatusAcceptor(sa);
  }

  public void setCheckInterval(int interval)
  {
    // The interval is passed only to a running event task and is not stored, so it is lost when
    // there is no task.
    if(seTask != null)
      seTask.setCheckPeriod(interval);
  }

  public boolean isSupported(String name)
  {
    return jsp.isSupported(name);
  }

}
