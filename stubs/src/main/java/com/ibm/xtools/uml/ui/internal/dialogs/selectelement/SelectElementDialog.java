/*
 * Stand-in for the host's element selection dialog: lists, by qualified name, the elements of
 * the context element's model and of the packages that it imports (with no context: of every
 * loaded model) that the filter lets through.
 */
package com.ibm.xtools.uml.ui.internal.dialogs.selectelement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.ibm.xtools.modeler.ui.UMLModeler;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Package;

public class SelectElementDialog {

  private final ElementListSelectionDialog dialog;

  public SelectElementDialog(EObject context, UMLSelectElementFilter filter) {
    dialog = new ElementListSelectionDialog(Display.getCurrent().getActiveShell(), new LabelProvider() {
      @Override
      public String getText(Object element) {
        String name = ((NamedElement) element).getQualifiedName();
        if (name == null) {
          name = ((NamedElement) element).getName();
        }
        // An element with no name shows its metaclass, e.g. "(Association)".
        return name != null ? name : "(" + ((EObject) element).eClass().getName() + ")";
      }
    });
    dialog.setTitle("Select Element");
    dialog.setMessage("Select an element:");
    dialog.setMultipleSelection(false);

    Set<EObject> roots = new LinkedHashSet<EObject>();
    if (context != null) {
      EObject root = EcoreUtil.getRootContainer(context);
      roots.add(root);
      if (root instanceof Package) {
        roots.addAll(((Package) root).getImportedPackages());
      }
    } else {
      for (Resource resource : UMLModeler.getEditingDomain().getResourceSet().getResources()) {
        String extension = resource.getURI().fileExtension();
        if ("emx".equalsIgnoreCase(extension) || "efx".equalsIgnoreCase(extension)) {
          roots.addAll(resource.getContents());
        }
      }
    }
    Set<Object> elements = new LinkedHashSet<Object>();
    for (EObject root : roots) {
      if (root instanceof NamedElement && filter.select(root)) {
        elements.add(root);
      }
      for (Iterator<EObject> it = root.eAllContents(); it.hasNext();) {
        EObject element = it.next();
        if (element instanceof NamedElement && filter.select(element)) {
          elements.add(element);
        }
      }
    }
    dialog.setElements(elements.toArray());
  }

  public int open() {
    return dialog.open();
  }

  /** The elements chosen on OK. */
  public List<Object> getSelectedElements() {
    Object[] result = dialog.getResult();
    return result == null ? new ArrayList<Object>() : Arrays.asList(result);
  }
}
