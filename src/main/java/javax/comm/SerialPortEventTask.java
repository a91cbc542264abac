package javax.comm;

import Serialio.SerialPortLocal;
import Serialio.tool.StatusAcceptor;

import java.io.IOException;
import java.util.TooManyListenersException;

/**
 * This class holds the SerialPortEventListener (which is an attribute of this class).
 * It runs as a thread that periodically polls the serial port for signal changes
 * and passes them as SerialPortEvents (events, not data) to the listener.
 */

public class SerialPortEventTask extends Thread implements SerialPortEventListener {

  protected SerialPortEventListener speListener;
  protected SerialPortLocal jsp;
  protected SerialPort spx;
  private EventWatch evWatch;
  private volatile boolean abortTask;
  private boolean abortTaskDone;
  private boolean done;
  private volatile boolean paused;
  private volatile boolean pauseTask;
  protected StatusAcceptor sa;

  public SerialPortEventTask(SerialPort spx, SerialPortLocal jsp) {
    this.jsp = jsp;
    this.spx = spx;
    evWatch = new EventWatch();
    abortTaskDone = false;
    abortTask = false;
    done = false;
    pauseTask = false;
    paused = false;
  }


  /**
   * Turns notification for a particular type of event on or off.
   * @param eventType SerialPortEvent value;
   * SerialPortEvent.CD
   * SerialPortEvent.CTS
   * SerialPortEvent.DSR
   * SerialPortEvent.RI
   * SerialPortEvent.BI
   * SerialPortEvent.DATA_AVAILABLE
   * SerialPortEvent.OUTPUT_BUFFER_EMPTY
   * SerialPortEvent.OE
   * SerialPortEvent.PE
   * SerialPortEvent.FE
   * @param state True to turn on notification, false to turn it off.
   */
  public void setWatchEvent(int eventType, boolean state) {
    for (int i = 0; i < evWatch.length; i++) {
      if (evWatch.type[i] == eventType) {
        if (evWatch.isSupported[i]) {
          evWatch.notify[i] = state;
        } else { // report unsupported event type
          String eMsg = "Unsupported event type: "+evWatch.evNames[i]+
                        ": Some notifyOnXXX methods SHOULD be defined to throw " +
                        "UnsupportedCommOperationException (this is a javax.comm design flaw)";
          System.out.println(eMsg);
        } // end if (evWatch.isSupported
      } // end if (evWatch.type
    } // end for
  }


  /**
   * Registers the listener for SerialPortEvents. Only one listener is allowed.
   * @param l Listener of SerialPortEvents.
   * @throws TooManyListenersException  Thrown if a listener is already registered.
   */
  public void addEventListener(SerialPortEventListener l) throws TooManyListenersException {
    // Only one listener is allowed; removeEventListener must be called before another can be
    // registered.
    if (speListener != null)
	throw new TooManyListenersException("Sun limits listeners to one");
    speListener = l;
  }

  /**
   * Removes the speListener.
   */
  public void removeEventListener(){
    speListener = null;

  }

  /**
   * Only prints a notice that no listener is registered.
   */
  @Override
  public void serialEvent(SerialPortEvent ev) {
    System.out.println("SerialPortEventTask: no registered listeners");
  }

  /**
   * Repetition frequency to check if any serial events have occurred.
   * @param millis Milliseconds between checking sources of events.
   */
  public void setCheckPeriod(int millis) {
    // Sleep in milliseconds between poll rounds in run; the default is 10.
    period = millis;
  }

  public void setStatusAcceptor(StatusAcceptor sa) {
    this.sa = sa;
  }

  public void statusMsg(String msg) {
    if (sa != null)
      sa.statusMsg(msg);
  }

  /**
   * Requests the task to pause and waits until it has paused.
   * @throws IOException Task did not pause before timeout or the task was aborted.
   * @param timeout Max wait for task to pause.
   */
  public void waitPause(int timeout) throws IOException {
    long begTime = System.currentTimeMillis();
    long curTime = begTime;
    long endTime = begTime + timeout;
    int napTime = 50;
    // The request is set first so the running thread can see it at its next loop and block in
    // doPause.
    begPause(); // request task to pause itself
    // below running thread calls doPause() and pauses self
    while (curTime < endTime && !abortTask) {
      // The task sets paused itself just before waiting, so seeing true means it is blocked until
      // endPause.
      if (paused == true) return;
      try{Thread.sleep(napTime);} catch(InterruptedException e){}
      curTime = System.currentTimeMillis();
    }
    // loop expired due to timeout or abort
    throw new IOException(getClass().getName() + ": Task not paused before timeout");
  } // end pause

/**
 * Tells task to pause.
 */
  public void begPause() {
    pauseTask = true; // request task to pause itself
  }

  public boolean isPaused() {
    return paused;
  }

  /**
  * Restarts paused task.
   */
  public void endPause() {
    pauseTask = false;
    // restart task
    synchronized(this) {
      // Wakes the thread waiting in doPause; pauseTask is cleared first so the thread does not
      // pause again right away.
      notify();
    }
  }

  int period = 10;  // millis between polls
  SerialPortEvent se;

  @Override
  public void run() {
    /* wait for com port to open */
    while (!jsp.isOpen()) {
      // Polling starts only once the port is open; an interrupt here ends the wait early and
      // polling starts anyway.
      try{Thread.sleep(100);} catch(InterruptedException e){break;}
    }
    // loop until task aborted
    while (!abortTask) {
      try {
        // check and call speListener if one is waiting
        if (speListener != null) {
          try {  // for bunch o swallowed IO exceptions during close()
            int len = evWatch.length;
            for (int i = 0; i < len; i++) {
              // isEvent is called only for watched events, so unwatched signals keep their old
              // previous value.
              if (evWatch.notify[i] && evWatch.isEvent(i)) {
                se = new SerialPortEvent(spx, evWatch.type[i], evWatch.valPrev[i], evWatch.eVal);
                speListener.serialEvent(se);
                // The new value is stored after the listener returns, so the event holds both the
                // old and new values.
                evWatch.valPrev[i] = evWatch.eVal;  // update to last event value
              }  // end if notify
            } // end for
          } //end try {int
          catch(IOException ioe) {  // unexpected IO exception
            // IO failures during abort, pause or close are expected and not printed.
            if (!abortTask && !pauseTask && jsp.isOpen())
              ioe.printStackTrace();
          } //end catchIOException
          catch(Exception ue) { // unexpected system exception
            ue.printStackTrace();
          }
        } //end if speListener
        if (pauseTask) doPause();
        Thread.sleep(period);
      } // end try {
      catch (InterruptedException ue){}
    } // end while
    // Wakes threads blocked in waitDone(false) once the loop ends.
    waitDone(true);
  } //end run

  private void doPause() {
      synchronized(this) {
        try {
          paused = true;
          // An endPause that came before this lock was taken has already cleared pauseTask.
          while (pauseTask) wait(); // until endPause()
        }
        catch (InterruptedException pe) {
          pe.printStackTrace();
        }
        paused = false;
     }
   }

  /**
   * Stops the task.
   */
  public void abort() {
    abortTask = true;
    // Interrupting cuts short the poll sleep so the abort flag is seen at once.
    interrupt(); // stop any sleeps or waits
  }

  /**
   * Signals completion when done is true, otherwise waits for the signal.
   */
  public synchronized void waitDone(boolean done){
    // if done is true, then just notify all locks
    if (done) {
      abortTaskDone = true;
      notifyAll();
      return;
    }
    try {
      // abortTaskDone is set once the task loop has ended, so a caller after that returns at once;
      // before it, the caller waits until notified or interrupted.
      if (abortTaskDone == false) wait();
    } catch (InterruptedException e) {
     // just continue and return
    }
  }

/**
 * Parallel arrays indexed by event position; type, evNames and the cases in isEvent must stay in
 * the same order.
 */
class EventWatch {

protected EventWatch () {
  for (int i = 0; i < length; i++) {
    notify[i] = false;
    // Each event starts as supported and is then cleared if the port reports the matching name
    // unsupported.
    isSupported[i] = true; // assume supported, then check
  }
  for (int i = 0; i < evNames.length; i++) {
    if (jsp.isSupported(evNames[i]) == false) {
        isSupported[i] = false;
    }
  }
} // eof

  // event types watched, in the order checked by isEvent
  protected int type[] = { SerialPortEvent.CD,
                              SerialPortEvent.CTS,
                              SerialPortEvent.DSR,
                              SerialPortEvent.RI,
                              SerialPortEvent.BI,
                              SerialPortEvent.FE,
                              SerialPortEvent.OE,
                              SerialPortEvent.PE,
                              SerialPortEvent.DATA_AVAILABLE,
                              SerialPortEvent.OUTPUT_BUFFER_EMPTY};
  
  protected boolean isSupported[] = new boolean[type.length];
  protected String[] evNames = { 
  "sigCD",
  "sigCTS",
  "sigDSR",
  "sigRing",
  "sigBreak",
  "sigFrameErr",
  "sigOverrun",
  "sigParityErr",
  "rxReadyCount",
  "txBufCount"
  };
  protected int length = type.length;
  protected boolean notify[] = new boolean[length];
  protected boolean valPrev[] = new boolean[length];
  boolean eVal;
  boolean sendSinceTxBufEmpty;
  boolean readSinceRxBufCheck;
  int cnt;
  int prevTxQue = 0;
  int prevRxQue = 0;

  protected boolean isEvent(int ndx) throws IOException {
    switch(ndx) {    
      // note: these evals must match the type[] values (SerialPort values)
      case 0:
	eVal = jsp.sigCD();
	if (eVal != valPrev[ndx])
	    return true;
	return false;
      case 1:
	eVal = jsp.sigCTS();
	if (eVal != valPrev[ndx])
	    return true;
	return false;
      case 2:
	eVal = jsp.sigDSR();
	if (eVal != valPrev[ndx])
	    return true;
	return false;
      case 3:
	eVal = jsp.sigRing();
	if (eVal != valPrev[ndx])
	    return true;
	return false;
      // this is special notification, always true if condition exists
      case 4:
	// Error conditions report true on every poll while they last, not only on a change.
	return eVal = jsp.sigBreak();
      case 5:
	return eVal = jsp.sigFrameErr();
      case 6:
	return eVal = jsp.sigOverrun();
      case 7:
	return eVal = jsp.sigParityErr();

      case 8:
	// check if a change OR if data was previously read
	readSinceRxBufCheck = jsp.readSinceRxBufCheck();
	cnt = jsp.rxReadyCount();
	// An event fires when the receive count changes or data was read since the last check, and
	// only if bytes are waiting.
	if (cnt != prevRxQue || readSinceRxBufCheck) {
	  prevRxQue = cnt;
	  eVal = false;
	  jsp.clearReadSinceRxBufCheck();
	  readSinceRxBufCheck = false;
	  if (cnt > 0) {
	    return true;
	  }
	}
	return false;

      case 9:
	// remember any send since the buffer was last empty
	sendSinceTxBufEmpty |= jsp.sendSinceTxBufEmpty();
	cnt = jsp.txBufCount();
	// is event only if empty and something was sent since
	if (cnt == 0 && sendSinceTxBufEmpty) {
	  eVal = false;
	  jsp.clearSendSinceTxBufEmpty();
	  sendSinceTxBufEmpty = false;
	  return true;
	}
	return false;
    } // end switch
    // Reached only for an index outside the ten cases.
    throw new IOException("Invalid event");
  } // end isEvent
 
 
} // end class EventWatch

} // end class
