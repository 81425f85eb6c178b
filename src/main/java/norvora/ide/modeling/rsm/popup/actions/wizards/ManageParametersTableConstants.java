/*
 * Header labels, column indexes and viewer property names shared by the parameters table, its
 * label provider and its cell editors.
 */
package norvora.ide.modeling.rsm.popup.actions.wizards;

final class ManageParametersTableConstants {

  public static final String kName = "Name";

  public static final String kType = "Type";

  public static final String kShadowType = "Shadow Type";

  public static final int kNamePos = 0;

  public static final int kTypePos = 1;

  public static final int kShadowTypePos = 2;

  /**
   * Order matches the column indexes above.
   */
  public static final String[] kColumnProperties = new String[] {
    kName, kType, kShadowType
  };

  private ManageParametersTableConstants() {

  }

}
