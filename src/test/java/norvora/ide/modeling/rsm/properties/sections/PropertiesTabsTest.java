/*
 * Checks the Norvora tabs of the Properties view for elements selected in Project Explorer. The
 * field level security section lists the result type's fields and writes their SIDs into the
 * Secure_Fields stereotype value as comma-separated field=sid pairs. The foreign key section reads
 * and writes the name lists held in an association's two end names, prefixed child= and parent=.
 * The section helper shows the view, selects the element, switches the tab and returns the section
 * of the wanted class, and column reads a table's texts for comparison.
 */
package norvora.ide.modeling.rsm.properties.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.xtools.uml.navigator.factory.UMLNavigatorWrapperFactory;

import norvora.ide.modeling.rsm.WorkbenchTest;
import norvora.ide.modeling.rsm.properties.filters.FieldLevelSecurityFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.junit.Test;

/**
 * The Properties tabs of Project Explorer's selection, and the rules they rest on.
 */
public class PropertiesTabsTest extends WorkbenchTest {

  /** Result fields, aggregated classes followed, with SID names stored in Secure_Fields. */
  @Test
  public void fieldLevelSecurityTabStoresSidNames() {
    FieldLevelSecuritySection section = section(find, "fieldLevelSecurity", FieldLevelSecuritySection.class);
    // The fields of the aggregated Address under result.home come first, then result.id,
    // result.name and result.home itself.
    assertEquals("[result.home.street, result.home.city, result.id, result.name, result.home]",
      column(section.getTableViewer(), 0).toString());

    TableViewer viewer = section.getTableViewer();
    // Row 2 is result.id and column 1 holds its SID; DefaultSelection commits the typed value.
    viewer.editElement(viewer.getElementAt(2), 1);
    Text editor = widget(viewer.getTable(), Text.class, t -> true);
    editor.setText("S1");
    editor.notifyListeners(SWT.DefaultSelection, new Event());
    assertEquals("result.id=S1", secureFields(find));
    assertEquals("result.id=S1", secureFields(saved().getNestedPackage("pkg").getOwnedType("Service")
      .getOwnedElements().stream().filter(e -> e instanceof Operation).map(e -> (Operation) e).findFirst().get()));

    // A result that is no class has no fields.
    change(find, () -> find.setType(svrString));
    // The section shows the model change only after refresh.
    section.refresh();
    assertEquals(0, viewer.getTable().getItemCount());
  }

  /** Secure_Fields is read as field=sid pairs, and an emptied SID drops its entry on write. */
  @Test
  public void secureFieldsAreParsedAndRewritten() {
    // The stored pairs are in a different order from the rows; they are matched by field name, so
    // S1 lands on row 2 (id) and S2 on row 3 (name).
    change(find, () -> find.setValue(find.getAppliedStereotypes().get(0), "Secure_Fields",
      "result.name=S2,result.id=S1"));
    FieldLevelSecuritySection section = section(find, "fieldLevelSecurity", FieldLevelSecuritySection.class);
    assertEquals("[, , S1, S2, ]", column(section.getTableViewer(), 1).toString());
    section.getTableViewer().editElement(section.getTableViewer().getElementAt(3), 1);
    Text editor = widget(section.getTableViewer().getTable(), Text.class, t -> true);
    // Emptying the SID of result.name removes its pair rather than writing an empty value.
    editor.setText("");
    editor.notifyListeners(SWT.DefaultSelection, new Event());
    assertEquals("result.id=S1", secureFields(find));
  }

  /** The tab shows only for the four operation kinds of a facade class. */
  @Test
  public void fieldLevelSecurityFilterAcceptsFacadeOperations() {
    FieldLevelSecurityFilter filter = new FieldLevelSecurityFilter();
    // The filter accepts the Project Explorer wrapper of a facade operation, but rejects an
    // operation with no stereotype, the same operation once its stereotype is gone, and the raw
    // EObject.
    assertTrue(filter.select(item(find)));
    Operation plain = person.createOwnedOperation("plain", null, null);
    assertFalse(filter.select(item(plain)));
    change(find, () -> find.unapplyStereotype(find.getAppliedStereotypes().get(0)));
    assertFalse(filter.select(item(find)));
    assertFalse(filter.select(find));
  }

  /** Name and key pairs are written into the two role names; rows move up and down. */
  @Test
  public void foreignKeyTabWritesRoleNames() {
    ForeignkeyAssociationPropertySection section =
      section(foreignKey, "foreignKey", ForeignkeyAssociationPropertySection.class);
    // Besides the stored id, the table ends with an empty row for a new pair.
    assertEquals("[id, ]", column(section.getTableViewer(), 0).toString());

    section.getNameText().setText("fk2");
    // The name reaches the association on FocusOut.
    section.getNameText().notifyListeners(SWT.FocusOut, new Event());
    assertEquals("fk2", foreignKey.getName());

    Table table = section.getTableViewer().getTable();
    ICellModifier modifier = section.getTableViewer().getCellModifier();
    String[] titles = ForeignkeyAssociationPropertySection.getColumnTitles();
    // The cell modifier takes the index of the chosen entry in the combo's items, not its text;
    // row 1 is the empty row, so a new pair is appended to both lists.
    modifier.modify(table.getItem(1), titles[0], indexOf(section.getComboChild().getItems(), "name"));
    modifier.modify(table.getItem(1), titles[1], indexOf(section.getComboParent().getItems(), "city"));
    assertEquals("child=id,name", role(true));
    assertEquals("parent=street,city", role(false));

    table.setSelection(0);
    // Moving a row swaps its entries in both role names together: id,name becomes name,id and
    // street,city becomes city,street.
    section.moveDown();
    assertEquals("child=name,id", role(true));
    assertEquals("parent=city,street", role(false));
    table.setSelection(1);
    section.moveUp();
    assertEquals("child=id,name", role(true));

    // Both ends of a self association are the same entity.
    Association[] self = new Association[1];
    change(person, () -> self[0] = person.createAssociation(false, AggregationKind.NONE_LITERAL, "parent=id",
      1, 1, person, false, AggregationKind.NONE_LITERAL, "child=name", 1, 1));
    section = section(self[0], "foreignKey", ForeignkeyAssociationPropertySection.class);
    // getColumnTitles is static and follows the section last shown; here both titles name Person
    // and are told apart by role.
    assertEquals("[Person (child), Person (parent)]",
      java.util.Arrays.toString(ForeignkeyAssociationPropertySection.getColumnTitles()));
    assertEquals("[name, ]", column(section.getTableViewer(), 0).toString());
  }

  /** Role names decode with short lists, empty middle entries, trailing commas, one end or none tagged. */
  @Test
  public void foreignKeyRoleNamesDecode() {
    ForeignkeyAssociationPropertySection section =
      section(foreignKey, "foreignKey", ForeignkeyAssociationPropertySection.class);
    // Trailing commas are dropped while the empty middle entry stays, the shorter parent list is
    // padded with blanks, and the last row is again the empty one for a new pair.
    roles("parent=x", "child=a,,b,,");
    section.readUIFromModel();
    assertEquals("[a, , b, ]", column(section.getTableViewer(), 0).toString());
    assertEquals("[x, , , ]", column(section.getTableViewer(), 1).toString());

    // Only one end is tagged here, and the untagged 'a, b' is still read as the child list with
    // the space trimmed.
    roles("parent=x,y", "a, b");
    section.readUIFromModel();
    assertEquals("[a, b, ]", column(section.getTableViewer(), 0).toString());
    assertEquals("[x, y, ]", column(section.getTableViewer(), 1).toString());

    // Empty lists give no rows at all, not even the empty entry row.
    roles("parent=", "child=");
    section.readUIFromModel();
    assertEquals("[]", column(section.getTableViewer(), 0).toString());

    // With neither end tagged, the titles still name both entities.
    roles("owner", "home");
    section.readUIFromModel();
    assertEquals("[Person (child), Address (parent)]",
      java.util.Arrays.toString(ForeignkeyAssociationPropertySection.getColumnTitles()));
  }

  private void roles(String parent, String child) {
    change(foreignKey, () -> {
      // Both end names are set inside one change call, end 0 first and then end 1.
      foreignKey.getMemberEnds().get(0).setName(parent);
      foreignKey.getMemberEnds().get(1).setName(child);
    });
  }

  /**
   * Returns the end name with the wanted prefix, or null when neither end has it.
   */
  private String role(boolean child) {
    for (Property end : foreignKey.getMemberEnds()) {
      if (end.getName().startsWith(child ? "child=" : "parent=")) {
        return end.getName();
      }
    }
    return null;
  }

  private static int indexOf(String[] items, String item) {
    // Gives -1 when the item is missing.
    return java.util.Arrays.asList(items).indexOf(item);
  }

  private static Object item(EObject element) {
    // The filter works on Project Explorer's viewer elements, so the model element is wrapped
    // first.
    return UMLNavigatorWrapperFactory.getInstance().getViewerElement(element);
  }

  private static String secureFields(Operation operation) {
    return (String) operation.getValue(operation.getAppliedStereotypes().get(0), "Secure_Fields");
  }

  private static List<String> column(TableViewer viewer, int column) {
    List<String> texts = new ArrayList<String>();
    for (int i = 0; i < viewer.getTable().getItemCount(); i++) {
      texts.add(viewer.getTable().getItem(i).getText(column));
    }
    return texts;
  }

  /** Selects the element in Project Explorer and gives back the section of that tab in the Properties view. */
  private static <T> T section(EObject element, String tab, Class<T> kind) {
    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    try {
      // An opening error becomes an AssertionError, so callers need no throws clause.
      page.showView(IPageLayout.ID_PROP_SHEET);
    } catch (org.eclipse.ui.PartInitException e) {
      throw new AssertionError(e);
    }
    // Project Explorer is activated before the selection, so the Properties view follows its
    // selection.
    page.activate(explorer());
    select(element);
    PropertySheet sheet = (PropertySheet) page.findView(IPageLayout.ID_PROP_SHEET);
    TabbedPropertySheetPage tabs = (TabbedPropertySheetPage) sheet.getCurrentPage();
    // Tab IDs share the norvora.ide.modeling.rsm.tab. prefix.
    tabs.setSelectedTab("norvora.ide.modeling.rsm.tab." + tab);
    // Pending events are processed before the current tab is read.
    flush();
    assertNotNull(tab, tabs.getCurrentTab());
    // The first section of the wanted class is returned; if there is none, the test fails.
    for (ISection section : tabs.getCurrentTab().getSections()) {
      if (kind.isInstance(section)) {
        return kind.cast(section);
      }
    }
    throw new AssertionError("No section " + kind.getName());
  }
}
