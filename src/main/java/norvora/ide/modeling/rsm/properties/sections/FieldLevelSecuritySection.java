/*
 * Shows a two-column table pairing each field reachable from an operation's return class with the
 * SID assigned to it, and writes SID edits back to the operation's Secure_Fields stereotype value.
 * createControls builds the table; refresh rebuilds the rows inside a read transaction by walking
 * the return class and parsing the stored value. Editing a SID cell updates its row and then
 * serializes every row into one update command. rowList is shared by the table input, the cell
 * editor and the serializer, and refresh must follow createControls because it uses tableViewer
 * without a null check.
 */
package norvora.ide.modeling.rsm.properties.sections;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.emf.common.util.EList;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.ui.properties.sections.AbstractModelerPropertySection;
import org.eclipse.gmf.runtime.emf.core.edit.MRunnable;
import org.eclipse.gmf.runtime.emf.core.util.OperationUtil;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Type;

public class FieldLevelSecuritySection extends AbstractModelerPropertySection {

  /**
   * Index 0 titles the field column and index 1 the SID column, matching the order in which
   * createTable adds them.
   */
  private static final String[] kColumnTitles = new String[] { "Field Name",
      "SID Name" };

  private TableViewer tableViewer;

  /**
   * refresh swaps in a new list rather than clearing this one, and updateSIDName reads it to
   * rebuild the stored value.
   */
  private List<RowContainer> rowList = new ArrayList<RowContainer>();

  @Override
  public void createControls(Composite rootFrame,
    TabbedPropertySheetPage tabbedPropertySheetPage) {
    super.createControls(rootFrame, tabbedPropertySheetPage);
    createTable(rootFrame);
  }

  private void createTable(Composite tableFrame) {
    // Returns early when a live table already exists, so a repeated call does not put a second
    // viewer on the same frame.
    if (isValidTable())
      return;

    tableFrame.setLayout(new GridLayout());
    tableViewer = new TableViewer(tableFrame,
      SWT.SINGLE | SWT.RADIO | SWT.FULL_SELECTION | SWT.BORDER);
    tableViewer.setContentProvider(new ArrayContentProvider());
    tableViewer.getTable().setHeaderVisible(true);
    tableViewer.getTable().setLinesVisible(true);

    TableViewerColumn fieldName =
      new TableViewerColumn(tableViewer, SWT.NONE, 0);
    fieldName.getColumn().setText(kColumnTitles[0]);
    fieldName.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        return ((RowContainer) element).getFieldName();
      }
    });

    TableViewerColumn sidName = new TableViewerColumn(tableViewer, SWT.NONE, 1);
    sidName.getColumn().setText(kColumnTitles[1]);
    // Only the SID column gets editing support; field names are read-only.
    sidName.setEditingSupport(new SIDNameEditingSupport(sidName.getViewer()));
    sidName.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        return ((RowContainer) element).getSidName();
      }
    });

    // This layout replaces the GridLayout set above and gives each column weight 50, so each takes
    // half the table width.
    TableColumnLayout layout = new TableColumnLayout();
    tableFrame.setLayout(layout);
    tableFrame.setLayoutData(new GridData(GridData.FILL_BOTH));
    layout.setColumnData(fieldName.getColumn(), new ColumnWeightData(50));
    layout.setColumnData(sidName.getColumn(), new ColumnWeightData(50));
  }

  boolean isValidTable() {
    return tableViewer != null && tableViewer.getTable() != null
      && !tableViewer.getTable().isDisposed();
  }

  public void refresh() {
    // Shows an empty list first, so a selection that is not an operation leaves the table blank
    // instead of keeping the previous element's rows.
    rowList = new ArrayList<RowContainer>();
    tableViewer.setInput(getRowList());

    OperationUtil.runAsRead(new MRunnable() {
      public Object run() {
        if (isValidTable()) {
          Operation operation = getOperation();
          if (operation == null)
            return null;
          populateRowList(operation);
          // Setting the input again makes the viewer pick up the rows that were added to the list.
          getTableViewer().setInput(getRowList());
        }
        return null;
      }
    });
  }

  void populateRowList(Operation operation) {
    // Get the return result parameter
    Parameter returnParam = operation.getReturnResult();
    // Only a UML Class as return type has fields: its attributes and aggregated classes become the
    // field list. Any other return type, or none, leaves the table empty.
    if (returnParam != null && returnParam.getType() instanceof org.eclipse.uml2.uml.Class) {
      List<String> fields = new ArrayList<String>();
      getFields(fields, (org.eclipse.uml2.uml.Class) returnParam.getType(), "");

      // Get the secure fields
      String secureFieldsValue = "";
      EList<Stereotype> stereotypes = operation.getAppliedStereotypes();
      // The value is read only when exactly one stereotype is applied; with none or several it
      // stays empty and every SID shows blank.
      if (stereotypes.size() == 1) {
        secureFieldsValue = (String) operation.getValue(stereotypes.get(0),
          "Secure_Fields");
      }
      Map<String, String> secureFieldEntries = new HashMap<String, String>();
      // The value has the form "field=sid,field=sid"; both separators split it, and tokens are
      // taken in pairs. For example, "result.a=S1,result.b=S2" gives {result.a: S1, result.b: S2}.
      // A repeated field keeps its last SID. A value that was never set reads as empty.
      StringTokenizer st = new StringTokenizer(
        secureFieldsValue != null ? secureFieldsValue : "", ",=");
      while (st.hasMoreTokens()) {
        secureFieldEntries.put(st.nextToken(), st.nextToken());
      }

      // Populate the row list
      for (String field : fields)
        getRowList()
          .add(new RowContainer(field, secureFieldEntries.get(field)));
    }
  }

  /**
   * Builds up a list of the full names of all attributes within the class
   * passed in. This allows us to use result.A.B.C notation to latch on
   * to attributes of other custom datatypes.
   *
   * @param list The list to build up
   * @param currentClass The current class to examine
   * @param prefix The prefix to indicate location within hierarchy
   */
  private void getFields(List<String> list,
    org.eclipse.uml2.uml.Class currentClass, String prefix) {
    // Aggregated classes are visited before the class's own attributes, so nested names come
    // first. For example, class R with attribute x, aggregating class A through an end labelled a,
    // where A has attribute y, gives result.a.y and then result.x.
    for (Association association : currentClass.getAssociations()) {
      // Check if it is an aggregation association
      Stereotype st = association
        .getAppliedStereotype(NorvoraElementTypes.AGGREGATION.getStereotypeName());
      if (st == null)
        continue;
      // Continue only if the aggregation is on the target end
      Property sourceEnd = association.getMemberEnd(null, currentClass);
      if (sourceEnd.getAggregation() != AggregationKind.NONE_LITERAL)
        continue;

      Property targetEnd = sourceEnd.getOtherEnd();

      Type targetType = targetEnd.getType();

      getFields(list, (org.eclipse.uml2.uml.Class) targetType,
        prefix + targetEnd.getLabel() + ".");
    }

    for (Property attribute : currentClass.getAllAttributes()) {
      list.add("result." + prefix + attribute.getName());
    }
  }

  /**
   * Returns null when the section's element is not an Operation, which makes refresh leave the
   * table empty.
   */
  protected Operation getOperation() {
    if (getEObject() instanceof Operation)
      return (Operation) this.getEObject();
    else
      return null;
  }

  class SIDNameEditingSupport extends EditingSupport {

    public SIDNameEditingSupport(ColumnViewer columnViewer) {
      super(columnViewer);
    }

    @Override
    protected boolean canEdit(Object element) {
      return true; // editing allowed on all cells
    }

    // One text editor, parented to the table, serves every edit.
    private final CellEditor cellEditor = new TextCellEditor(getTableViewer().getTable());

    @Override
    protected CellEditor getCellEditor(Object element) {
      return cellEditor;
    }

    @Override
    protected Object getValue(Object element) {
      RowContainer row = (RowContainer) element;
      return row.getSidName();
    }

    @Override
    protected void setValue(Object element, Object value) {
      RowContainer row = (RowContainer) element;
      // Saves the edited text, rewrites the whole stored value from all rows, and then redraws
      // only this row.
      row.setSidName((String) value);
      updateSIDName();
      getViewer().update(element, null);
    }

  }

  private static final class RowContainer {
    private String fieldName;

    private String sidName;

    public RowContainer(String fieldName, String sidName) {
      this.fieldName = fieldName;
      this.sidName = sidName;
    }

    String getFieldName() {
      return fieldName;
    }

    String getSidName() {
      // Reporting null as empty keeps the labels, the cell editor and the serializer free of null
      // values.
      if (sidName == null)
        return "";
      return sidName;
    }

    void setSidName(String sidName) {
      this.sidName = sidName;
    }

  }

  final TableViewer getTableViewer() {
    return tableViewer;
  }

  final List<RowContainer> getRowList() {
    return rowList;
  }

  void updateSIDName() {
    // Rebuilds the whole Secure_Fields value from every row and skips rows with an empty SID. For
    // example, rows (result.a, S1), (result.b, empty) and (result.c, S3) give
    // result.a=S1,result.c=S3, the same form populateRowList parses.
    final StringBuffer result = new StringBuffer();
    for (RowContainer rowEntry : getRowList()) {
      if (rowEntry.getSidName() != null && !"".equals(rowEntry.getSidName())) {
        if (result.length() != 0)
          result.append(",");
        result.append(rowEntry.getFieldName());
        result.append("=");
        result.append(rowEntry.getSidName());
      }
    }
    List<ICommand> commands = new ArrayList<ICommand>();
    // The write runs inside a command, and as with the read it applies only when exactly one
    // stereotype is applied; otherwise the command leaves the operation unchanged.
    commands.add(createCommand("Update Secure_Fields Entry",
      getOperation(), new Runnable() {

        @Override
        public void run() {
          EList<Stereotype> stereotypes =
            getOperation().getAppliedStereotypes();
          if (stereotypes.size() == 1) {
            getOperation().setValue(stereotypes.get(0), "Secure_Fields",
              result.toString());
          }
        }

      }));

    executeAsCompositeCommand("Update Secure_Fields Entry", commands);

  }

}
