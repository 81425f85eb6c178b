package norvora.ide.modeling.rsm.popup.actions;

import com.ibm.xtools.uml.navigator.util.UMLNavigatorUtil;
import com.ibm.xtools.uml.type.UMLElementFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Menu action on a UML element of the model explorer that creates, in that element, a new element
 * of the stereotyped type that the subclass names, and shows it selected in the explorer.
 */
public abstract class BaseStereotypeCreation implements IObjectActionDelegate {

  private IStructuredSelection selection;

  private Shell shell;

  /**
   * The type of the element to create.
   */
  protected abstract IElementType getStereotypeElementType();

  public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    shell = targetPart.getSite().getShell();
  }

  public void selectionChanged(IAction action, ISelection newSelection) {
    if (newSelection instanceof IStructuredSelection) {
      selection = (IStructuredSelection) newSelection;
    }
  }

  /**
   * Creates the element inside one command on the editing domain of the selected element, so
   * that the creation is undone as one step and saved with the model.
   */
  public void run(IAction action) {
    final EObject container = ((IAdaptable) getSelection().getFirstElement()).getAdapter(EObject.class);
    final TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(container);
    final List<EObject> created = new ArrayList<EObject>();
    domain.getCommandStack().execute(
      new RecordingCommand(domain, "Create " + getStereotypeElementType().getDisplayName()) {

        protected void doExecute() {
          created.add(UMLElementFactory.createElement(container, getStereotypeElementType(),
            new NullProgressMonitor()));
        }
      });
    UMLNavigatorUtil.navigateToModelerNavigator(created);
  }

  IStructuredSelection getSelection() {
    return selection;
  }

  Shell getShell() {
    return shell;
  }

}
