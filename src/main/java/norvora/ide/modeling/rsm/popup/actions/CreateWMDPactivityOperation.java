package norvora.ide.modeling.rsm.popup.actions;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * Handles when the user wants to add a 'wmdpactivity' operation by right
 * clicking on a class in RSM and choosing "'wmdpactivity' Operation".
 *
 */
public class CreateWMDPactivityOperation extends CreateOperation {

  @Override
  protected IElementType getStereotypeElementType() {
    return NorvoraElementTypes.WMDPACTIVITY_OPERATION;
  }

  /**
   * Label for this operation kind; the quotes mark the stereotype name.
   */
  @Override
  protected String getTypeName() {
    return "'wmdpactivity' Operation";
  }

  @Override
  protected String getIconReference() {
    // Shares this icon with 'qconnector' rather than the database operation icon.
    return "other_generated_operations.png";
  }

}
