package norvora.ide.modeling.rsm.popup.actions;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * Handles when the user wants to add a 'struct' class by right clicking on a
 * package in the RSM and choosing "'struct' Class".
 * 
 */
public class CreateStruct extends BaseStereotypeCreation {

  /**
   * Final, so no subclass can change which stereotype this action creates.
   */
  @Override
  protected final IElementType getStereotypeElementType() {
    return NorvoraElementTypes.STRUCT_CLASS;
  }

}
