/*
 * Stand-in for the host's UML element types (which no registry serves): an element type whose
 * elements carry a stereotype.
 */
package com.ibm.xtools.uml.type;

import org.eclipse.gmf.runtime.emf.type.core.ISpecializationType;

public interface IStereotypedElementType extends ISpecializationType {

  /** The qualified name of the stereotype, such as "Profile::name". */
  String getStereotypeName();
}
