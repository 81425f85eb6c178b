/*
 * Stand-in for the host's stereotyped element types: a metaclass and a stereotype; an element
 * matches when it is of the metaclass and carries the stereotype.
 */
package com.ibm.xtools.uml.type;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.IElementMatcher;
import org.eclipse.uml2.uml.Element;

public class StereotypedElementType implements IStereotypedElementType {

  private final String displayName;

  private final EClass eClass;

  private final String stereotypeName;

  public StereotypedElementType(String displayName, EClass eClass, String stereotypeName) {
    this.displayName = displayName;
    this.eClass = eClass;
    this.stereotypeName = stereotypeName;
  }

  public String getDisplayName() {
    return displayName;
  }

  public EClass getEClass() {
    return eClass;
  }

  public String getStereotypeName() {
    return stereotypeName;
  }

  public IElementMatcher getMatcher() {
    return new IElementMatcher() {
      public boolean matches(EObject eObject) {
        return eClass.isInstance(eObject)
          && ((Element) eObject).getAppliedStereotype(stereotypeName) != null;
      }
    };
  }
}
