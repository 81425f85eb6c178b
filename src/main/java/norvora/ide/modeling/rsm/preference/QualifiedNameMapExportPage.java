package norvora.ide.modeling.rsm.preference;

import norvora.ide.modeling.rsm.Activator;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Supplies the user interface to allow for export of a project into a simple
 * property file.
 */
@SuppressWarnings({"javadoc", "restriction"})
public class QualifiedNameMapExportPage extends WizardPage implements
    Listener, IOverwriteQuery {

  //
  // CONSTANTS
  //
  private static final int kProjectListMultipler = 15;

  private static final int kSizingTextFieldWidth = 250;

  private static final int kComboHistoryLength = 5;

  private static final String kStoreDestinationNamesID =
      "QualifiedNameMapExportPage.STORE_DESTINATION_NAMES_ID"; //$NON-NLS-1$

  //
  // GLOBALS
  //
  private CheckboxTableViewer projectGroup;

  private Combo destinationNameField;

  private Button destinationBrowseButton;

  private IStructuredSelection initialResourceSelection;

  //
  // CONSTRUCTORS

  /**
   * Instantiate the page with a selection.
   *
   * @param selection
   *            The selection.
   */
  protected QualifiedNameMapExportPage(final IStructuredSelection selection) {
    super("QualifiedNameMapExportPage"); //$NON-NLS-1$
    initialResourceSelection = selection;
    setTitle("Export"); //$NON-NLS-1$
    setDescription("Exports a Project's models into a Map of IDs to Qualified Names."); //$NON-NLS-1$
  }

  /**
   * Create the control.
   *
   * @param parent
   *            The parent composite
   */
  public void createControl(final Composite parent) {
    initializeDialogUnits(parent);
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout());
    composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
        | GridData.HORIZONTAL_ALIGN_FILL));
    composite.setFont(parent.getFont());

    createProjectComposite(composite);
    createDestinationComposite(composite);

    IDialogSettings settings =
        Activator.getDefault().getDialogSettings();
    if (settings != null) {
      String[] fileNames =
          settings.getArray(kStoreDestinationNamesID);
      if (fileNames != null) {
        // The first stored entry is the most recent one, because addToHistory puts each new entry
        // at index 0.
        destinationNameField.setText(fileNames[0]);
        for (int i = 0; i < fileNames.length; i++) {
          destinationNameField.add(fileNames[i]);
        }
      }
    }

    // Projects selected when the wizard opened start out checked.
    if (initialResourceSelection != null) {
      Iterator<IProject> it = initialResourceSelection.iterator();
      while (it.hasNext()) {
        IProject currentResource = it.next();
        projectGroup.setChecked(currentResource, true);
      }
    }

    boolean pageComplete = determinePageCompletion();
    setPageComplete(pageComplete);
    if (pageComplete) {
      setMessage(null);
    }

    setPageComplete(determinePageCompletion());
    setControl(composite);
  }

  // ---------------------------------------------------------------
  // Responsibility: Checks the page completion.
  // ---------------------------------------------------------------
  /**
   * Indicates whether the page is complete.
   */
  /* package */boolean determinePageCompletion() {
    // && skips the destination check when the source check fails, so the source error stays shown.
    boolean complete =
        validateSourceGroup() && validateDestinationGroup();

    // Avoid draw flicker by clearing error message
    // if all is valid.
    if (complete) {
      setErrorMessage(null);
    }

    return complete;
  }

  /**
   * Returns whether this page's source specification widgets currently all
   * contain valid values.
   */
  private boolean validateSourceGroup() {

    boolean isValid = true;
    // Clears any earlier error so that a message left by a previous check does not linger.
    setErrorMessage(null);

    Object[] resourcesToExport = projectGroup.getCheckedElements();
    if (resourcesToExport.length == 0) {
      setErrorMessage("There are no resources currently selected for export."); //$NON-NLS-1$
      isValid = false;
    }

    // Exactly one project must be checked. finish() exports only the first checked element.
    if (resourcesToExport.length > 1) {
      setErrorMessage("Only a single project should be selected."); //$NON-NLS-1$
      isValid = false;
    }

    return isValid;
  }

  /**
   * Returns whether this page's destination specification widgets currently
   * all contain valid values.
   */
  private boolean validateDestinationGroup() {
    String destinationValue = destinationNameField.getText().trim();
    if (destinationValue.length() == 0) {
      // setMessage, not setErrorMessage, so an empty destination shows a prompt rather than an
      // error.
      setMessage("Please enter a destination file."); //$NON-NLS-1$
      return false;
    } // end if
    return true;
  }

  //
  // CONFIGURATION
  //

  /**
   * Adds an entry to a history, while taking care of duplicate history items
   * and excessively long histories. The assumption is made that all
   * histories should be of length <code>kComboHistoryLength</code>.
   *
   * @param history
   *            <code>String[]</code> of current history
   * @param newEntry
   *            entry to add to history
   * @return new history
   */
  private String[] addToHistory(final String[] history,
      final String newEntry) {

    // Removing the entry before inserting it at index 0 keeps each path only once and moves a
    // reused path to the front.
    List<String> result = new ArrayList<String>(Arrays.asList(history));
    result.remove(newEntry);
    result.add(0, newEntry);

    // since only one new item was added, we can be over
    // the limit
    // by at most one item
    if (result.size() > kComboHistoryLength) {
      result.remove(kComboHistoryLength);
    }

    // since we are storing the results in a String[], we can't
    // depend on
    // the size of the History List to accurately size the array
    // we will let Java take care of the allocation, and get the
    // String[] array's
    // size from the temporary result list
    String[] r = new String[result.size()];
    result.toArray(r);

    return r;
  }

  /**
   * Create the "Destination Composite", which is the place that the selected
   * files will be exported to.
   *
   * @param parent
   *            The composite that the destination composite will be created
   *            within.
   */
  private void createDestinationComposite(final Composite parent) {
    Font font = parent.getFont();

    // destination specification group
    Composite destinationSelectionGroup =
        new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 3;
    destinationSelectionGroup.setLayout(layout);
    destinationSelectionGroup.setLayoutData(new GridData(
        GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL));
    destinationSelectionGroup.setFont(font);

    Label destinationLabel = new Label(destinationSelectionGroup, SWT.NONE);
    destinationLabel.setText("To file:"); //$NON-NLS-1$
    destinationLabel.setFont(font);

    destinationNameField =
        new Combo(destinationSelectionGroup, SWT.SINGLE | SWT.BORDER);
    // Typing and picking a history item both go to handleEvent, which re-checks whether the page
    // is complete.
    destinationNameField.addListener(SWT.Modify, this);
    destinationNameField.addListener(SWT.Selection, this);

    GridData data =
        new GridData(GridData.HORIZONTAL_ALIGN_FILL
            | GridData.GRAB_HORIZONTAL);
    data.widthHint = kSizingTextFieldWidth;
    destinationNameField.setLayoutData(data);
    destinationNameField.setFont(font);

    destinationBrowseButton =
        new Button(destinationSelectionGroup, SWT.PUSH);
    destinationBrowseButton.setText("Browse..."); //$NON-NLS-1$
    destinationBrowseButton.addListener(SWT.Selection, this);
    destinationBrowseButton.setFont(font);
    setButtonLayoutData(destinationBrowseButton);

    // empty spacer label below the destination group
    new Label(parent, SWT.NONE);

  }

  /**
   * Create a checkbox list (for listing resources that can be selected).
   */
  private void createProjectComposite(final Composite parent) {

    projectGroup = CheckboxTableViewer.newCheckList(parent, SWT.BORDER);
    projectGroup.getTable().setFont(parent.getFont());

    GridData data = new GridData();
    data.horizontalAlignment = GridData.FILL;
    data.grabExcessHorizontalSpace = true;
    // Example: 15 lines in a 10-point font gives a height hint of 150.
    data.heightHint =
        getDefaultFontHeight(projectGroup.getTable(),
            kProjectListMultipler);
    projectGroup.getTable().setLayoutData(data);

    projectGroup.getTable().setLayoutData(
        new GridData(GridData.GRAB_VERTICAL
            | GridData.HORIZONTAL_ALIGN_FILL
            | GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH));

    projectGroup
        .setLabelProvider(WorkbenchLabelProvider
            .getDecoratingWorkbenchLabelProvider());
    projectGroup.setContentProvider(getContentProvider());

    // Sorts the projects by their labels.
    projectGroup.setComparator(new ViewerComparator());
    projectGroup.setInput(ResourcesPlugin.getWorkspace());

    projectGroup
        .addSelectionChangedListener(new ISelectionChangedListener() {
          // Checking or unchecking a project re-checks whether the page is complete.
          public void selectionChanged(final SelectionChangedEvent event) {
            setPageComplete(determinePageCompletion());
          }
        });

  }

  /**
   * Returns the height for the given number of <code>lines</code> in the
   * control's font, in points.
   */
  private static int getDefaultFontHeight(final Control control,
      final int lines) {

    FontData[] viewerFontData = control.getFont().getFontData();
    // Falls back to 10 points when the font reports no font data.
    int fontHeightPoints = 10;
    if (viewerFontData.length > 0) {
      fontHeightPoints = viewerFontData[0].getHeight();
    }

    return lines * fontHeightPoints;
  }

  /**
   * @return the "Treeviewer" content provider for the project list.
   */
  private IStructuredContentProvider getContentProvider() {

    return new WorkbenchContentProvider() {
      // Only the workspace has children here, so the list is a flat list of projects.
      public Object[] getChildren(final Object o) {
        if (o instanceof IWorkspace) {
          IProject[] projects = ((IWorkspace) o).getRoot().getProjects();
          return projects == null ? new Object[0] : projects;
        }
        return new Object[0];
      }
    };
  }

  // --------------------------------------------------------------
  // Responsibility: Checks input in response to widget events.
  // --------------------------------------------------------------

  public void handleEvent(final Event e) {
    Widget source = e.widget;
    // If the browse button was hit
    if (source == destinationBrowseButton) {
      FileDialog dialog =
          new FileDialog(getContainer().getShell(), SWT.SAVE);
      dialog.setFileName("QualifiedName.map"); //$NON-NLS-1$
      dialog.setText("Export to File"); //$NON-NLS-1$
      // The dialog opens at whatever is currently typed as the destination.
      dialog.setFilterPath(destinationNameField.getText().trim());
      String selectedFileName = dialog.open();
      if (selectedFileName != null) {
        setErrorMessage(null);
        destinationNameField.setText(selectedFileName);
      }
    }

    boolean pageComplete = determinePageCompletion();
    setPageComplete(pageComplete);
    if (pageComplete) {
      setErrorMessage(null);
    }

  }

  // ---------------------------------------------------------------
  // Responsibility: Perform the finish operations
  // ---------------------------------------------------------------
  /**
   * Save the persistence data, perform the export and return a boolean
   * indicating success.
   *
   * @return Whether the finish succeeded.
   */
  /* package */boolean finish() {

    File outputFile = new File(destinationNameField.getText().trim());
    // If it exists.
    if (outputFile.exists()) {
      String overwriteAnswer =
          queryOverwrite(outputFile.getAbsolutePath());
      // Answers other than NO or CANCEL allow the file to be overwritten.
      if ("CANCEL".equals(overwriteAnswer) //$NON-NLS-1$
          || "NO".equals(overwriteAnswer)) { //$NON-NLS-1$
        return false;
      }
    }

    // Save editors.
    Activator.getDefault().getWorkbench().saveAllEditors(true);

    IDialogSettings settings =
        Activator.getDefault().getDialogSettings();
    if (settings != null) {
      String[] fileNames =
          settings.getArray(kStoreDestinationNamesID);
      if (fileNames == null) {
        fileNames = new String[0];
      } // end if

      // The destination is added to the history before the export runs, so it is kept even if the
      // export fails.
      fileNames = addToHistory(fileNames, destinationNameField.getText().trim());
      settings.put(kStoreDestinationNamesID, fileNames);
    }

    // Index 0 is always present here, because the page can only finish with exactly one project
    // checked.
    IProject selectedProject = (IProject) projectGroup.getCheckedElements()[0];

    return executeExportOperation(
      new QualifiedNameExportOperation(selectedProject, outputFile));
  }

  /**
   * Do the actual export operation. Most of the resulting artifacts are in
   * the operation.
   *
   * @param op
   *            The export operation to run.
   * @return Whether the finish succeeded.
   */
  private boolean executeExportOperation(final QualifiedNameExportOperation op) {
    try {
      // fork=true runs the operation outside the UI thread, and cancelable=true lets the user
      // cancel it through the monitor.
      getContainer().run(true, true, op);
    } catch (InterruptedException e) {
      // A cancelled export returns false, so the wizard stays open.
      return false;
    } catch (InvocationTargetException e) {
      // getTargetException unwraps the exception thrown inside the operation.
      displayErrorDialog(e.getTargetException());
      return false;
    }
    IStatus status = op.getStatus();
    // Any error the operation recorded is shown, and the wizard stays open.
    if (!status.isOK()) {
      ErrorDialog.openError(getContainer().getShell(), "Export Problems", null, //$NON-NLS-1$
        // no special message
        status);
      return false;
    }

    return true;
  }

  /**
   * Presents an error dialog for the supplied exception.
   *
   * @param exception
   */
  private void displayErrorDialog(final Throwable exception) {
    String message = exception.getMessage();
    // Some system exceptions have no message
    if (message == null) {
      message = "Error occurred during operation:" + exception; //$NON-NLS-1$
    }

    MessageDialog.openError(getContainer().getShell(), "Internal error", message); //$NON-NLS-1$
  }

  //
  // IOverwrite interface.
  //

  /**
   * Asks the user whether the given path may be overwritten and returns
   * "YES", "NO" or "CANCEL".
   */
  public String queryOverwrite(final String pathString) {

    Path path = new Path(pathString);

    String messageString;
    // Break out the final segment of the path and present it separately in
    // the dialog...
    if (path.getFileExtension() == null || path.segmentCount() < 2) {
      messageString = pathString + " already exists.  Would you like to overwrite it?"; //$NON-NLS-1$
    } else {
      messageString =
          ("Overwrite " + path.lastSegment() + " in folder " + path
              .removeLastSegments(1).toOSString()) + "?";
    }

    final MessageDialog dialog =
        new MessageDialog(
            getContainer().getShell(),
            "Question", null, messageString, MessageDialog.QUESTION, //$NON-NLS-1$
            new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL,
                IDialogConstants.CANCEL_LABEL}, 0);

    // The order matches the button labels, so a button index maps straight to its answer.
    final String[] response = new String[] {"YES", "NO", "CANCEL"}; //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
    // syncExec opens the dialog on the display thread, whichever thread calls this, and waits for
    // it to close.
    getControl().getDisplay().syncExec(new Runnable() {
      public void run() {
        dialog.open();
      }
    });

    // Return the string version of the overwrite value.
    if (dialog.getReturnCode() < 0) {
      return "CANCEL"; //$NON-NLS-1$
    }
    return response[dialog.getReturnCode()];
  }
}
