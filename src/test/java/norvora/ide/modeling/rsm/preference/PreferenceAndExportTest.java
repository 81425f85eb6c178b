/*
 * Checks two features through their real dialogs: the broken reference map page stores the chosen
 * file path in the plug-in's preferences, and the qualified name map export wizard writes a
 * properties file that maps each element ID to its qualified name less the first two segments.
 * Every dialog opens without blocking, so the test can fill its widgets and press its buttons
 * afterwards. exportWizard builds a fresh export wizard from the workbench registry for each run.
 */
package norvora.ide.modeling.rsm.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvora.ide.modeling.rsm.WorkbenchTest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.gmf.runtime.emf.core.util.EObjectUtil;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

/**
 * The broken reference map preference page, and the export of a project's map.
 */
public class PreferenceAndExportTest extends WorkbenchTest {

  /** The map file chosen on the page is stored in the plug-in's preferences. */
  @Test
  public void preferencePageStoresMapLocation() throws Exception {
    // The temporary file is used only for its path.
    File map = File.createTempFile("map", ".properties");
    PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
      "norvora.ide.modeling.rsm.preference.BrokenReferenceResolution", null, null);
    dialog.setBlockOnOpen(false);
    dialog.open();
    widget(((PreferencePage) dialog.getSelectedPage()).getControl(), Text.class, t -> true)
      .setText(map.getAbsolutePath());
    press(dialog.getShell(), "Apply and Close");
    // The value is read back under the plug-in's qualifier with a null default, so a path that was
    // never stored fails the comparison.
    assertEquals(map.getAbsolutePath(), Platform.getPreferencesService().getString("norvora.ide.modeling.rsm",
      BrokenReferenceResolution.kBrokenReferenceMapLocation, null, null));
  }

  /** The file maps each ID to its qualified name less two segments; an existing file is kept on No. */
  @Test
  public void exportWritesQualifiedNameMap() throws Exception {
    File output = new File(Files.createTempDirectory("export").toFile(), "QualifiedName.map");
    WizardDialog dialog = exportWizard(new StructuredSelection(project));
    widget(dialog.getShell(), Combo.class, c -> true).setText(output.getPath());
    press(dialog.getShell(), "Finish");
    checkDrivers();

    Properties map = new Properties();
    try (FileInputStream in = new FileInputStream(output)) {
      map.load(in);
    }
    // Model::pkg::Person loses Model and pkg to give Person, Model::pkg::Service::find gives
    // Service::find, and Model::pkg keeps both of its segments.
    assertEquals("Person", map.getProperty(EObjectUtil.getID(person)));
    assertEquals("Service::find", map.getProperty(EObjectUtil.getID(find)));
    assertEquals("Model::pkg", map.getProperty(EObjectUtil.getID(pkg)));

    // A modification time of 0 marks the file, so any rewrite after the No answer would show in
    // lastModified.
    output.setLastModified(0);
    dialog = exportWizard(new StructuredSelection(project));
    widget(dialog.getShell(), Combo.class, c -> true).setText(output.getPath());
    onShell("Question", question -> press(question, "No"));
    press(dialog.getShell(), "Finish");
    flush();
    checkDrivers();
    // Answering No leaves the wizard open and the file as it was.
    assertFalse(dialog.getShell().isDisposed());
    assertEquals(0, output.lastModified());

    // A model that fails to open is reported, and the models after it are still exported.
    project.getFile("a.emx").create(new ByteArrayInputStream("no model".getBytes()), true, null);
    // The old output is deleted, so the overwrite question does not come up this time.
    output.delete();
    dialog = exportWizard(new StructuredSelection(project));
    widget(dialog.getShell(), Combo.class, c -> true).setText(output.getPath());
    onShell("Export Problems", problems -> press(problems, "OK"));
    press(dialog.getShell(), "Finish");
    checkDrivers();
    // The broken file is removed again to keep it out of later exports.
    project.getFile("a.emx").delete(true, null);
    map.clear();
    try (FileInputStream in = new FileInputStream(output)) {
      map.load(in);
    }
    assertEquals("Person", map.getProperty(EObjectUtil.getID(person)));
  }

  /** The page is complete with exactly one project checked and a destination. */
  @Test
  public void exportPageNeedsOneProjectAndDestination() throws Exception {
    WizardDialog dialog = exportWizard(StructuredSelection.EMPTY);
    QualifiedNameMapExportPage page = (QualifiedNameMapExportPage) dialog.getCurrentPage();
    assertFalse(page.isPageComplete());
    // With an empty selection the page reports that no resources are selected, and a destination
    // alone does not complete it.
    assertEquals("There are no resources currently selected for export.", page.getErrorMessage());
    widget(dialog.getShell(), Combo.class, c -> true).setText("/tmp/out.map");
    assertFalse(page.determinePageCompletion());
    dialog.close();

    dialog = exportWizard(new StructuredSelection(project));
    page = (QualifiedNameMapExportPage) dialog.getCurrentPage();
    // With the project selected, only an empty destination keeps the page incomplete.
    widget(dialog.getShell(), Combo.class, c -> true).setText("");
    assertFalse(page.determinePageCompletion());
    widget(dialog.getShell(), Combo.class, c -> true).setText("/tmp/out.map");
    assertTrue(page.determinePageCompletion());
  }

  /** The first two segments are stripped; shorter names stay as they are. */
  @Test
  public void stripQualifiedNameDropsTwoSegments() {
    // Null arguments suffice because only the string method is called.
    QualifiedNameExportOperation operation = new QualifiedNameExportOperation(null, null);
    // A name of three segments or more loses its first two; a name of two segments stays whole.
    assertEquals("C::D", operation.stripQualifiedName("A::B::C::D"));
    assertEquals("C", operation.stripQualifiedName("A::B::C"));
    assertEquals("A::B", operation.stripQualifiedName("A::B"));
  }

  private static WizardDialog exportWizard(StructuredSelection selection) throws Exception {
    // The wizard is found by its ID in the export registry, given the selection in init, and
    // opened on the workbench window's shell.
    IWorkbenchWizard wizard = PlatformUI.getWorkbench().getExportWizardRegistry()
      .findWizard("norvora.ide.modeling.rsm.preference.QualifiedNameMapExportWizard").createWizard();
    wizard.init(PlatformUI.getWorkbench(), selection);
    WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
    dialog.setBlockOnOpen(false);
    dialog.open();
    return dialog;
  }
}
