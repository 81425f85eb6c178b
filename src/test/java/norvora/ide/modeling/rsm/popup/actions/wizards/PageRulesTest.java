/*
 * Checks the wizard and page rules directly, building pages on plain shells and setting their
 * fields without opening dialogs.
 */
package norvora.ide.modeling.rsm.popup.actions.wizards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;
import norvora.ide.modeling.rsm.WorkbenchTest;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.junit.Test;

/**
 * The rules of the wizards: parameter validation, page completion and shadow type choices.
 */
public class PageRulesTest extends WorkbenchTest {

  @Test
  public void parametersNeedNameTypeAndUniqueName() {
    // Built with nulls because only the parameter check runs, which uses none of the wizard's
    // state.
    NameAndTypeWizard wizard = new NameAndTypeWizard(null, null, null, null);
    assertTrue(wizard.parametersNameAndTypeIsSet(Collections.<ParameterCopy>emptyList()));
    // "a" and "A" both pass, so the duplicate check is case sensitive.
    assertTrue(wizard.parametersNameAndTypeIsSet(Arrays.asList(copy("a", true), copy("A", true))));
    assertFalse(wizard.parametersNameAndTypeIsSet(Arrays.asList(copy(" ", true))));
    // " a " clashes with "a", so names are trimmed before comparison, and a blank name fails on
    // its own.
    assertFalse(wizard.parametersNameAndTypeIsSet(Arrays.asList(copy("a", true), copy(" a ", true))));
    assertFalse(wizard.parametersNameAndTypeIsSet(Arrays.asList(copy("a", false))));
  }

  @Test
  public void pagesCompleteWithNameAndRequiredType() {
    // A plain page needs a type as well as a name.
    NameAndTypePage page = new NameAndTypePage(pkg, "p", "t", null, "d", null);
    page.createControl(new Shell());
    page.updateName("x");
    assertFalse(page.isPageComplete());
    page.updateType(person);
    assertTrue(page.isPageComplete());

    // A 'qconnector' operation page completes on a name alone, but a whitespace-only name does not
    // count.
    OperationNameAndTypePage operationPage = new OperationNameAndTypePage(person, "p", "t", null, "d", null,
      NorvoraElementTypes.QCONNECTOR_OPERATION);
    operationPage.createControl(new Shell());
    operationPage.updateName("  ");
    assertFalse(operationPage.isPageComplete());
    operationPage.updateName("op");
    assertTrue(operationPage.isPageComplete());

    // With SVR_BLOB chosen the size must be set and numeric: empty and "1x" leave the page
    // incomplete, "12" completes it.
    DomainDefinitionPage domainPage = new DomainDefinitionPage(pkg, "p", "t", null, "d", null,
      NorvoraElementTypes.DOMAIN_DEFINITION_CLASS);
    domainPage.createControl(new Shell());
    domainPage.updateName("d");
    domainPage.updateType(svrBlob);
    assertFalse(domainPage.isPageComplete());
    domainPage.getTypeSizeField().setText("1x");
    assertFalse(domainPage.isPageComplete());
    domainPage.getTypeSizeField().setText("12");
    assertTrue(domainPage.isPageComplete());
    // Switching to the domain definition Text completes the page and disables the size field.
    domainPage.updateType(text);
    assertTrue(domainPage.isPageComplete());
    assertFalse(domainPage.getTypeSizeField().isEnabled());
  }

  @Test
  public void shadowTypesFollowTheReturnType() {
    // The shadow choices depend on the return type: five for the entity Person, two for the facade
    // Service, and just "unspecified" for Text, which also disables the field.
    OperationNameAndTypePage page = new OperationNameAndTypePage(person, "p", "t", null, "d", null,
      NorvoraElementTypes.WMDPACTIVITY_OPERATION);
    page.createControl(new Shell());
    page.updateShadowTypeField(person);
    assertArrayEquals(new String[] { "unspecified", "Key", "Dtls", "KeyList", "DtlsList" },
      page.getShadowTypeField().getItems());
    page.updateShadowTypeField(service);
    assertArrayEquals(new String[] { "unspecified", "List" }, page.getShadowTypeField().getItems());
    page.updateShadowTypeField(text);
    assertArrayEquals(new String[] { "unspecified" }, page.getShadowTypeField().getItems());
    assertFalse(page.getShadowTypeField().isEnabled());
  }

  /**
   * A parameter typed by Person when typed, else untyped, with the other fields fixed.
   */
  private ParameterCopy copy(String name, boolean typed) {
    return new ParameterCopy(name, typed ? person : null, ParameterDirectionKind.IN_LITERAL, "unspecified", "",
      null, null, null, null);
  }
}
