/*
 * Stand-in for the GMF runtime's EObjectUtil: the ID of a model element in its resource.
 */
package org.eclipse.gmf.runtime.emf.core.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;

public final class EObjectUtil {

  private EObjectUtil() {
  }

  /** The element's XMI ID, or its URI fragment where the resource keeps no IDs. */
  public static String getID(EObject eObject) {
    Resource resource = eObject.eResource();
    if (resource == null) {
      return null;
    }
    String id = resource instanceof XMLResource ? ((XMLResource) resource).getID(eObject) : null;
    return id != null ? id : resource.getURIFragment(eObject);
  }
}
