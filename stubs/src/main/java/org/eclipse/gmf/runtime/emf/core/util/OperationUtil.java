/*
 * Stand-in for the GMF runtime's OperationUtil: reads of the model run their runnable.
 */
package org.eclipse.gmf.runtime.emf.core.util;

import org.eclipse.gmf.runtime.emf.core.edit.MRunnable;

public final class OperationUtil {

  private OperationUtil() {
  }

  /** Runs a read of the model and returns its result. */
  public static Object runAsRead(MRunnable runnable) {
    return runnable.run();
  }
}
