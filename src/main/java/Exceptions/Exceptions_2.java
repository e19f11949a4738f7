package Exceptions;

import java.util.logging.Level;
import java.util.logging.Logger;

/* The exception log: every failure of the IVT beans is written here, and nothing is thrown. */
public class Exceptions_2 {
  private static final Exceptions_2 handler = new Exceptions_2();
  private static final Logger log = Logger.getLogger(Exceptions_2.class.getName());

  public static Exceptions_2 getExceptionHandler() {
    return handler;
  }

  public void handleException(Exception e) {
    log.log(Level.SEVERE, e.getMessage(), e);
  }
}
