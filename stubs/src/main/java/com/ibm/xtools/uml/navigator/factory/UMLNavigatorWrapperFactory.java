/*
 * Stand-in for the host's model explorer (which no registry serves): gives the item that stands
 * for a model element in the explorer, which here is Project Explorer.
 */
package com.ibm.xtools.uml.navigator.factory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.emf.ecore.EObject;

public final class UMLNavigatorWrapperFactory {

  private static final UMLNavigatorWrapperFactory kInstance = new UMLNavigatorWrapperFactory();

  private UMLNavigatorWrapperFactory() {
  }

  public static UMLNavigatorWrapperFactory getInstance() {
    return kInstance;
  }

  /**
   * The explorer item of the element: equal for the same element, adapting to EObject, and
   * implementing the element's UML interface.
   */
  public Object getViewerElement(EObject eObject) {
    Class<?> type = eObject.eClass().getInstanceClass();
    Class<?>[] types = type != null && type.isInterface() ? new Class<?>[] { UMLNavigatorElement.class, type }
      : new Class<?>[] { UMLNavigatorElement.class };
    return Proxy.newProxyInstance(UMLNavigatorElement.class.getClassLoader(), types, new Item(eObject));
  }

  private static final class Item implements InvocationHandler {

    private final EObject element;

    Item(EObject element) {
      this.element = element;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      switch (method.getName()) {
        case "getElement":
          return element;
        case "getAdapter":
          return ((Class<?>) args[0]).isInstance(element) ? element : null;
        case "equals":
          return args[0] != null && Proxy.isProxyClass(args[0].getClass())
            && Proxy.getInvocationHandler(args[0]) instanceof Item
            && ((Item) Proxy.getInvocationHandler(args[0])).element == element;
        case "hashCode":
          return System.identityHashCode(element);
        case "toString":
          return "UMLNavigatorElement(" + element + ")";
        default:
          try {
            return method.invoke(element, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
      }
    }
  }
}
