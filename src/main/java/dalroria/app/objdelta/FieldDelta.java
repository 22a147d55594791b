/*
 * Records one field's change inside an object delta: the field name, old and new text values, an
 * optional full id, and whether the value changed or only an attribute did. Each static factory
 * sets exactly one of the two flags. Value changes carry both values, while attribute-only changes
 * start with both values set to the EMPTY marker. addFieldDelta folds a later delta for the same
 * field into this one, so a chain of changes keeps the first old value and the latest new value.
 */
package dalroria.app.objdelta;

/**
 * 日志的差异对象
 * 
 */
public class FieldDelta {

	public String getFieldName() {
		return fieldName;
	}

	public String getOldValue() {
		return oldVal;
	}

	public String getNewValue() {
		return newVal;
	}

	public boolean isModAttr() {
		return isModAttr;
	}

	public boolean isModVal() {
		return isModVal;
	}

	private String fieldName = "";
	private String newVal = "";
	private String oldVal = "";
	private String fullId = "";
	private boolean isModVal = false;
	private boolean isModAttr = false;

	/**
	 * Marker for an unset value. Merging compares against it by reference, so only this constant
	 * counts as unset, not an equal string and not "".
	 */
	public static final String EMPTY = "empty_string";

	private FieldDelta(String fieldName) {
		this(fieldName, EMPTY, EMPTY);
	}

	private FieldDelta(String fieldName, String newVal, String oldVal) {
		this.fieldName = fieldName;
		this.newVal = newVal;
		this.oldVal = oldVal;
	}

	private FieldDelta(String fieldName, String newVal, String oldVal, String fullId) {
		this.fieldName = fieldName;
		this.newVal = newVal;
		this.oldVal = oldVal;
		this.fullId = fullId;
	}

	/**
	 * Leaves fullId as "", so a stored delta made here is replaced, not merged, by the next
	 * ObjDelta.addFieldDelta call for the same field.
	 */
	public static FieldDelta getChangValueInstance(String fieldName, String newVal, String oldVal) {
		FieldDelta fieldDelta = new FieldDelta(fieldName, newVal, oldVal);
		fieldDelta.isModVal = true;
		fieldDelta.isModAttr = false;
		return fieldDelta;
	}
	
	public static FieldDelta getChangValueInstance(String fieldName, String newVal, String oldVal,String fullId) {
		FieldDelta fieldDelta = new FieldDelta(fieldName, newVal, oldVal,fullId);
		fieldDelta.isModVal = true;
		fieldDelta.isModAttr = false;
		return fieldDelta;
	}

	public static FieldDelta getChangAttrInstance(String fieldName) {
		FieldDelta fieldDelta = new FieldDelta(fieldName);
		fieldDelta.isModVal = false;
		fieldDelta.isModAttr = true;
		return fieldDelta;
	}

	/**
	 * Flags are ORed. The old value is copied from the other delta only while this one still
	 * holds EMPTY, so it stays the first; the new value is the latest one known.
	 */
	public void addFieldDelta(FieldDelta fieldDelta) {
		this.isModVal = this.isModVal || fieldDelta.isModVal;
		this.isModAttr = this.isModAttr || fieldDelta.isModAttr;
		if (this.oldVal == EMPTY) {
			this.oldVal = fieldDelta.oldVal;
		}
		if (fieldDelta.newVal != EMPTY) {
			this.newVal = fieldDelta.newVal;
		}
	}
	public String getFullId() {
		return fullId;
	}
	public void setFullId(String fullId) {
		this.fullId = fullId;
	}

}
