/*
 * Stand-in for the host's UML element factory: creates an element of a type in a container,
 * names it as the host does, and applies the type's stereotype, applying its profile (found
 * through the extension point host.standin.profiles) to the model first where it is missing.
 */
package com.ibm.xtools.uml.type;

import java.util.List;

import com.ibm.xtools.modeler.ui.UMLModeler;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.UMLFactory;

public final class UMLElementFactory {

  private UMLElementFactory() {
  }

  /** Creates an element of the type in the container's fitting feature; null if none fits. */
  @SuppressWarnings("unchecked")
  public static EObject createElement(EObject container, IElementType type, IProgressMonitor monitor) {
    EClass eClass = type.getEClass();
    for (EReference reference : container.eClass().getEAllContainments()) {
      if (!reference.isMany() || reference.isDerived() || !reference.isChangeable()
        || !reference.getEReferenceType().isSuperTypeOf(eClass)) {
        continue;
      }
      List<EObject> siblings = (List<EObject>) container.eGet(reference);
      EObject element = UMLFactory.eINSTANCE.create(eClass);
      if (element instanceof NamedElement) {
        ((NamedElement) element).setName(freeName(siblings, eClass.getName()));
      }
      siblings.add(element);
      if (type instanceof IStereotypedElementType) {
        applyStereotype((Element) element, ((IStereotypedElementType) type).getStereotypeName());
      }
      return element;
    }
    return null;
  }

  /** The metaclass name followed by the first number that no sibling uses. */
  private static String freeName(List<EObject> siblings, String base) {
    for (int i = 1;; i++) {
      boolean used = false;
      for (EObject sibling : siblings) {
        used |= sibling instanceof NamedElement && (base + i).equals(((NamedElement) sibling).getName());
      }
      if (!used) {
        return base + i;
      }
    }
  }

  private static void applyStereotype(Element element, String stereotypeName) {
    String profileName = stereotypeName.substring(0, stereotypeName.lastIndexOf("::"));
    EObject root = EcoreUtil.getRootContainer(element);
    if (root instanceof Package && ((Package) root).getAppliedProfile(profileName) == null) {
      Profile profile = UMLModeler.getProfile(element.eResource().getResourceSet(), profileName);
      if (profile != null) {
        ((Package) root).applyProfile(profile);
      }
    }
    element.applyStereotype(element.getApplicableStereotype(stereotypeName));
  }
}
