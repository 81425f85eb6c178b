package norvora.ide.modeling.rsm.preference;

import com.ibm.xtools.modeler.ui.UMLModeler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.core.util.EObjectUtil;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Handles the work of exporting the project's models into a
 * map in Java property format from UML ID to qualified names.
 */
@SuppressWarnings({"javadoc", "restriction"})
public class QualifiedNameExportOperation implements IRunnableWithProgress {

  //
  // GLOBAL VARIABLES
  //
  private List<IStatus> errorTable = new ArrayList<IStatus>(1);

  // The selected project
  private IProject selectedProject;

  // The eventual output file.
  private File outputFile;

  //
  // CONSTRUCTORS

  /**
   * Instantiates the Qualified Name Exporter.
   *
   * @param selectedProject
   *            The project to be exported
   * @param outputFile
   *            The output file to write.
   */
  public QualifiedNameExportOperation(final IProject selectedProject,
      final File outputFile) {

    this.selectedProject = selectedProject;
    this.outputFile = outputFile;
  }

  // ---------------------------------------------------------------
  // Responsibility: Perform the actual export work.
  // ---------------------------------------------------------------
  /**
   * Perform the actual export menthod.
   *
   * @param monitor
   *            The monitor to use for progress
   * @throws InvocationTargetException
   *             if an invocation error is encountered
   * @throws InterruptedException
   *             if the operation was interrupted
   */
  public void run(final IProgressMonitor monitor)
      throws InvocationTargetException, InterruptedException {

    // All .emx paths are gathered before beginTask, so the total work is known: one unit per model
    // file.
    final Collection<String> pathStrings = new ArrayList<String>(100);
    getPathStrings(selectedProject, pathStrings);

    int totalWork = pathStrings.size();
    monitor.beginTask("Exporting:", totalWork); //$NON-NLS-1$

    final Properties outputMap = new Properties();

    // Every model is read inside runExclusive, so no other editing-domain writer changes models
    // while they are walked.
    UMLModeler.getEditingDomain().runExclusive(new Runnable() {
      public void run() {

        for (String path : pathStrings) {
          Element root;
          try {
            root = UMLModeler.openModelResource(path);
          } catch (IOException e) {
            getErrorTable().add(new Status(IStatus.ERROR, "norvora.ide.modeling.rsm", //$NON-NLS-1$
                e.getMessage()));
            // The error is recorded and the remaining models are still exported.
            continue;
          }
          // getAllContents walks every object in the resource, nested ones included, not just the
          // root's direct children.
          TreeIterator<EObject> allContents = root.eResource().getAllContents();

          while (allContents.hasNext()) {
            EObject eObj = allContents.next();
            if (eObj instanceof NamedElement) {
              NamedElement element = (NamedElement) eObj;

              String qualifiedName = element.getQualifiedName();

              // Elements without a qualified name are left out of the map.
              if (qualifiedName != null) {
                // The key is the element's ID. If two models hold the same ID, the later model's
                // name replaces the earlier one.
                outputMap.put(EObjectUtil.getID(element),
                    stripQualifiedName(qualifiedName));
              }
            }
          }

          // Each model is closed once read, so only one is open at a time.
          UMLModeler.closeModelResource(root);

          monitor.worked(1);
        }
      }
    });
    // If the user cancelled, this throws InterruptedException and no file is written.
    ModalContext.checkCanceled(monitor);
    // An empty map writes no file and records no error.
    if (!outputMap.isEmpty()) {
      try (FileOutputStream out = new FileOutputStream(outputFile)) {
        outputMap.store(out, null);
      } catch (FileNotFoundException e) {
        errorTable.add(new Status(IStatus.ERROR, "norvora.ide.modeling.rsm", e //$NON-NLS-1$
            .getMessage()));
      } catch (IOException e) {
        errorTable.add(new Status(IStatus.ERROR, "norvora.ide.modeling.rsm", e //$NON-NLS-1$
            .getMessage()));
      }
    }
    monitor.done();
  }

  /**
   * Strip the first two segments of the qualified name.
   *
   * @param qualifiedName
   *            qualifiedName
   * @return the remaining name, or the unchanged name if it has fewer than
   *         three segments
   */
  Object stripQualifiedName(final String qualifiedName) {
    // The limit of 3 keeps any later "::" in the last part. "A::B::C::D" gives "C::D".
    final String[] result = qualifiedName.split("::", 3); //$NON-NLS-1$

    // Names with fewer than three segments, such as "A::B", are returned unchanged.
    if (result.length != 3) {
      return qualifiedName;
    }
    return result[2];

  }

  // ---------------------------------------------------------------
  // Responsibility: Recursively get the paths.
  // ---------------------------------------------------------------

  /**
   * @param pathStrings
   *            The paths to add.
   * @param member
   *            The member
   */
  private void getPathStrings(final IResource member,
      final Collection<String> pathStrings) {
    // make sure this is actually accessible
    if (member.isAccessible()) {

      // Folders and projects are walked recursively. A listing failure is recorded and that
      // container's contents are skipped.
      if (member instanceof IContainer) {
        IContainer container = (IContainer) member;

        try {
          for (IResource res : container.members()) {
            getPathStrings(res, pathStrings);
          }
        } catch (CoreException e) {
          errorTable.add(new Status(IStatus.ERROR, "norvora.ide.modeling.rsm", e //$NON-NLS-1$
              .getMessage()));
        }

      } else if (member instanceof IFile) {
        IFile file = (IFile) member;
        // The extension match ignores case, so "EMX" files are included.
        if (file.getFileExtension() != null
            && "emx".equals(file.getFileExtension().toLowerCase())) { //$NON-NLS-1$
          pathStrings.add(file.getLocation().toOSString());
        }
      }
    }
  }

  /**
   * Get the status.
   *
   * @return status The collected problems of the export
   */
  public IStatus getStatus() {

    IStatus[] errors = new IStatus[errorTable.size()];
    errorTable.toArray(errors);
    // MultiStatus takes the worst severity of its children, so the status is OK only when no error
    // was recorded.
    return new MultiStatus("norvora.ide.modeling.rsm", IStatus.OK, errors, //$NON-NLS-1$
        "Problems were encountered during export:", null); //$NON-NLS-1$
  }

  /**
   * @return the errorTable
   */
  final List<IStatus> getErrorTable() {
    return errorTable;
  }
}
