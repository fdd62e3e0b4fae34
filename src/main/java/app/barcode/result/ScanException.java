/*
 * A checked exception for a failed scan, with or without a message.
 */
package app.barcode.result;

public final class ScanException extends Exception {

  public ScanException() {
  }

  public ScanException(String message) {
    super(message);
  }

}
