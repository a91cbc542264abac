/*
 * Stand-in for the vendor's native serial-port library (see SerialPortLocal), acting as a
 * serial port with a loopback plug: the buffer sizes of a port.
 */
package Serialio;

/**
 * The receive and transmit buffer sizes of a SerialPortLocal.
 */
public class SerialConfig {
    private int rxLen = 4096;
    private int txLen = 4096;

    /** @return Returns the receive buffer size in bytes. */
    public int getRxLen() {
        return rxLen;
    }

    /** @param rxLen The receive buffer size in bytes. */
    public void setRxLen(int rxLen) {
        this.rxLen = rxLen;
    }

    /** @return Returns the transmit buffer size in bytes. */
    public int getTxLen() {
        return txLen;
    }

    /** @param txLen The transmit buffer size in bytes. */
    public void setTxLen(int txLen) {
        this.txLen = txLen;
    }
}
