/*
 * Stand-in for the host's model explorer items: an item of Project Explorer that stands for a UML
 * element. Items are made by UMLNavigatorWrapperFactory; each also implements the element's own
 * UML interface (calls go to the element), and adapts to EObject, so that object-contributed
 * menus and Properties tabs on UML types find it.
 */
package com.ibm.xtools.uml.navigator.factory;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;

public interface UMLNavigatorElement extends IAdaptable {

  /** The UML element of this item. */
  EObject getElement();
}
