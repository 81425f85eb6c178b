/*
 * Stand-in for the host's model explorer items: an item of Project Explorer that stands for a UML
 * element. Items are made by UMLNavigatorWrapperFactory; each also implements the element's own
 * UML interface (calls go to the element), and adapts to EObject, so that object-contributed
 * menus and Properties tabs on UML types find it.
 */
package com.ibm.xtools.uml.navigator.factory;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.emf.ecore.EObject;

public interface UMLNavigatorElement extends IAdaptable {

  /** The UML element of this item. */
  EObject getElement();

  /** Registered in plugin.xml, so that menus on UML types find the items. */
  class AdapterFactory implements IAdapterFactory {

    public <T> T getAdapter(Object adaptable, Class<T> adapterType) {
      EObject eObject = ((UMLNavigatorElement) adaptable).getElement();
      return adapterType.isInstance(eObject) ? adapterType.cast(eObject) : null;
    }

    public Class<?>[] getAdapterList() {
      return new Class<?>[] { EObject.class, org.eclipse.uml2.uml.Element.class,
        org.eclipse.uml2.uml.NamedElement.class, org.eclipse.uml2.uml.Package.class,
        org.eclipse.uml2.uml.Class.class, org.eclipse.uml2.uml.Operation.class,
        org.eclipse.uml2.uml.Property.class, org.eclipse.uml2.uml.Parameter.class,
        org.eclipse.uml2.uml.Association.class };
    }
  }
}
