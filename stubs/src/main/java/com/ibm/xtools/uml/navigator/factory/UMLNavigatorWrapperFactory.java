/*
 * Stand-in for the host's model explorer (which no registry serves): gives the item that stands
 * for a model element in the explorer, which here is Project Explorer.
 */
package com.ibm.xtools.uml.navigator.factory;

import org.eclipse.emf.ecore.EObject;

public final class UMLNavigatorWrapperFactory {

  private static final UMLNavigatorWrapperFactory kInstance = new UMLNavigatorWrapperFactory();

  private UMLNavigatorWrapperFactory() {
  }

  public static UMLNavigatorWrapperFactory getInstance() {
    return kInstance;
  }

  /** The explorer item of the element: equal for the same element. */
  public Object getViewerElement(EObject eObject) {
    return new UMLNavigatorElement(eObject);
  }
}
