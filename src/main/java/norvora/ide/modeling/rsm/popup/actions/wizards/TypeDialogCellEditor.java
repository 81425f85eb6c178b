package norvora.ide.modeling.rsm.popup.actions.wizards;

import com.ibm.xtools.uml.ui.internal.dialogs.selectelement.SelectElementDialog;
import com.ibm.xtools.uml.ui.internal.dialogs.selectelement.UMLSelectElementFilter;

import java.util.List;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
 * Represents a type dialog cell. The type dialog is limited to the types of
 * <code>filterElements</code>.
 */
public class TypeDialogCellEditor extends DialogCellEditor {

  /** The filter elements. */
  private final List<Object> filterElements;

  /**
   * @param table
   *          the table
   * @param filterElements
   *          the filter elements
   */
  public TypeDialogCellEditor(Table table, List<Object> filterElements) {

    // Type cell editor for the parameter table. The dialog offers only the filter elements, and
    // the cell shows the chosen class's qualified name.
    super(table, SWT.SINGLE);
    this.filterElements = filterElements;
  }

  /**
   * {@inheritDoc}
   */
  protected Object openDialogBox(Control cellEditorWindow) {

    // Create filter
    UMLSelectElementFilter filter = new UMLSelectElementFilter(filterElements);

    // Create type dialog
    SelectElementDialog dialog = new SelectElementDialog(null, filter);

    // Open the dialog
    if (Window.OK != dialog.open()) {
      // Returning null on cancel leaves the cell value unchanged.
      return null;
    }

    // Only the first selected element is used.
    return dialog.getSelectedElements().get(0);
  }

  /**
   * {@inheritDoc}
   */
  protected void updateContents(Object value) {

    // Nothing to update when no default label was created.
    if (getDefaultLabel() == null) {
      return;
    }

    if (value != null) {
      // The value must be a UML Class. A null value leaves the previous label text in place.
      org.eclipse.uml2.uml.Class clazz = (org.eclipse.uml2.uml.Class) value;
      getDefaultLabel().setText(clazz.getQualifiedName());
    }
  }
}
