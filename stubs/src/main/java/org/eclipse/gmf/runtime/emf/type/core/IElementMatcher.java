/*
 * Stand-in for the GMF runtime's element matcher.
 */
package org.eclipse.gmf.runtime.emf.type.core;

import org.eclipse.emf.ecore.EObject;

public interface IElementMatcher {

  boolean matches(EObject eObject);
}
