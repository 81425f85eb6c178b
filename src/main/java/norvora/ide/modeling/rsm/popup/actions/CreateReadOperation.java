package norvora.ide.modeling.rsm.popup.actions;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * Handles when the user wants to add a 'read' operation by right clicking on a
 * class in the RSM and choosing "'read' Operation".
 * 
 */
public class CreateReadOperation extends BaseStereotypeCreation {

  /**
   * Final, so no subclass can switch this action to another operation stereotype.
   */
  @Override
  protected final IElementType getStereotypeElementType() {
    return NorvoraElementTypes.READ_OPERATION;
  }

}
