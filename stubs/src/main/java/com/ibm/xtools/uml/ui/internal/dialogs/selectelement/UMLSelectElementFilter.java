/*
 * Stand-in for the host's element selection filter: lets through the elements of the kinds in
 * the caller's list, which holds metaclasses (EClass) and element types (IElementType).
 */
package com.ibm.xtools.uml.ui.internal.dialogs.selectelement;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.ISpecializationType;

public class UMLSelectElementFilter {

  private final List<Object> filterElements;

  public UMLSelectElementFilter(List<Object> filterElements) {
    this.filterElements = filterElements;
  }

  /** Whether the element is of one of the kinds of the list. */
  public boolean select(EObject element) {
    for (Object kind : filterElements) {
      if (kind instanceof EClass && ((EClass) kind).isInstance(element)) {
        return true;
      }
      if (kind instanceof ISpecializationType) {
        if (((ISpecializationType) kind).getMatcher().matches(element)) {
          return true;
        }
      } else if (kind instanceof IElementType && ((IElementType) kind).getEClass().isInstance(element)) {
        return true;
      }
    }
    return false;
  }
}
