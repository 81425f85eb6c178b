package norvora.ide.modeling.rsm.popup.actions;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * Handles when the user wants to add a 'readmulti' operation by right clicking
 * on a class in RSM and choosing "'readmulti' Operation".
 *
 */
public class CreateReadmultiOperation extends CreateOperation {

  @Override
  protected final IElementType getStereotypeElementType() {
    return NorvoraElementTypes.READMULTI_OPERATION;
  }

  @Override
  protected String getTypeName() {
    // Label for this operation kind; the quotes mark the stereotype name.
    return "'readmulti' Operation";
  }

  @Override
  protected String getIconReference() {
    // Uses the database operation icon, unlike 'qconnector' and 'wmdpactivity'.
    return "generated_database_operation.png";
  }
}
