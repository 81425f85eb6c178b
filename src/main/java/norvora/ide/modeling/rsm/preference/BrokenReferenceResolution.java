package norvora.ide.modeling.rsm.preference;

import norvora.ide.modeling.rsm.Activator;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for settings for a broken reference resolver.
 */
public class BrokenReferenceResolution extends FieldEditorPreferencePage
    implements IWorkbenchPreferencePage {

  //
  // CONSTANTS
  //
  /** The preference ID for the location of the broken reference map file. */
  public static final String kBrokenReferenceMapLocation =
      "norvora.ide.modeling.rsm.preference.BrokenReferenceMapLocation"; //$NON-NLS-1$

  //
  // GLOBAL VARIABLES
  //

  /** The editor for the file path. */
  private FileFieldEditor location;

  //
  // CONSTRUCTORS
  //

    /**
     * Constructor
     */
    public BrokenReferenceResolution() {
      // GRID lays each field editor out in columns, so the label, path text and Browse button
      // share one row.
      super(GRID);

      // Field editors on this page load and save through the plug-in's own preference store, under
      // kBrokenReferenceMapLocation.
      setPreferenceStore(Activator.getDefault().getPreferenceStore());
      setDescription("Enter the location of the extracted model map."); //$NON-NLS-1$
    }

      /**
       * Creates the field editors for the page
       */
      @Override
      protected void createFieldEditors() {
        // true makes the editor accept only absolute paths, and the path is checked after every
        // key stroke.
        location = new FileFieldEditor(kBrokenReferenceMapLocation, "File:", //$NON-NLS-1$
            true, FileFieldEditor.VALIDATE_ON_KEY_STROKE, getFieldEditorParent());
        IPreferencesService service = Platform.getPreferencesService();
        // The null default means no stored value, and the field is then left as the editor set it.
        String currentLocation =
            service.getString("norvora.ide.modeling.rsm", //$NON-NLS-1$
                kBrokenReferenceMapLocation, null, null);

        if (currentLocation != null) {
          location.setStringValue(currentLocation);
        }
        addField(location);
      }

      /* (non-Javadoc)
       * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
       */
      @Override
      public void init(IWorkbench workbench) {

      }

}
