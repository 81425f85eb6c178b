package norvora.ide.modeling.rsm.preference;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Export wizard, under File &gt; Export, that writes a project's map of IDs to qualified names.
 */
public class QualifiedNameMapExportWizard extends Wizard implements IExportWizard {

  private IStructuredSelection selection;

  private QualifiedNameMapExportPage page;

  public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
    selection = currentSelection;
    setWindowTitle("Export"); //$NON-NLS-1$
    setNeedsProgressMonitor(true);
  }

  @Override
  public void addPages() {
    page = new QualifiedNameMapExportPage(selection);
    addPage(page);
  }

  @Override
  public boolean performFinish() {
    return page.finish();
  }

}
