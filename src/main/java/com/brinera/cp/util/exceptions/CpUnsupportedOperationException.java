/*
 * Unchecked exception for an unsupported operation; the constructor taking a cause wraps its
 * parameter in a one-element array, and the two-argument form passes it directly.
 */
package com.brinera.cp.util.exceptions;

import com.brinera.cp.server.UncheckedException;

/**
 * Operation is unsupported in Catalog Paradigm
 */
public class CpUnsupportedOperationException extends UncheckedException {
  public CpUnsupportedOperationException(String message, Throwable cause, Object param) {
    super(message, cause, new Object[]{param});
  }

  public CpUnsupportedOperationException(String message, Object param) {
    super(message, param);
  }

  public CpUnsupportedOperationException(String message) {
    super(message);
  }

  static final long serialVersionUID = 6629100715687706154L;
}
