/*
 * Stand-in for the GMF runtime's MRunnable: a piece of work on the model that gives a result.
 */
package org.eclipse.gmf.runtime.emf.core.edit;

public interface MRunnable {

  Object run();
}
