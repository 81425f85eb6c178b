package norvora.ide.modeling.rsm.popup.actions.wizards;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Type;

/**
 * This class extends the name and type page.
 * 
 * The purpose of extending is to add a maximum size field for when the
 * entered type is SVR_STRING or SVR_BLOB.
 * 
 */
public class DomainDefinitionPage extends NameAndTypePage {

  protected DomainDefinitionPage(EObject container, String pageName,
      String title, ImageDescriptor image, String description,
      List<Object> filterElements, IElementType elementType) {
    super(container, pageName, title, image, description, filterElements,
        elementType);
  }

  // Overriden to add check for the max size field entry when enteredType is
  // SVR_STRING or
  // SVR_BLOB
  @Override
  void setPageComplete() {
    // The name must be non-empty and a type must be chosen before any size check applies.
    if (getEnteredName() != null && !"".equals(getEnteredName())
        && getEnteredType() != null) {
      // If type is SVR_STRING or SVR_BLOB, demand a type size
      if (isEnteredTypePrimitiveStringOrBlob()) {
        // A missing size field counts as incomplete, the same as an empty one.
        setPageComplete(getTypeSizeField() != null
            && !"".equals(getTypeSizeField().getText()));
      } else {
        setPageComplete(true);
      }
    } else {
      setPageComplete(false);
    }
  }

  // Overriden to add the maximum size field, which only accepts digits
  @Override
  void addTypeSizeField(Composite container, GridData gridData) {
    Label typeSizeLabel = new Label(container, SWT.NONE);
    typeSizeLabel.setText("Max Size:");

    setTypeSizeField(new Text(container, SWT.SINGLE | SWT.BORDER));
    // Stays disabled until updateType sees SVR_STRING or SVR_BLOB.
    getTypeSizeField().setEnabled(false);
    getTypeSizeField().setLayoutData(gridData);
    // Cancels any insertion with a non-digit, typed or pasted, so signs and decimals never get in.
    // Deletions insert empty text and pass.
    getTypeSizeField().addListener(SWT.Verify, new Listener() {
      public void handleEvent(Event e) {
        String string = e.text;
        char[] chars = new char[string.length()];
        string.getChars(0, chars.length, chars, 0);
        for (int i = 0; i < chars.length; i++) {
          if (!('0' <= chars[i] && chars[i] <= '9')) {
            e.doit = false;
            return;
          }
        }
      }
    });

    // Rechecks completeness on every edit, so clearing the size makes the page incomplete again.
    getTypeSizeField().addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        setPageComplete();
      }
    });
  }

  // Overriden to enable the max size field when enteredType is SVR_STRING or
  // SVR_BLOB
  @Override
  void updateType(Type type) {
    super.updateType(type);
    if (isEnteredTypePrimitiveStringOrBlob()) {
      getTypeSizeField().setEnabled(true);
    } else {
      getTypeSizeField().setEnabled(false);
      // Clearing keeps an old size from being saved for a type that takes none, because the wizard
      // writes any non-empty value.
      getTypeSizeField().setText("");
    }
  }

  /**
   * Matches only primitive types by name, so a class named SVR_STRING does not count.
   */
  private boolean isEnteredTypePrimitiveStringOrBlob() {
    return getEnteredType() instanceof PrimitiveType
        && ("SVR_STRING".equals(getEnteredType().getName())
            || "SVR_BLOB".equals(getEnteredType().getName()));
  }

}
