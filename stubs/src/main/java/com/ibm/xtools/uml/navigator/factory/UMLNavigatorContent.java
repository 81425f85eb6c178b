/*
 * Stand-in for the host's model explorer: the content and labels of a navigator content of
 * Project Explorer that shows, under each .emx file, its UML contents, and follows the changes that
 * commands of the modeler's editing domain make.
 */
package com.ibm.xtools.uml.navigator.factory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.ibm.xtools.modeler.ui.UMLModeler;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.command.CommandStackListener;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.ValueSpecification;

public class UMLNavigatorContent implements ITreeContentProvider {

  /** Models that this content keeps open. */
  private final Set<IFile> opened = new HashSet<IFile>();

  private Viewer viewer;

  /** Refreshes the viewer once a command has run. */
  private final CommandStackListener refresher = new CommandStackListener() {
    public void commandStackChanged(EventObject event) {
      if (viewer != null && !viewer.getControl().isDisposed()) {
        viewer.refresh();
      }
    }
  };

  public void inputChanged(Viewer newViewer, Object oldInput, Object newInput) {
    if (viewer == null) {
      UMLModeler.getEditingDomain().getCommandStack().addCommandStackListener(refresher);
    }
    viewer = newViewer;
  }

  public void dispose() {
    UMLModeler.getEditingDomain().getCommandStack().removeCommandStackListener(refresher);
    viewer = null;
  }

  public Object[] getElements(Object input) {
    return getChildren(input);
  }

  public Object[] getChildren(Object parent) {
    List<Object> children = new ArrayList<Object>();
    if (parent instanceof IFile && hasChildren(parent)) {
      IFile file = (IFile) parent;
      try {
        Element root = UMLModeler.openModelResource(file.getLocation().toOSString());
        if (!opened.add(file)) {
          UMLModeler.closeModelResource(root);
        }
        children.add(UMLNavigatorWrapperFactory.getInstance().getViewerElement(root));
      } catch (IOException | RuntimeException e) {
        // An unreadable model shows no contents.
      }
    } else if (parent instanceof UMLNavigatorElement) {
      for (EObject child : ((UMLNavigatorElement) parent).getElement().eContents()) {
        if (child instanceof NamedElement && !(child instanceof ValueSpecification)) {
          children.add(UMLNavigatorWrapperFactory.getInstance().getViewerElement(child));
        }
      }
    }
    return children.toArray();
  }

  public Object getParent(Object element) {
    if (!(element instanceof UMLNavigatorElement)) {
      return null;
    }
    EObject eObject = ((UMLNavigatorElement) element).getElement();
    if (eObject.eContainer() != null) {
      return UMLNavigatorWrapperFactory.getInstance().getViewerElement(eObject.eContainer());
    }
    if (eObject.eResource() != null && eObject.eResource().getURI().isPlatformResource()) {
      return ResourcesPlugin.getWorkspace().getRoot()
        .getFile(new Path(eObject.eResource().getURI().toPlatformString(true)));
    }
    return null;
  }

  public boolean hasChildren(Object element) {
    if (element instanceof IFile) {
      return "emx".equalsIgnoreCase(((IFile) element).getFileExtension());
    }
    return getChildren(element).length > 0;
  }

  /** Names of the elements, with their stereotypes. */
  public static class Labels extends LabelProvider {

    @Override
    public String getText(Object element) {
      if (!(element instanceof UMLNavigatorElement)) {
        return null;
      }
      Element uml = (Element) ((UMLNavigatorElement) element).getElement();
      StringBuilder text = new StringBuilder();
      for (Stereotype stereotype : uml.getAppliedStereotypes()) {
        text.append(text.length() == 0 ? "\u00ab" : ", ").append(stereotype.getName());
      }
      if (text.length() > 0) {
        text.append("\u00bb ");
      }
      String name = uml instanceof NamedElement ? ((NamedElement) uml).getName() : null;
      return text.append(name == null ? "" : name).append(" : ").append(uml.eClass().getName()).toString();
    }
  }
}
