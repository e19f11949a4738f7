package Exceptions;

import java.util.logging.Level;
import java.util.logging.Logger;

/* The exception log: every failure of the IVT beans is written here, and nothing is thrown. */
public class ExceptionHandler {
  private static final ExceptionHandler handler = new ExceptionHandler();
  private static final Logger log = Logger.getLogger(ExceptionHandler.class.getName());

  public static ExceptionHandler getExceptionHandler() {
    return handler;
  }

  public void handleException(Exception e) {
    log.log(Level.SEVERE, e.getMessage(), e);
  }
}
