/*
 * Stand-in for the host's model explorer items: an item of Project Explorer that stands for a UML
 * element and adapts to EObject and to the element's own UML interfaces.
 */
package com.ibm.xtools.uml.navigator.factory;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.emf.ecore.EObject;

public final class UMLNavigatorElement extends PlatformObject {

  private final EObject element;

  UMLNavigatorElement(EObject element) {
    this.element = element;
  }

  public EObject getElement() {
    return element;
  }

  @Override
  public <T> T getAdapter(Class<T> adapter) {
    if (adapter.isInstance(element)) {
      return adapter.cast(element);
    }
    return super.getAdapter(adapter);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof UMLNavigatorElement && ((UMLNavigatorElement) other).element == element;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(element);
  }

  /** Registered in plugin.xml, so that menus and Properties tabs on UML types find the items. */
  public static class AdapterFactory implements IAdapterFactory {

    public <T> T getAdapter(Object adaptable, Class<T> adapterType) {
      EObject eObject = ((UMLNavigatorElement) adaptable).element;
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
