/*
 * Stand-in for the GMF runtime's WorkbenchPartActivator: shows a view of the active page.
 */
package org.eclipse.gmf.runtime.common.ui.util;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public final class WorkbenchPartActivator {

  private WorkbenchPartActivator() {
  }

  /** Shows the view of that id in the active page and returns it, or null if it can't be shown. */
  public static IViewPart showView(String viewId) {
    try {
      return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(viewId);
    } catch (PartInitException e) {
      return null;
    }
  }
}
