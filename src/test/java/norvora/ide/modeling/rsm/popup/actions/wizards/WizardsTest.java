/*
 * Drives the model wizards opened by menu actions through their SWT widgets, then checks the UML
 * elements, stereotypes and Shadow_Type values they produce, both in the live model and in the
 * model returned by saved(). Each test gives onShell a shell title and a handler first and only
 * then calls runAction on a model element, so the handler is ready when the wizard appears. Nested
 * onShell calls likewise come before the press that opens an error, question or selection dialog.
 * The private helpers find widgets by class, style or tooltip, fire the events a user's click
 * would send, and read stereotype values.
 */
package norvora.ide.modeling.rsm.popup.actions.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import norvora.ide.modeling.rsm.WorkbenchTest;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Property;
import org.junit.Test;

/**
 * The wizards that the menu actions open, filled in as a user does.
 */
public class WizardsTest extends WorkbenchTest {

  /** A 'qconnector' operation with a parameter, a return type chosen in the dialog and its shadow type. */
  @Test
  public void operationWizardCreatesOperation() throws Exception {
    // The handler fills the page while the wizard is open; it is handed to onShell before
    // runAction because the action is what opens the dialog.
    onShell("Create 'qconnector' Operation", shell -> {
      OperationNameAndTypePage page = (OperationNameAndTypePage) page(shell);
      name(shell, "getAll");
      // Add appends a parameter row, index 0 here, and its type is set straight on the row's copy
      // rather than through a type dialog.
      tool(shell, "Add");
      page.getParameters().get(0).setType(address);
      selectType(shell, "Model::pkg::Person");
      // With Person as the return type, the shadow type field offers exactly five choices, and
      // Dtls is typed as one of them.
      assertEquals(5, page.getShadowTypeField().getItemCount());
      page.getShadowTypeField().setText("Dtls");
      press(shell, "Finish");
    });
    runAction("createQConnectorOperation", person);

    // Null parameter names and types make the lookup match on the operation name alone.
    Operation operation = person.getOwnedOperation("getAll", null, null);
    assertNotNull(operation.getAppliedStereotype("Norvora::qconnector__Operation"));
    assertEquals(person, operation.getType());
    assertEquals("Dtls", shadowType(operation));
    Parameter parameter = parameter(operation, "arg1");
    assertEquals(address, parameter.getType());
    assertEquals(ParameterDirectionKind.INOUT_LITERAL, parameter.getDirection());
    // Repeating the lookup on the model from saved() checks that the operation reached the stored
    // model and not only memory.
    assertNotNull(((Class) saved().getNestedPackage("pkg").getOwnedType("Person")).getOwnedOperation("getAll", null, null));
  }

  /** An untyped parameter shows the error and keeps the wizard open; Finish after the fix creates one operation. */
  @Test
  public void operationWizardRejectsUntypedParameter() throws Exception {
    onShell("Create 'wmdpactivity' Operation", shell -> {
      name(shell, "bad");
      tool(shell, "Add");
      // The error dialog comes on Finish, because the added parameter has no type, so its handler
      // must be in place before that press.
      onShell("Operation Parameters", error -> press(error, "OK"));
      press(shell, "Finish");
      // Pending events run before the checks that the rejected Finish left the wizard open and
      // made no operation.
      flush();
      assertFalse(shell.isDisposed());
      assertNull(person.getOwnedOperation("bad", null, null));
      ((OperationNameAndTypePage) page(shell)).getParameters().get(0).setType(address);
      press(shell, "Finish");
    });
    runAction("createWMDPactivityOperation", person);
    // Exactly one 'bad' operation in the saved class shows that the rejected Finish added nothing
    // before the accepted one.
    assertEquals(1, saved().getNestedPackage("pkg").getOwnedMember("Person").eContents().stream()
      .filter(e -> e instanceof Operation && "bad".equals(((Operation) e).getName())).count());
  }

  /** 'readmulti' key attributes make a key struct; the same keys again reuse it on Yes. */
  @Test
  public void readmultiCreatesOrReusesKeyStruct() throws Exception {
    // The first key struct of Person is named PersonKeyStruct1 and holds only the checked id
    // attribute, typed SVR_STRING.
    readmulti("byId", null);
    Class struct = (Class) pkg.getOwnedType("PersonKeyStruct1");
    assertNotNull(struct.getAppliedStereotype("Norvora::struct__Class"));
    assertEquals(svrString, struct.getOwnedAttribute("id", null).getType());
    assertEquals(1, struct.getOwnedAttributes().size());
    assertEquals(struct, parameter(person.getOwnedOperation("byId", null, null), "key").getType());

    // The same keys again raise the duplicate question: Yes reuses PersonKeyStruct1, while No,
    // further down, makes PersonKeyStruct2.
    readmulti("again", "Yes");
    assertEquals(struct, parameter(person.getOwnedOperation("again", null, null), "key").getType());
    assertNull(pkg.getOwnedType("PersonKeyStruct2"));

    readmulti("other", "No");
    assertEquals(pkg.getOwnedType("PersonKeyStruct2"),
      parameter(person.getOwnedOperation("other", null, null), "key").getType());
  }

  /**
   * A null answer means no duplicate question is expected, so no handler is registered for one.
   */
  private void readmulti(String name, String answer) throws Exception {
    onShell("Create 'readmulti' Operation", shell -> {
      name(shell, name);
      // The key table is the Table built with the SWT.CHECK style.
      Table keys = widget(shell, Table.class, t -> (t.getStyle() & SWT.CHECK) != 0);
      for (TableItem item : keys.getItems()) {
        if ("id".equals(item.getText())) {
          // A click on the check box: the row is selected, then checked.
          item.setChecked(true);
          // setChecked fires no event, so the item is checked first and the two Selection events
          // are then sent by hand, NONE before CHECK.
          for (int detail : new int[] {SWT.NONE, SWT.CHECK}) {
            Event event = new Event();
            event.item = item;
            event.detail = detail;
            keys.notifyListeners(SWT.Selection, event);
          }
        }
      }
      if (answer != null) {
        onShell("Duplicate Struct Found", question -> press(question, answer));
      }
      press(shell, "Finish");
    });
    runAction("createReadmultiOperation", person);
  }

  /** A domain definition of SVR_STRING needs Max Size, which is stored as Maximum_Size. */
  @Test
  public void domainDefinitionWizardNeedsMaxSize() throws Exception {
    onShell("Create Domain Definition", shell -> {
      NameAndTypePage page = page(shell);
      name(shell, "Code");
      // The type is set on the page directly; for SVR_STRING the page stays incomplete until a
      // type size is given, and the text 40 is stored as the integer 40.
      page.updateType(svrString);
      assertFalse(page.isPageComplete());
      page.getTypeSizeField().setText("40");
      assertTrue(page.isPageComplete());
      press(shell, "Finish");
    });
    runAction("createDomainDefinition", pkg);

    Class domain = (Class) pkg.getOwnedType("Code");
    assertNotNull(domain.getAppliedStereotype("Norvora::domain_definition__Class"));
    assertEquals(svrString, domain.getOwnedAttribute("Code", null).getType());
    assertEquals(40, domain.getValue(domain.getAppliedStereotypes().get(0), "Maximum_Size"));
  }

  /** A parameter is INOUT and carries its shadow type. */
  @Test
  public void parameterWizardCreatesParameter() throws Exception {
    onShell("Create Parameter", shell -> {
      NameAndTypePage page = page(shell);
      name(shell, "p2");
      page.updateType(address);
      assertTrue(page.getShadowTypeField().isEnabled());
      page.getShadowTypeField().setText("KeyList");
      press(shell, "Finish");
    });
    runAction("createParameter", find);

    Parameter parameter = parameter(find, "p2");
    assertEquals(address, parameter.getType());
    assertEquals(ParameterDirectionKind.INOUT_LITERAL, parameter.getDirection());
    assertEquals("KeyList", shadowType(parameter));
  }

  /** An attribute is a 'default' Property of the chosen type. */
  @Test
  public void attributeWizardCreatesAttribute() throws Exception {
    onShell("Create Attribute", shell -> {
      name(shell, "email");
      selectType(shell, "Model::pkg::SVR_STRING");
      press(shell, "Finish");
    });
    runAction("createAttribute", person);

    Property attribute = person.getOwnedAttribute("email", null);
    assertNotNull(attribute.getAppliedStereotype("Norvora::default__Property"));
    assertEquals(svrString, attribute.getType());
  }

  /** Edits, deletions, reorders, the return type and its shadow type are written back. */
  @Test
  public void manageParametersWizardWritesBack() throws Exception {
    Parameter p1 = parameter(find, "p1");
    // The existing parameter p1 gets Shadow_Type Key before the wizard opens, so the table has a
    // stored value to show.
    change(find, () -> p1.setValue(p1.getAppliedStereotypes().get(0), "Shadow_Type", "Key"));
    onShell("Manage Operation Parameters", shell -> {
      ManageParametersPage page = (ManageParametersPage) page(shell);
      List<ParameterCopy> rows = page.getParameters();
      assertEquals(1, rows.size());
      // A click on the Shadow Type cell shows the stored value, and a click elsewhere keeps it.
      Table table = widget(shell, Table.class, t -> true);
      flush();
      Rectangle cell = table.getItem(0).getBounds(ManageParametersTableConstants.kShadowTypePos);
      Event click = new Event();
      // The click lands two pixels inside the Shadow Type cell of row 0, which brings up a CCombo
      // editor as a child of the table.
      click.x = cell.x + 2;
      click.y = cell.y + 2;
      click.button = 1;
      table.setSelection(0);
      table.notifyListeners(SWT.MouseDown, click);
      CCombo combo = widget(table, CCombo.class, c -> c.isVisible());
      assertEquals("Key", combo.getText());
      // FocusOut ends the edit without a change, so the row keeps the stored Key.
      combo.notifyListeners(SWT.FocusOut, new Event());
      assertEquals("Key", rows.get(0).getShadowType());
      rows.get(0).setName("q1");
      // Two Adds make three rows; deleting one after the confirmation leaves two, q1 and one added
      // row.
      tool(shell, "Add");
      tool(shell, "Add");
      onShell("Delete Parameter", confirm -> press(confirm, "OK"));
      tool(shell, "Delete");
      flush();
      assertEquals(2, rows.size());
      // The remaining added row at index 1 gets type Address and is then moved above q1 with Up.
      rows.get(1).setType(address);
      widget(shell, Table.class, t -> true).setSelection(1);
      tool(shell, "Up");
      page.updateType(address);
      // The shadow type choices are rebuilt for the Address return type before Key is typed into
      // the field.
      page.updateShadowTypeField(null, address);
      page.getShadowTypeField().setText("Key");
      press(shell, "Finish");
    });
    runAction("manageParameters", find);

    // The operation holds three parameters while the wizard listed two rows, so the rows land at
    // indexes 1 and 2 in their new order.
    List<Parameter> parameters = find.getOwnedParameters();
    assertEquals("arg1", parameters.get(1).getName());
    assertEquals(address, parameters.get(1).getType());
    assertEquals("q1", parameters.get(2).getName());
    assertEquals("Key", shadowType(parameters.get(2)));
    assertEquals(3, parameters.size());
    assertEquals(address, find.getType());
    assertEquals("Key", shadowType(find));

    // Reopening the wizard lists the rows in the stored order, arg1 before q1.
    onShell("Manage Operation Parameters", shell -> {
      assertEquals("[arg1, q1]", page(shell).getParameters().stream().map(ParameterCopy::getName)
        .collect(java.util.stream.Collectors.toList()).toString());
      press(shell, "Finish");
    });
    runAction("manageParameters", find);
  }

  private static NameAndTypePage page(Shell shell) {
    // The WizardDialog is kept as the shell's data; its current page is cast to NameAndTypePage,
    // and callers cast further when they need a subclass.
    return (NameAndTypePage) ((WizardDialog) shell.getData()).getCurrentPage();
  }

  private static void name(Shell shell, String name) {
    // The name goes into a Text without the READ_ONLY style, so read-only texts on the page are
    // passed over.
    widget(shell, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0).setText(name);
  }

  /**
   * Fires Selection on each tool item that has this tooltip; a tooltip that matches nothing does
   * nothing and raises no error.
   */
  private static void tool(Shell shell, String tip) {
    ToolBar bar = widget(shell, ToolBar.class, b -> true);
    for (ToolItem item : bar.getItems()) {
      if (tip.equals(item.getToolTipText())) {
        item.notifyListeners(SWT.Selection, new Event());
      }
    }
  }

  /** Chooses the element of that qualified name in the dialog that Select Type... opens. */
  private static void selectType(Shell shell, String qualifiedName) {
    // The handler is registered before Select Type... is pressed, because that press opens the
    // dialog.
    onShell("Select Element", dialog -> {
      Table list = widget(dialog, Table.class, t -> true);
      // The list can still be empty when the dialog opens, so events are pumped until it has
      // items.
      waitFor(() -> list.getItemCount() > 0);
      for (int i = 0; i < list.getItemCount(); i++) {
        if (qualifiedName.equals(list.getItem(i).getText())) {
          list.setSelection(i);
        }
      }
      // If no item matched, the selection is left as it was; setSelection fires no event, so
      // Selection is sent by hand for the dialog to see the choice.
      list.notifyListeners(SWT.Selection, new Event());
      press(dialog, "OK");
    });
    press(shell, "Select Type...");
  }

  private static void waitFor(BooleanSupplier condition) {
    // Waits at most 10000 ms and then returns without failing; the caller's later checks show
    // whether the condition was met.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      // This must run on the UI thread, where Display.getCurrent is not null; when no event is
      // waiting, sleep blocks until one arrives.
      if (!Display.getCurrent().readAndDispatch()) {
        Display.getCurrent().sleep();
      }
    }
  }

  static String shadowType(Element element) {
    // Shadow_Type holds an enumeration literal, and its name is read from the first applied
    // stereotype.
    return ((EnumerationLiteral) element.getValue(element.getAppliedStereotypes().get(0), "Shadow_Type")).getName();
  }

}
