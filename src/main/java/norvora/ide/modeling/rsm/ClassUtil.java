package norvora.ide.modeling.rsm;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Property;

/**
 * Helpers for the classes of the model.
 */
public final class ClassUtil {

  private ClassUtil() {
  }

  /**
   * The field names of an entity: the names of its attributes (inherited ones included) and the
   * role names by which its associations reach other classes. Encoded foreign key roles, such as
   * "child=a,b", are not fields and are left out.
   *
   * @param cls the entity
   * @return the field names, in model order
   */
  public static List<String> getAvailableFieldNames(Class cls) {
    List<String> names = new ArrayList<String>();
    for (Property attribute : cls.getAllAttributes()) {
      addFieldName(names, attribute.getName());
    }
    for (Association association : cls.getAssociations()) {
      for (Property end : association.getMemberEnds()) {
        if (end.getType() != cls) {
          addFieldName(names, end.getName());
        }
      }
    }
    return names;
  }

  private static void addFieldName(List<String> names, String name) {
    if (name != null && name.length() > 0 && !name.contains("=") && !names.contains(name)) { //$NON-NLS-1$
      names.add(name);
    }
  }
}
