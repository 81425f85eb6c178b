package norvora.ide.modeling.rsm.popup.actions.wizards;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.uml2.uml.Type;

/**
 * Cell modifier for parameters. Keeps the viewer and the underlying modifier in
 * sync.
 */
class ParametersCellModifier implements ICellModifier {

  /**
   * {@inheritDoc}
   */
  public boolean canModify(Object element, String property) {

    return true;
  }

  /**
   * {@inheritDoc}
   */
  public Object getValue(Object element, String property) {

    ParameterCopy parameter = (ParameterCopy) element;

    if (ManageParametersTableConstants.kName.equals(property)) {
      return parameter.getName();
    } else if (ManageParametersTableConstants.kType.equals(property)) {
      return parameter.getType();
    } else if (ManageParametersTableConstants.kShadowType.equals(property)) {
      return ShadowTypeEnum.get(parameter.getShadowType());
    }

    // Unknown properties give null.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public void modify(Object element, String property, Object value) {

    // JFace passes the table item to modify, unlike getValue, which gets the element itself. The
    // item's data must be a ParameterCopy.
    ParameterCopy parameter = (ParameterCopy) ((TableItem) element).getData();

    if (ManageParametersTableConstants.kName.equals(property)) {
      parameter.setName((String) value);
    } else if (ManageParametersTableConstants.kType.equals(property)) {
      setType(parameter, value);
    } else if (ManageParametersTableConstants.kShadowType.equals(property)) {
      // Stores the enum's string form, which is its literal, e.g. "KeyList".
      parameter.setShadowType(value.toString());
    }

    // Called for every property, including unknown ones that changed nothing.
    updateViewer(parameter, property);
  }

  /**
   * Hook for viewers that need to update after the entry for this cell modifier
   * has been changed.
   *
   * @param parameter
   *          the parameter item of the viewer entry
   * @param property
   *          The property name of the cell that has changed
   */
  public void updateViewer(ParameterCopy parameter, String property) {

    // By default don't update anything;
    // This should be overridden by any viewers that contain cached
    // properties.

  }

  /**
   * Sets the type on a parameter object.
   *
   * @param parameter
   *          The parameter to set
   * @param type
   *          The type to set
   */
  private void setType(ParameterCopy parameter, Object type) {

    // The value must be a UML Type, or the cast throws.
    parameter.setType((Type) type);
  }
}
