/*
 * Stand-in for the GMF runtime's AbstractModelerPropertySection: a tabbed-properties section on
 * the model element of the selection, whose changes run as commands on its editing domain.
 */
package org.eclipse.gmf.runtime.diagram.ui.properties.sections;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;

public abstract class AbstractModelerPropertySection extends AbstractPropertySection {

  private EObject eObject;

  @Override
  public void setInput(IWorkbenchPart part, ISelection selection) {
    super.setInput(part, selection);
    eObject = null;
    if (selection instanceof IStructuredSelection) {
      Object first = ((IStructuredSelection) selection).getFirstElement();
      eObject = first instanceof IAdaptable ? ((IAdaptable) first).getAdapter(EObject.class) : null;
    }
  }

  /** The first element of the selection, adapted to EObject. */
  protected EObject getEObject() {
    return eObject;
  }

  /** A command that runs the runnable on the element's model. */
  protected ICommand createCommand(String label, EObject element, final Runnable runnable) {
    return new RunnableCommand(TransactionUtil.getEditingDomain(element), label, runnable);
  }

  /** Runs the commands as one command on the editing domain of the section's element. */
  protected void executeAsCompositeCommand(String label, List<ICommand> commands) {
    CompoundCommand compound = new CompoundCommand(label);
    for (ICommand command : commands) {
      compound.append(command);
    }
    TransactionUtil.getEditingDomain(getEObject()).getCommandStack().execute(compound);
  }

  private static final class RunnableCommand extends RecordingCommand implements ICommand {

    private final Runnable runnable;

    RunnableCommand(TransactionalEditingDomain domain, String label, Runnable runnable) {
      super(domain, label);
      this.runnable = runnable;
    }

    @Override
    protected void doExecute() {
      runnable.run();
    }
  }
}
