/*
 * Stand-in for the host's model explorer utilities: shows elements in the explorer, which here
 * is Project Explorer.
 */
package com.ibm.xtools.uml.navigator.util;

import java.util.ArrayList;
import java.util.List;

import com.ibm.xtools.uml.navigator.factory.UMLNavigatorWrapperFactory;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.ui.util.WorkbenchPartActivator;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

public final class UMLNavigatorUtil {

  private UMLNavigatorUtil() {
  }

  /** Shows Project Explorer, and selects and reveals the elements there. */
  public static void navigateToModelerNavigator(List<? extends EObject> elements) {
    CommonNavigator navigator =
      (CommonNavigator) WorkbenchPartActivator.showView("org.eclipse.ui.navigator.ProjectExplorer");
    CommonViewer viewer = navigator.getCommonViewer();
    List<Object> items = new ArrayList<Object>();
    for (EObject element : elements) {
      if (element.eContainer() != null) {
        viewer.refresh(UMLNavigatorWrapperFactory.getInstance().getViewerElement(element.eContainer()));
      }
      items.add(UMLNavigatorWrapperFactory.getInstance().getViewerElement(element));
    }
    viewer.setSelection(new StructuredSelection(items), true);
  }
}
