/*
 * Combo-box cell editor that turns ShadowTypeEnum literals into combo indices and back. Its items
 * follow kValues order, so index i always stands for kValues.get(i).
 */
package norvora.ide.modeling.rsm.popup.actions.wizards;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.widgets.Composite;

public class ShadowTypeCellEditor extends ComboBoxCellEditor {

  /**
   * Built once and shared by all instances, since the enum's values never change.
   */
  private static String[] stShadowTypes;

  /**
   * Constructor for ShadowTypeCellEditor.
   *
   * @param parent
   *          the parent
   */
  public ShadowTypeCellEditor(Composite parent) {

    super(parent, getValues());
  }

  private static String[] getValues() {

    if (stShadowTypes == null) {

      ArrayList<String> values = new ArrayList<String>(
        ShadowTypeEnum.kValues.size());
      for (ShadowTypeEnum kind : ShadowTypeEnum.kValues) {

        values.add(kind.getName());
      }

      stShadowTypes = values.toArray(new String[values.size()]);
    }

    return stShadowTypes;
  }

  @Override
  protected void doSetValue(Object value) {

    // Values not in the list, such as null or a plain string, give -1 and fall back to index 0,
    // "unspecified".
    Integer index = ShadowTypeEnum.kValues.indexOf(value);
    if (index == -1) {
      index = 0;
    }
    super.doSetValue(index);
  }

  @Override
  protected Object doGetValue() {

    // An index of -1 means nothing is selected, so "unspecified" is returned; otherwise index 4,
    // for example, gives KEYLIST_LITERAL.
    int location = (Integer) super.doGetValue();
    if (location == -1) {
      return ShadowTypeEnum.kValues.get(0);
    }
    return ShadowTypeEnum.kValues.get(location);
  }
}
