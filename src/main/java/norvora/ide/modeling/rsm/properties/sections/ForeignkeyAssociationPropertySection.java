package norvora.ide.modeling.rsm.properties.sections;

import com.ibm.xtools.modeler.ui.internal.l10n.ModelerUIResourceManager;

import norvora.ide.modeling.rsm.ClassUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.ui.properties.sections.AbstractModelerPropertySection;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

/**
 * Property Page for Association (foreign key) properties.
 *
 * Embellishes regular (non-composite) associations.
 * The current concept of foreign key associations does not capture which fields of the tail and head entities are involved
 * in the underlying association.  So this property page presents UI to capture that missing aspect of foreign keys.
 *
 * At any given time, the property section's underlying selection is a single link.  We also have a pointer to
 * the EObject that we attached this section to.
 */
public class ForeignkeyAssociationPropertySection extends AbstractModelerPropertySection {
  

	/*
	 * Display strings for table in the UI, plus the pieces used to encode the role names.
	 */
  private static final String[] kColumnTitles = { "Child", "Parent" };
  /**
   * Lower-case prefixes: role names are lower-cased before matching, and these are also the
   * prefixes written back.
   */
  private static final String kChildPrefix = "child="; 
  private static final String kParentPrefix = "parent="; 
  private static final String kEmpty = "";
  private static final String kEquals = "=";
  private static final String kComma = ",";

  
  
  /*
   * Underlying UI widgets - there's the instance variable, plus the accessor. 
   */
  private Text nameText;
  

  private TableColumn childColumn;
  private TableColumn parentColumn;
  private ComboBoxCellEditor comboChild;
  private ComboBoxCellEditor comboParent;
  private TableViewer tableViewer;
  
  /*
   * In-memory data structure used to hold the key pair information being edited in the UI.
   */
  private final List<KeyPair> mKeyPairs = new ArrayList<KeyPair>();



  
  /**
   * Do the initial laying out of UI. The initial state of the UI is expected to be
   * partially blank, because we don't receive the model data here. Later on, the model
   * data is loaded into the controls. In the case of the name, there is a single
   * text control. In the case of the key combinations, there is a table where each
   * row holds a pair of combo box cells (one field name of the child entity, one of
   * the parent entity).
   * 
   * For complex controls such as table widgets, we set them up so that they read from an
   * underlying in-memory data structure.  When the model changes, we read it into our
   * in-memory data structure, and when our widgets change and are reflected to the
   * in-memory data structure, then we push the data structure to the model.
   * 
   */
  @Override
  public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
    
    // Let the children inherit the background of the parent.
    parent.setBackgroundMode(SWT.INHERIT_DEFAULT); 
    
    // All the UI is laid out within the single Composite handed to us.
    final GridLayout gridLayout = new GridLayout();
    parent.setLayoutData(new GridData(GridData.FILL_BOTH));
    parent.setLayout(gridLayout);
    
    /*
     * Within the overall area/parent, there are two sections arranged vertically.
     */
    createHeaderArea(parent);
    
    createTableArea(parent);

  }
  
  /* 
   *  Top part: presently just the name field for foreign key.
   */
  private void createHeaderArea(Composite parent) {
    
    // Name access: label plus field. Laid out as a two-column area of a single row.
    Composite container = new Composite(parent, SWT.NONE);
    container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    
    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    container.setLayout(layout);

    // Label for the name field.
    Label label = new Label(container, SWT.NONE);
    label.setText("Name:");
    
    // Do the actual field.  
    // When focus shifts away, flush the field value to the model.
    nameText = new Text(container, SWT.BORDER);
    nameText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    nameText.addFocusListener(new FocusListener() {
      @Override
      public void focusGained(FocusEvent e) {
        // Do nothing - there is no entry made when shifting focus from somewhere else to the name field
      }
      @Override
      public void focusLost(FocusEvent e) {
        // Name edits reach the model only when focus leaves the field, not on each keystroke.
        writeUIToModel();
      }});
    
  }


  /**
   * We're handed part->selection each time the input changes; the model object is looked up from it. 
   * 
   * Our controls are brought in sync with the model here and whenever we're shown.
   * Changes made by the user are pushed to the model when the name field loses focus,
   * when a cell is edited, when a row is moved, and when we're hidden.
   * 
   * We only handle one selected object at a time.
   */
  @Override
  public void setInput(IWorkbenchPart part, ISelection selection) {
    // The superclass call must come first so getEObject returns the new selection before the
    // controls are reloaded.
    super.setInput(part, selection);
    readUIFromModel();
  }

  @Override
  public void aboutToBeHidden() {
    // Flushes pending edits before the superclass handles hiding.
    writeUIToModel();
    super.aboutToBeHidden();
  }

  /**
   * Since we've been "shown", update our controls from the model.
   * 
   */
  @Override
  public void aboutToBeShown() {
    // Load in the current property info from the model.
    // Concentrate on the Name and KeyPair UI controls.
    readUIFromModel();
    super.aboutToBeShown();
  }



  /**
   * This routine must set ALL the UI controls into the correct state based on what's in the underlying model item.
   */
  void  readUIFromModel() {

    // Expects the selected element to be an Association; getAssociation returns null for anything
    // else.
    final Association assoc = getAssociation();

    // Set the name into its control. Our behaviour: show empty field in control if no value in model.
    if (assoc.getName()==null) {
      nameText.setText(kEmpty);
    }
    else {
      nameText.setText(assoc.getName());
    }
    
    // Handle/extract the key pairs that are encoded into the text field held by the association.
    getDecodedPairsFromText(mKeyPairs, assoc);
    // Added after decoding so the table always ends with an empty row for entering a new pair.
    addBlankRowToTable();

    tableViewer.setInput(mKeyPairs);
    
    // Now deal with the column titles and contents for the key field table.
    kColumnTitles[0]  = getEntityName(true)+" (child)";
    // The titles array is static, so these rewritten titles are shared by every instance of this
    // section.
    kColumnTitles[1]  = getEntityName(false)+" (parent)";
    
    childColumn.setText(kColumnTitles[0]);
    parentColumn.setText(kColumnTitles[1]);
    // The column properties must be reset after the titles change. Otherwise getColumnIndex would
    // compare against stale titles and send every edit to the parent column.
    tableViewer.setColumnProperties(kColumnTitles);
    
    
    // Drop-down items are filled only here. The editors are created with a single blank
    // placeholder, since the entities are not known at creation time.
    comboChild.setItems(getAvailableFieldNames(true));
    comboParent.setItems(getAvailableFieldNames(false));
  }

  /**
   * Append an empty row to accept new content.
   */
  void addBlankRowToTable() {
    mKeyPairs.add(new KeyPair(kEmpty, kEmpty));
  }

  
  /*
   * The next several routines involve retrieving field names for the child/parent entities, and displaying lists of them in the UI.
   * 
   * Includes support routine for the combo box drop-down.
   */


  /**
   * Retrieve the selected entity's name (tail or head).
   * 
   * @param isChild - true==tail, false==head
   * @return name
   */
  private String getEntityName(boolean isChild) {
    org.eclipse.uml2.uml.Class cls = getEntityClass(isChild);
    if (cls!=null) {
      return cls.getName();
    }
    return null;
  }

  /**
   * Retrieve the selected EntityClass (tail or head).
   * 
   * @param isChild - true==tail, false==head
   * @return class for selected entity
   */
  private org.eclipse.uml2.uml.Class getEntityClass(boolean isChild) {
    final Association association = getAssociation();
    final int roleIndex = getRoleIndex(association, isChild);
    // The role's own type: getEndTypes lists a class once, so a self association has one entry.
    final Type type = association.getMemberEnds().get( roleIndex ).getType();
    // The end type must be a UML Class; any other type fails this cast.
    return (org.eclipse.uml2.uml.Class) type;
  }


  /**
   * Get list of qualified child or parent field names for use in the combo box drop-down.
   * 
   * @param isChild - true==tail, false==head
   * @return list of names for attributes and association roles
   */
  private String[] getAvailableFieldNames(boolean isChild) {
    // Names go into a sorted set, so the list is alphabetical, duplicates collapse, and "" is
    // always first.
    final org.eclipse.uml2.uml.Class cls = getEntityClass(isChild);
    if (cls==null) {
      // Without a class the drop-down is empty, without even the blank entry.
      return new String[] {};
    }
    
    
    // Use a sorted set to add names to, so field names are shown sorted by name and without duplicates.
    Set<String> resultList = new TreeSet<String>();
    
    // the blank string lets the user clear a cell.
    resultList.add(kEmpty);
    
    // fetch field names from the entity represented by the tail/head of the link.
    resultList.addAll(ClassUtil.getAvailableFieldNames(cls));
    
    // Spit the set out as an array of strings - needed by the UI.
    return resultList.toArray(new String[resultList.size()]);
  }

  /*
   * The following routines involve the extraction of relationship info from the model, as well as the encoding of the underlying
   * foreign key info back into the underlying model attributes.  These relate to the Name field and the tables used to encode the
   * foreign keys.
   */

  /**
   * This routine unpacks the contents of the rolenames into a list of key pairs. 
   *  
   * The child and parent rolenames hold encoded info that determines how fields of the child and parent entities are connected. 
   * Namely, "child=f1,f2" means that fields f1 and f2 of the child entity are involved in the key.
   * Similarly for parent field names like "parent=g1,g2".
   * 
   * The overall goal is to load key pairs into our table so the end-user can easily see what is encoded into the rolename attributes of an 
   * association link.
   * 
   * Keep in mind that a key pair has a field name from the tail/child entity, and a corresponding field name in the head/parent entity.
   * 
   * @param result - The in-memory list of key pairs
   * @param assoc - the underlying model attribute from which roles are extracted
   */
  private void getDecodedPairsFromText(List<KeyPair> result, Association assoc) {
    // The same list instance is the viewer's input, so it is cleared and refilled rather than
    // replaced.
    result.clear();
    
    // locate the names encoded in the parent and child 
    String sChild = null;
    String sParent = null;
    
    int iChild = getRoleIndex(assoc, true);
    int iParent = getRoleIndex(assoc, false);
    sChild = assoc.getMemberEnds().get(iChild).getName();
    sParent = assoc.getMemberEnds().get(iParent).getName();
    
    String[] childNames = getDecodedFieldNames(sChild);
    String[] parentNames = getDecodedFieldNames(sParent);
    
    
    // One row per position in the longer of the two lists.
    // Where one list is shorter, an empty string is used for the missing field.
    for (int i=0; i<childNames.length || i<parentNames.length; i++) {
      
      // Rows pair names by position, padding the shorter list with empty strings. Child {a,b,c}
      // with parent {x} gives rows (a,x), (b,""), (c,"").
      String fChild = kEmpty;
      if (i<childNames.length) {
        fChild = childNames[i];
      }
      String fParent = kEmpty;
      if (i<parentNames.length) {
        fParent = parentNames[i];
      }
      
      KeyPair onePair = new KeyPair(fChild, fParent);
      result.add(onePair);
    }
  }

  /**
   * Unpack the parent/child field names.
   * e.g. "Parent=f1,f2" would return array of {f1, f2}
   * 
   * @param s - the encoded role name
   * @return the trimmed field names
   */
  private String[] getDecodedFieldNames(String s) {
    String[] result;
    
    // if nothing given, no field names are possible
    if (s==null || s.trim().length()==0) {
      return new String[0];
    }

    String rhs = null;
    if (s.contains(kEquals)) {
      // Only the piece after the first "=" is kept. "child=a,b" gives "a,b". "child=" splits to
      // just {"child"}, so it yields no names.
      final String[] equalsSplit = s.split(kEquals);
      if (equalsSplit.length>1) {
        rhs = equalsSplit[1];
      }
    }
    else {
      rhs = s;
    }
    
    if (rhs==null || rhs.trim().length()<=0 ) {
      result = new String[] {};
    }
    else {
      // String.split drops trailing empty pieces but keeps inner ones. "a,b,," gives {a,b}, while
      // "a,,b" gives {a,"",b}, so an empty middle entry keeps later names at their row position.
      result = rhs.split(kComma);
    }
    
    // trim whitespace from the names
    for (int i=0; i<result.length; i++) {
      // Whitespace around each name is dropped, so "child= a , b " gives {"a","b"}.
      result[i] = result[i].trim();
    }
    
    return result;
  }

  /**
   * For a given association, with one named role representing a parent link, and the other role
   * representing a child link, identify the parent/child role details. 
   * 
   * The current scheme for naming the parent/child roles is to give the child role a rolename that is 
   * formatted like: 
   *     child=xxx
   * and give the parent role a rolename formatted like: 
   *     parent=zzz
   * 
   * @param assoc - the association (link) in question.
   * @param child - parent or child (true: child, false: parent)
   * @return the relevant role.
   */
  Property getRole(final Association assoc, boolean child) {
    final EList<Property> memberEnds = assoc.getMemberEnds();
    int roleIndex = getRoleIndex(assoc, child);
    return memberEnds.get(roleIndex);
  }

  /**
   * In most contexts, we use the role names of association memberEnd entries to "know a role".
   * Sometimes it's most convenient to get the index number instead.
   * We can use that index number with Lists of roles.
   * 
   * @param assoc - the association (link) in question.
   * @param child - parent or child (true: child, false: parent)
   * @return index of the role within the member ends
   */
  private int getRoleIndex(final Association assoc, boolean child) {
    int index;
    
    // Child and parent are each picked as index 0 or 1, matched on the lower-cased role names. The
    // child is end 0 when end 0 starts with "child=" or end 1 starts with "parent=". The parent is
    // end 0 when end 0 starts with "parent=" or end 1 starts with "child=". So one tagged end is
    // enough to place both, and "Child=a" matches the same as "child=a". With no end tagged, the
    // child is end 1 and the parent end 0.
    final EList<Property> memberEnds = assoc.getMemberEnds();
    String name0 = memberEnds.get(0).getName();
    String name1 = memberEnds.get(1).getName();

    
    // The parent and child are always ONE of the two roles each.
    // Only one of the two roles may be explicitly named.
    // If one of the given roles is 'parent' then other is 'child' - including cases where one role is empty and the other is either parent/child.
    if (child) { 
      // looking for child part of first/second relation end...
      if ((name0!=null && name0.toLowerCase().startsWith(kChildPrefix))
          || (name1!=null && name1.toLowerCase().startsWith(kParentPrefix))) {
        index = 0;
      }
      else {
        index = 1;
      }
    }
    else {
      // looking for parent part of first/second relation end...
      if ((name0!=null && name0.toLowerCase().startsWith(kParentPrefix)) 
       || (name1!=null && name1.toLowerCase().startsWith(kChildPrefix))) {
        index = 0;
      }
      else {
        // No end is tagged as the parent: the parent is the other end than the child's.
        index = 1 - getRoleIndex(assoc, true);
      }
    }
    return index;
  }

  
  /**
   * Retrieve the model element that corresponds to what the user has selected
   * (which normally would be an association.)
   * 
   * @return the association
   */
  private Association getAssociation() {
    final EObject eObject = getEObject();
    if (eObject instanceof Association) {
      return (Association) eObject;
    }
    else {
      return null;
    }
  }

  /**
   * This is a helper class to allow management via JFace.
   * We take content from the underlying modeling object, and present it in the UI.
   * When the user changes content in our UI, the new content is written to 
   * an in-memory list of KeyPair objects.
   */
  class FKCellModifier implements ICellModifier {
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
     */
    public boolean canModify(Object element, String property) {
      return true;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
     */
    public void modify(Object element, String property, Object value) {
      int iColumn = getColumnIndex(property);
      TableItem tableItem = (TableItem) element;
      
      KeyPair pair = (KeyPair) tableItem.getData();

      // The combo cell editor reports an Integer index into its items. It is -1 when the typed
      // text matches no item.
      int iSelected = Integer.valueOf(""+value);

      final String[] comboItems = getComboBox(iColumn).getItems();
      String stringValue;
        
      // What we expect:
      //   a) entry in combo box, numeric index from 0 to length
      //   b) entry not in combo box, numeric of -1
      if (iSelected<0) {
        // no name-match for selected entry: suppress write-in
        stringValue = kEmpty;
      }
      else {
        // Index 0 is the blank item, because the sorted set puts "" before every name, so choosing
        // it clears the cell.
        stringValue = comboItems[iSelected];
      }

      // The element handed to modify is the TableItem, not the KeyPair, so the row's KeyPair is
      // read from its data.
      tableItem.setText(iColumn, stringValue); 
      
      pair.setField(iColumn, stringValue); 
      
      // we need to make sure the overall model stays up to date
      writeUIToModel();
      checkForRowAdditionOrDeletion(pair);
    }

    /**
     * After a modification in the UI, we want to ensure that
     * the table accurately reflects the underlying data structure. 
     * 
     * The last entry in the key pair list must always 
     * be blank.  It's what's needed for the new row. 
     * 
     * If the last row was filled in, a new blank row is appended.
     * If a row other than the last one was cleared, it is removed.
     * 
     * @param pair - the key pair that was just modified
     */
    private void checkForRowAdditionOrDeletion(KeyPair pair) {
      // Was the key pair in question at the end?  If not, then was it returned to blank?
      final int iLastEntry = getMKeyPairs().size() - 1;
      // KeyPair has no equals, so rows are matched by identity. Filling the last row appends a new
      // blank row, so the table always ends with one empty row for new entries.
      if (pair == getMKeyPairs().get(iLastEntry) && !pair.isBlank()) {
        // Ensure that there is a blank row after THIS one 
        // by adding a blank row then refreshing the table display
        addBlankRowToTable();
        getTableViewer().refresh();
      }
      else if (pair != getMKeyPairs().get(iLastEntry) && pair.isBlank()) {
        // Not at the end anymore. Need to clean up. Remove the entry.
        for (int i=getMKeyPairs().size()-1; i>=0; i--) {
          // The scan removes the exact instance by identity, even when other rows hold the same
          // field names.
          if (getMKeyPairs().get(i)==pair) {
            getMKeyPairs().remove(i);
            getTableViewer().refresh();
            break;
          }
        }
      }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
     */
    public Object getValue(Object element, String property) {
      KeyPair pair = (KeyPair) element;
      int iColumn = getColumnIndex(property);
      String fieldText = pair.getField(iColumn);
      ComboBoxCellEditor comboBox = getComboBox(iColumn);
      final String[] items = comboBox.getItems();
      // Maps the stored name to its drop-down index, or -1 when the name is no longer among the
      // entity's fields.
      return indexOf(fieldText, items);
    }
    private int indexOf(String s, String[] values) {
      for (int i=0; i<values.length; i++) {
        if (values[i].equals(s)) {
          return i;
        }
      }
      return -1;
    }
    private int getColumnIndex(String property) {
      // Columns are matched by title, and any property other than the child title maps to the
      // parent column. The " (child)" and " (parent)" suffixes keep the titles distinct even when
      // both ends are the same entity.
      return property.equals(getColumnTitles()[0]) ? 0 : 1;
    }
    private ComboBoxCellEditor getComboBox(int i) {
      return
       i==0
      ? ForeignkeyAssociationPropertySection.this.getComboChild()
      : ForeignkeyAssociationPropertySection.this.getComboParent()
      ;
    }
   
  }

  

  TableViewer getTableViewer() {
    return tableViewer;
  }

  
  
  /**
   * A helper class. No logic, other than having to hold a pair of 
   * field names: one of the child entity and one of the parent entity.
   */
  private static final class KeyPair {

    private String childField;
    private String parentField;
    
    /**
     * @param childValue - field name of the child entity
     * @param parentValue - field name of the parent entity
     */
    public KeyPair(String childValue, String parentValue) {
      this.childField = childValue;
      this.parentField = parentValue;
    }

    /**
     * In the context of a work-in-progress.
     * @param iColumn - 0 for the child field, otherwise the parent field
     * @param stringValue - the new field name
     */
    public void setField(int iColumn, String stringValue) {
      if (iColumn==0) {
        childField = stringValue;
      }
      else {
        parentField = stringValue;
      }
    }

    public String getChild() {
      return childField;
    }

    public String getParent() {
      return parentField;
    }

    public String getField(int i) {
      if (i==0) {
        return childField;
      }
      else {
        return parentField;
      }
    }

    /**
     * Indicates if both components of a key pair are empty.
     * This is used to detect a new row, and to indicate that
     * the last row of the table is not merely a placeholder for new content.
     * 
     * @return true if neither field holds any text
     */
    public boolean isBlank() {
      // Null or whitespace-only fields count as empty.
      boolean containsSomething = 
        (childField!=null && childField.trim().length()>0) 
        || (parentField!=null && parentField.trim().length()>0) 
        ;
      return !containsSomething;
    }
  }

  /**
   * Create and fill the lower table where key combinations are shown and edited.
   * Each row shows a full combination of related fields, one from the parent and one from the child. 
   * 
   * @param parent - the composite to create the area in
   */
  private void createTableArea(final Composite parent) {
    
    // Area to hold the table and its toolbar.
    final Composite frame = new Composite(parent, SWT.NONE);
    frame.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    // Two columns: table and toolbar
    GridLayout gl = new GridLayout();
    gl.numColumns = 2;
    frame.setLayout(gl);


    // Create the actual JFace table-viewer. This will hold a grid of combo boxes.
    final Composite tableFrame = new Composite(frame, SWT.FILL);
    
    // The table gets its own composite because TableColumnLayout needs a parent holding only the
    // table.
    createTable(tableFrame);

    // JFace will set the data as needed for new cells and for content changes.
    tableViewer.setInput(mKeyPairs);

    
    // create toolbar icons to move a row up/down
    ModelerUIResourceManager rm = ModelerUIResourceManager.getInstance();

    final Composite toolBarFrame = new Composite(frame, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.verticalSpacing = 0;
    layout.horizontalSpacing = 0;
    toolBarFrame.setLayout(layout);
    GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
    toolBarFrame.setLayoutData(gridData);
    
    // create the tool bar and intended actions
    ToolBar toolBar = new ToolBar(toolBarFrame, SWT.VERTICAL);

    ToolItem itemUp = createToolItem(toolBar, SWT.PUSH, "", rm.getImage("collection/CollectionUp.gif"), null, "Move row up");
    ToolItem itemDown = createToolItem(toolBar, SWT.PUSH, "", rm.getImage("collection/CollectionDown.gif"), null, "Move row down");
        
    // move row up
    itemUp.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        moveUp();
      }
    });
    
    // move row down
    itemDown.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        moveDown();
      }
    });


    
    
    // We edit entries via drop-down selection in the cells. 
    // Therefore, no APPLY button needed to end that part of UI edit-cycle.

  }


  /**
   * This is intended to be true when a table and its overall content are basically ready to be used for displaying table content.
   * 
   * @return Well-Formed
   */
  boolean isValidTable() {
    return
         tableViewer!=null 
      && tableViewer.getTable()!=null
      && !tableViewer.getTable().isDisposed()
      ;
  }

  /**
   * Create toolbar icon item to use to move a row up/down
   * @param parent toolbar
   * @param style type of tool item
   * @param text text of item
   * @param image of item
   * @param hotImage of item for hover case
   * @param toolTipText
   * @return tool bar item itself
   */
  private ToolItem createToolItem(ToolBar parent, int style, String text, Image image, Image hotImage, String toolTipText) {
    ToolItem item = new ToolItem(parent, style);
    item.setText(text);
    item.setImage(image);
    item.setHotImage(hotImage);
    item.setToolTipText(toolTipText);
    return item;
  }
  
  
  /**
   * Associate a combo-box with each child/parent behind a table-viewer - this
   * allows selection of field names for both ends of the foreign key.
   *  
   * @param viewer - the table viewer to attach the editors to
   */
  private void addCellEditors(TableViewer viewer) {
    
    final String[] dummyValues = { kEmpty };
    comboChild  = new ComboBoxCellEditor(viewer.getTable(), dummyValues);
    comboParent = new ComboBoxCellEditor(viewer.getTable(), dummyValues);

    // The editor order must match the column indices: 0 is child, 1 is parent. The same order is
    // used by getComboBox and KeyPair.getField.
    final CellEditor[] editors = new CellEditor[] { comboChild, comboParent };
    viewer.setCellEditors(editors);
  }

  private void createTable(Composite tableFrame) {
    // Guards against building the viewer a second time.
    if (isValidTable()) {
      return;
    }
    
    tableFrame.setLayout(new GridLayout());
    
    tableViewer = new TableViewer(tableFrame, 
        SWT.SINGLE | 
        SWT.RADIO | 
        SWT.FULL_SELECTION | 
        SWT.BORDER
        );
    
    

    // Provide a cell modifier so the user can edit the cells
    // through the combo box cell editors.
    
    tableViewer.setContentProvider(new ArrayContentProvider());
    tableViewer.getTable().setHeaderVisible(true);
    tableViewer.getTable().setLinesVisible(true);
    tableViewer.setUseHashlookup(true);
    
    // canModify always answers true, so every cell can be edited, including the blank last row,
    // which is how new pairs are entered.
    tableViewer.setCellModifier(new FKCellModifier());
    
    final TableViewerColumn childViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE, 0);
    childViewerColumn.setLabelProvider(
        new ColumnLabelProvider() {
          public String getText(Object element) {
            KeyPair pair = (KeyPair) element;
            return pair.getChild();
          } });
    childColumn = childViewerColumn.getColumn();
    
    final TableViewerColumn parentViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE, 1);
    parentViewerColumn.setLabelProvider(
        new ColumnLabelProvider() {
          public String getText(Object element) {
            KeyPair pair = (KeyPair) element;
            return pair.getParent();
          } });
    parentColumn = parentViewerColumn.getColumn();
    
    
    
    // The frame's GridLayout is replaced by a TableColumnLayout, which sizes the columns. The
    // 50/50 weights split the width equally.
    final TableColumnLayout layout = new TableColumnLayout();
    tableFrame.setLayout(layout);
    tableFrame.setLayoutData(new GridData(GridData.FILL_BOTH));
    layout.setColumnData(childViewerColumn.getColumn(), new ColumnWeightData(50));
    layout.setColumnData(parentViewerColumn.getColumn(), new ColumnWeightData(50));
    // Cell editors are attached after both columns exist, because they are indexed by column.
    addCellEditors(tableViewer);
  }
  

  void writeUIToModel() {
    
    final PropertiesWriter propertiesWriter = new PropertiesWriter(getAssociation());
    // Leaving early when nothing changed stops repeated focus loss, hiding or row moves from
    // issuing an empty "Update Foreign Key" command.
    if (!propertiesWriter.isDifferent()) {
      return;
    } 
    // The model is changed through a command that runs the writer.

    ArrayList<ICommand> commands = new ArrayList<>();
    final ICommand command = createCommand("Update Foreign Key", getAssociation(), propertiesWriter);
    commands.add(command);
    
    // do it
    executeAsCompositeCommand("Update Foreign Key", commands);
  }


  /**
   * Works in two phases: isDifferent() encodes the table and compares it with the model, then
   * run() writes the name and both role names. The association is captured when the writer is
   * built.
   */
  private class PropertiesWriter implements Runnable {
    
    private String childFields;
    private String parentFields;
    private final Association assoc;
    
    public PropertiesWriter(Association assoc) {
      this.assoc = assoc;
    }
    

    /**
     * Create encoded field names based on the content of the table of key pairs.
     * 
     * Note that the generated names are written into the assoc model item by run().
     */
    private void encodeKeyPairs() {
      childFields = encodeOneColumn(0, kChildPrefix);
      parentFields = encodeOneColumn(1, kParentPrefix);
    }

    private String encodeOneColumn(int iColumnIndex, final String prefix) {
      // Every row goes into the column, including blank ones and the trailing placeholder row.
      // Rows (a,x), (b,""), ("","") give "child=a,b," and "parent=x,,", which trim to "child=a,b"
      // and "parent=x". An empty middle cell stays as ",,", which keeps later pairs aligned on
      // decode.
      final StringBuffer resultBuffer = new StringBuffer(prefix);
      boolean isPastFirstEntry = false;
      for (KeyPair pair : getMKeyPairs()) {
        if (isPastFirstEntry) {
          resultBuffer.append(kComma);
        }
        resultBuffer.append(pair.getField(iColumnIndex));
        isPastFirstEntry = true;
      }
      // With only blank rows the result is just the prefix. For example, "child=," becomes
      // "child=", which decodes to no names.
      return trimTrailingCommas(resultBuffer.toString());
    }

    
    /**
     * This routine compares the content of the relevant UI fields to the corresponding item in the model.
     * If different, we return that it really IS different. We also prepare the new content for use 
     * by the related model update process.
     * 
     * The model element is the association that represents the current selection.
     * The element is given at construction time for this writer object.
     * 
     * @return Different
     */
    public boolean isDifferent() {

      if (assoc == null) {
        return false;
      }
      // Reading text from a disposed widget throws in SWT, so a disposed name field is treated as
      // nothing to write.
      if (getNameText().isDisposed()) {
        return false;
      }


      // This fills childFields and parentFields, which run() writes. isDifferent must therefore be
      // called before the writer runs as a command.
      encodeKeyPairs();

      final boolean isIdentical
        =  isTextEquivalent(getNameText().getText(),          assoc.getName()                                                     )
        && isFieldListEquivalent(childFields, getRole(assoc, true).getName()   )
        && isFieldListEquivalent(parentFields, getRole(assoc, false).getName())
        ;
      
      return !isIdentical;
    }
    
    private boolean isFieldListEquivalent(String s1, String s2) {
      
      String a = s1==null ? kEmpty : s1.trim();
      String b = s2==null ? kEmpty : s2.trim();
      
      // Trailing commas are ignored, so "child=a," counts as equal to "child=a". The compare is
      // case-sensitive, so "Child=a" differs and gets rewritten with the lower-case prefix.
      a = trimTrailingCommas(a);
      b = trimTrailingCommas(b);
      
      return a.equals(b);
    }

    private String trimTrailingCommas(String s) {
      String result;
      String trimmed = s.trim();
      if (trimmed.endsWith(kComma)) {
        int i = trimmed.lastIndexOf(kComma);
        // A string made only of commas has its last comma at index 0 and becomes empty. Otherwise
        // the last comma is cut and the rest is checked again, so "x,,," becomes "x".
        if (i==0) {
          result = kEmpty;
        }
        else {
          result = trimTrailingCommas(s.substring(0, i));
        }
      }
      else {
        result = trimmed;
      }

      return result;
    }

    private boolean isTextEquivalent(String s1, String s2) {
      
      String a = s1==null ? kEmpty : s1.trim();
      String b = s2==null ? kEmpty : s2.trim();
      
      return a.equals(b);
    }

    /**
     * Write the name and the encoded key fields to the underlying UML model objects.
     * 
     * We always write all the info: the association name and both role names.
     */
    @Override
    public void run() {
      
      // Set the name.
      assoc.setName(getNameText().getText());

      // The rolenames record the fields used to cross-reference the two entities,
      // formatted like:    child=xxx,yyy   parent=zzz
      
      getRole(assoc, true).setName(childFields);
      getRole(assoc, false).setName(parentFields);

    }
  }

  void moveDown() {
    int iCurrent = tableViewer.getTable().getSelectionIndex();
    // The upper bound keeps the row inside the list. Moving the second-to-last row down swaps it
    // with the blank placeholder.
    if (iCurrent >= 0 && iCurrent < mKeyPairs.size() - 1) {
      KeyPair removed = mKeyPairs.remove(iCurrent);
      mKeyPairs.add(iCurrent+1, removed);
      tableViewer.refresh();
      // Row order is the pair order in both role names, so every move is written through.
      writeUIToModel();
    }
  }
  void moveUp() {
    int iCurrent = tableViewer.getTable().getSelectionIndex();
    // Rejects both the first row and no selection (-1). Table and list indices line up because the
    // content provider keeps the list order.
    if (iCurrent > 0) {
      KeyPair removed = mKeyPairs.remove(iCurrent);
      mKeyPairs.add(iCurrent-1, removed);
      tableViewer.refresh();
      writeUIToModel();
    }
  }

  final List<KeyPair> getMKeyPairs() {
    return mKeyPairs;
  }
  Text getNameText() {
    return nameText;
  }
  static String[] getColumnTitles() {
    return kColumnTitles;
  }
  ComboBoxCellEditor getComboChild() {
    return comboChild;
  }
  ComboBoxCellEditor getComboParent() {
    return comboParent;
  }

}
