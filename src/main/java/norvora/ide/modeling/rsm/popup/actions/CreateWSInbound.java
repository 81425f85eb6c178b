package norvora.ide.modeling.rsm.popup.actions;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * Handles when the user wants to add a 'wsinbound' class by right clicking on a
 * package in the RSM and choosing "'wsinbound' Class".
 * 
 */
public class CreateWSInbound extends BaseStereotypeCreation {

  /**
   * Final, so no subclass can change which stereotype this action creates.
   */
  @Override
  protected final IElementType getStereotypeElementType() {
    return NorvoraElementTypes.WSINBOUND_CLASS;
  }


}
