/*
 * Keeps an editable working list of an operation's non-return parameters as ParameterCopy objects
 * and shows it in a three-column SWT table with Name, Type and Shadow Type cells. The constructor
 * fills the list from the UML parameters. createTable then builds the table and a TableViewer
 * whose input is that same list, so the toolbar buttons made by createToolbar change the list
 * directly and call refresh to redraw. createTable must run before any toolbar button is pressed,
 * because the handlers use the viewer it sets. Callers read the edited result back through
 * getParameters.
 */
package norvora.ide.modeling.rsm.popup.actions.wizards;

import norvora.ide.modeling.profile.utils.NorvoraUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Stereotype;

public class ManageParametersTable {
  /**
   * Preferred table height in pixels, used as the grid data's height hint.
   */
  private static final int kTableHeight = 100;

  private TableViewer tableViewer;

  /**
   * Next number for generated names such as arg1. It only ever rises, so the number of a deleted
   * parameter is not handed out again by this counter.
   */
  private int paramCounter = 1;

  /**
   * Handed unchanged to the type column's cell editor.
   */
  private final List<Object> filterElements;

  /**
   * Working copies edited through the table. This list is the viewer's input, so changes to it
   * appear only after a refresh.
   */
  private final List<ParameterCopy> parameters = new ArrayList<ParameterCopy>();

  public ManageParametersTable(Composite parent,
    EList<Parameter> parameters, List<Object> filterElements) {
    // With a null list the table starts empty.
    if (parameters != null) {
      copyParameters(parameters, this.parameters);
    }
    this.filterElements = filterElements;
  }

  public TableViewer getTableViewer() {
    return tableViewer;
  }

  /**
   * Returns the current value and then advances it, so the first call yields 1.
   */
  public int getParamCounterAndIncrementByOne() {
    int counter = paramCounter;

    paramCounter++;

    return counter;
  }

  public List<ParameterCopy> getParameters() {
    return this.parameters;
  }

  /**
   * Reports whether every row has a non-blank name and a chosen type. A name of only spaces counts
   * as blank, and an empty list yields true.
   */
  public boolean parametersNameAndTypeIsSet() {
    for (ParameterCopy parameter : parameters) {
      if ("".equals(parameter.getName().trim())) {
        return false;
      }
      if (parameter.getType() == null) {
        return false;
      }
    }
    return true;
  }

  protected void createTable(Composite parent) {

    Table table = buildTable(parent);

    // Create layout data
    GridData tableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
    tableLayoutData.heightHint = kTableHeight;
    table.setLayoutData(tableLayoutData);

    tableViewer = createTableViewer(table);

    // The viewer holds this same list object, so later edits to it show after a refresh without
    // setting the input again.
    tableViewer.setInput(parameters);

  }

  private Table buildTable(Composite parent) {

    Table table = new Table(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL
      | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER);
    table.setLinesVisible(true);
    table.setHeaderVisible(true);

    // Each column is created at its fixed index from the constants, which the label provider's
    // switch and the cell editor array also depend on.
    TableColumn name = new TableColumn(table, SWT.LEFT,
      ManageParametersTableConstants.kNamePos);
    name.setText(ManageParametersTableConstants.kName);
    name.setWidth(70);

    TableColumn type = new TableColumn(table, SWT.LEFT,
      ManageParametersTableConstants.kTypePos);
    type.setText(ManageParametersTableConstants.kType);
    type.setWidth(300);

    TableColumn shadowType = new TableColumn(table, SWT.LEFT,
      ManageParametersTableConstants.kShadowTypePos);
    shadowType.setText(ManageParametersTableConstants.kShadowType);
    shadowType.setWidth(100);

    return table;
  }

  private TableViewer createTableViewer(Table table) {
    final TableViewer viewer = new TableViewer(table);

    viewer.setColumnProperties(ManageParametersTableConstants.kColumnProperties);

    // Rows are found through a hash table, which serves the per-element update and setSelection
    // calls made by the cell modifier and the toolbar.
    viewer.setUseHashlookup(true);
    viewer.setContentProvider(new ParametersContentProvider());

    addCellEditors(table, viewer);
    // The override redraws only the given property of the edited row instead of refreshing the
    // whole table.
    viewer.setCellModifier(new ParametersCellModifier() {
      @Override
      public void updateViewer(ParameterCopy parameter, String property) {
        viewer.update(parameter, new String[] {
          property
        });
      }
    });

    viewer.setLabelProvider(new ParameterLabelProvider());

    return viewer;
  }

  private void addCellEditors(Table table, TableViewer viewer) {
    CellEditor name = new TextCellEditor(table);
    CellEditor type = new TypeDialogCellEditor(table, filterElements);
    CellEditor shadowType = new ShadowTypeCellEditor(table);

    // Array order must match the column positions: name at 0, type at 1, shadow type at 2.
    CellEditor[] editors = new CellEditor[] {
      name, type, shadowType
    };

    viewer.setCellEditors(editors);
  }

  protected static class ParametersContentProvider implements
    IStructuredContentProvider {

    public Object[] getElements(Object parameters) {
      // The input must be a List, and each element becomes one row in list order.
      return ((List<?>) parameters).toArray();
    }

    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
  }

  protected static class ParameterLabelProvider extends LabelProvider
    implements ITableLabelProvider {

    public Image getColumnImage(Object element, int columnIndex) {
      return null;
    }

    public String getColumnText(Object element, int columnIndex) {
      ParameterCopy param = (ParameterCopy) element;
      switch (columnIndex) {
      case ManageParametersTableConstants.kNamePos:
        return param.getName();

      case ManageParametersTableConstants.kTypePos:
        // A new row has no type yet, so the cell shows empty text.
        if (param.getType() == null) {
          return "";
        }
        return param.getType().getName();

      // Column 2, and any other index, shows the shadow type.
      default:
        return param.getShadowType();
      }
    }
  }

  private boolean parameterNameExists(String paramName) {

    for (ParameterCopy parameterCopy : parameters) {
      // Comparison is exact and case-sensitive.
      if (parameterCopy.getName().equals(paramName)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Builds argN names from the counter and skips any that are already taken. For example, with
   * rows arg1 and arg2 and the counter at 1, it tries arg1 and arg2, returns arg3 and leaves the
   * counter at 4.
   */
  String getNewDefaultParameterName() {

    String paramName = "arg" + getParamCounterAndIncrementByOne();

    while (parameterNameExists(paramName)) {
      paramName = "arg" + getParamCounterAndIncrementByOne();
    }

    return paramName;
  }

  public void createToolbar(final Composite parent) {
    ToolBar toolBar = new ToolBar(parent, SWT.NONE | SWT.VERTICAL);

    ToolItem itemAdd = createToolItem(toolBar, SWT.PUSH, "", NorvoraUtil
      .getImageDescriptor("/icons/add.gif").createImage(), null, "Add");

    itemAdd.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        // A new row starts with a generated name, no type, INOUT direction and every other field
        // null, so parametersNameAndTypeIsSet returns false until a type is chosen.
        ParameterCopy newParameter = new ParameterCopy(
          getNewDefaultParameterName(), null,
          ParameterDirectionKind.INOUT_LITERAL, null, null, null, null,
          null, null);

        getParameters().add(newParameter);

        // Refresh comes before selecting, since the viewer can only select an element it already
        // shows as a row.
        getTableViewer().refresh();

        // Give focus to the list.
        getTableViewer().getControl().setFocus();

        // select the newly created parameter
        getTableViewer().setSelection(
          new StructuredSelection(newParameter));
      }
    });

    ToolItem itemDelete = createToolItem(toolBar, SWT.PUSH, "",
      NorvoraUtil.getImageDescriptor("/icons/delete.gif").createImage(), null,
      "Delete");

    itemDelete.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        // Confirmation is asked even when no row is selected. In that case getFirstElement gives
        // null, and removing null from the list changes nothing.
        boolean deleteParam = MessageDialog.openConfirm(parent.getShell(),
          "Delete Parameter",
          "Are you sure you want to delete the selected parameter?");

        if (deleteParam) {

          IStructuredSelection selection = (IStructuredSelection) getTableViewer()
            .getSelection();

          Object selected = selection.getFirstElement();

          getParameters().remove(selected);

          getTableViewer().refresh();

          // Give focus to the list.
          getTableViewer().getControl().setFocus();
        }
      }
    });

    ToolItem itemUp = createToolItem(toolBar, SWT.PUSH, "", NorvoraUtil
      .getImageDescriptor("/icons/up_nav.gif").createImage(), null, "Up");

    itemUp.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {

        IStructuredSelection selection = (IStructuredSelection) getTableViewer()
          .getSelection();

        ParameterCopy selected = (ParameterCopy) selection.getFirstElement();

        if (selected == null) {
          return;
        }

        int index = getParameters().indexOf(selected);

        // The first row cannot move up. With rows a, b, c and b selected, index 1 leads to
        // reinsertion at 0, giving b, a, c.
        if ((index - 1 < 0)) {
          return;
        }

        getParameters().remove(selected);
        getParameters().add(index - 1, selected);

        getTableViewer().refresh();

        // Give focus to the list.
        getTableViewer().getControl().setFocus();
      }
    });

    ToolItem itemDown = createToolItem(toolBar, SWT.PUSH, "", NorvoraUtil
      .getImageDescriptor("/icons/down_nav.gif").createImage(), null, "Down");

    itemDown.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {

        IStructuredSelection selection = (IStructuredSelection) getTableViewer()
          .getSelection();

        ParameterCopy selected = (ParameterCopy) selection.getFirstElement();

        if (selected == null) {
          return;
        }

        int index = getParameters().indexOf(selected);

        // The last row, where index + 1 equals the size, cannot move down. With rows a, b, c and a
        // selected, a is reinserted at 1, giving b, a, c.
        if ((index + 1 > getParameters().size() - 1)) {
          return;
        }

        getParameters().remove(selected);
        getParameters().add(index + 1, selected);

        getTableViewer().refresh();

        // Give focus to the list.
        getTableViewer().getControl().setFocus();
      }
    });

  }

  private ToolItem createToolItem(ToolBar parent, int type, String text,
    Image image, Image hotImage, String toolTipText) {
    ToolItem item = new ToolItem(parent, type);
    item.setText(text);
    item.setImage(image);
    item.setHotImage(hotImage);
    item.setToolTipText(toolTipText);
    // The image was created for this item alone, so it goes with the item.
    item.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        image.dispose();
      }
    });
    return item;
  }

  private void copyParameters(EList<Parameter> fromList,
    List<ParameterCopy> toList) {

    for (Parameter parameter : fromList) {

      // Return parameters are left out, so the table lists only the other directions.
      if (parameter.getDirection() != ParameterDirectionKind.RETURN_LITERAL) {

        // Each kept parameter needs at least one applied stereotype, and values are read from the
        // first one only.
        Stereotype parameterStereotype = parameter.getAppliedStereotypes()
          .get(0);

        // The first stereotype must hold an EnumerationLiteral under Shadow_Type and a non-null
        // Mandatory_Fields value, since the code casts the one and calls toString on the other.
        // The copy stores the literal's name and that string.
        ParameterCopy parameterCopy = new ParameterCopy(parameter.getName(),
          parameter.getType(), parameter.getDirection(),
          ((EnumerationLiteral) parameter.getValue(parameterStereotype,
            "Shadow_Type")).getName(), parameter.getValue(
            parameterStereotype, "Mandatory_Fields").toString(),
          parameter.getVisibility(), parameter.getUpperValue(),
          parameter.getLowerValue(), parameter.getOwnedComments());

        toList.add(parameterCopy);
      }

    }

  }

}
