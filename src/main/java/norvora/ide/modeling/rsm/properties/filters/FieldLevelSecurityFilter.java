/*
 * Accepts a selected element only if it adapts to an EObject whose direct container matches the
 * facade class type and which itself matches one of four operation element types. The container
 * test runs first, so even an operation of an accepted kind is rejected when its parent is not a
 * facade class.
 */
package norvora.ide.modeling.rsm.properties.filters;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IFilter;

public class FieldLevelSecurityFilter implements IFilter {

  public boolean select(Object toTest) {
    if (toTest instanceof IAdaptable) {
      EObject eObject =
        ((IAdaptable) toTest).getAdapter(EObject.class);
      if (eObject != null) {
        if (eObject.eContainer() == null) {
          // the element must have a parent
          return false;
        } else if (!NorvoraElementTypes.FACADE_CLASS.getMatcher()
          .matches(eObject.eContainer())) {
          return false;
        } else if (NorvoraElementTypes.WMDPACTIVITY_OPERATION.getMatcher()
          .matches(eObject)) {
          return true;
        } else if (NorvoraElementTypes.QCONNECTOR_OPERATION.getMatcher()
          .matches(eObject)) {
          return true;
        } else if (NorvoraElementTypes.DEFAULT_OPERATION.getMatcher()
          .matches(eObject)) {
          return true;
        } else if (NorvoraElementTypes.BATCH_OPERATION.getMatcher()
          .matches(eObject)) {
          return true;
        }
      }
    }
    // Reached for input that is not adaptable, an adapter that returns null, or an element
    // matching none of the four types.
    return false;
  }

}
