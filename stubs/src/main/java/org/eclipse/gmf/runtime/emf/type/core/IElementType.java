/*
 * Stand-in for the GMF runtime's element type (org.eclipse.gmf.runtime.emf.type.core), which no
 * registry serves for this platform: a kind of model element, named and tied to its metaclass.
 */
package org.eclipse.gmf.runtime.emf.type.core;

import org.eclipse.emf.ecore.EClass;

public interface IElementType {

  /** The name shown to the user. */
  String getDisplayName();

  /** The metaclass of the elements of this type. */
  EClass getEClass();
}
