/*
 * Unchecked exception for a bad argument; the constructor taking a cause wraps its single
 * parameter in a one-element array, while the two-argument form passes it unwrapped.
 */
package com.brinera.cp.util.exceptions;

import com.brinera.cp.server.UncheckedException;

/**
 * Illegal argument, reported as an UncheckedException.
 */

public class CpIllegalArgumentException extends UncheckedException {

  public CpIllegalArgumentException(String message, Throwable cause, Object param) {
    super(message, cause, new Object[]{param});
  }
  
  public CpIllegalArgumentException(String message, Object param) {
    super(message, param);
  }
  
  public CpIllegalArgumentException(String message) {
    super(message);
  }

  static final long serialVersionUID = -2323571577789118374L;

}
