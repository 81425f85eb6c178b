/*
 * Stand-in for the host's model index (which no registry serves): a model could not be searched.
 */
package com.ibm.xtools.emf.index.search;

public class IndexException extends Exception {

  private static final long serialVersionUID = 1L;

  public IndexException(String message, Throwable cause) {
    super(message, cause);
  }
}
