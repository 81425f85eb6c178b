package norvora.ide.modeling.rsm.popup.actions;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * Handles when the user wants to add a 'qconnector' operation by right clicking
 * on a class in RSM and choosing "'qconnector' Operation".
 * 
 */
public class CreateQConnectorOperation extends CreateOperation {

  /**
   * Ties this menu action to the 'qconnector' operation element type.
   */
  @Override
  protected IElementType getStereotypeElementType() {
    return NorvoraElementTypes.QCONNECTOR_OPERATION;
  }

  @Override
  protected String getTypeName() {
    return "'qconnector' Operation";
  }

  @Override
  protected String getIconReference() {
    // Shares this icon with 'wmdpactivity' rather than the database operation icon.
    return "other_generated_operations.png";
  }

}
