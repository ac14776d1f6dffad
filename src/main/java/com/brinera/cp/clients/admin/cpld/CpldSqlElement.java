/*
 * Exposes SQL column metadata for an element by casting the wrapped entity to SQLElementEntity on
 * each call, and defines the natural ordering used when element lists are sorted.
 */
package com.brinera.cp.clients.admin.cpld;

public class CpldSqlElement extends CpldElement implements Comparable {

	/**
	 * The only constructor takes a SQLElementEntity, which is what lets every getter below cast
	 * the inherited element field.
	 */
	CpldSqlElement(SQLElementEntity _element) {
		super(_element);
	}

	public int getDataType() {
		return ((SQLElementEntity) element).getDataType();
	}

	public java.lang.String getTypeName() {
		return ((SQLElementEntity) element).getTypeName();
	}

	public int getColumnSize() {
		return ((SQLElementEntity) element).getColumnSize();
	}

	public int getDecimalDigits() {
		return ((SQLElementEntity) element).getDecimalDigits();
	}

	public int getNumPrecRadix() {
		return ((SQLElementEntity) element).getNumPrecRadix();
	}

	public int getNullable() {
		return ((SQLElementEntity) element).getNullable();
	}

	public java.lang.String getRemarks() {
		return ((SQLElementEntity) element).getRemarks();
	}

	public java.lang.String getColumnDef() {
		return ((SQLElementEntity) element).getColumnDef();
	}

	public int getCharOctetLength() {
		return ((SQLElementEntity) element).getCharOctetLength();
	}

	public int getOrdinalPosition() {
		return ((SQLElementEntity) element).getOrdinalPosition();
	}

	public java.lang.String getIsNullable() {
		return ((SQLElementEntity) element).getIsNullable();
	}

	/**
	 * Returns null for columns outside a primary key, which compareTo treats as 200; getFKKeySeq
	 * is handled the same way.
	 */
	public java.lang.Integer getPKKeySeq() {
		return ((SQLElementEntity) element).getPKKeySeq();
	}

	public java.lang.String getPKName() {
		return ((SQLElementEntity) element).getPKName();
	}

	public java.lang.Integer getFKKeySeq() {
		return ((SQLElementEntity) element).getFKKeySeq();
	}

	public java.lang.String getFKName() {
		return ((SQLElementEntity) element).getFKName();
	}

	public boolean getIsUnique() {
		return ((SQLElementEntity) element).getIsUnique();
	}

	public java.lang.String getComments() {
		return ((SQLElementEntity) element).getComments();
	}

	/**
	 * Orders in three steps: primary-key sequence, then foreign-key sequence, then name ascending.
	 * A missing sequence counts as 200, and the result is the other value minus this one, so
	 * larger sequences sort first and keyless columns come before keyed ones. For example, PK seq
	 * 1 against none gives 200 - 1 = 199, which places the PK column after; seq 2 against seq 1
	 * gives 1 - 2 = -1 for the seq 2 element, which places it first. The argument must be a
	 * CpldSqlElement, or the cast throws ClassCastException.
	 */
	public int compareTo(Object o) throws ClassCastException {
		CpldSqlElement el = (CpldSqlElement) o;
		int keySeq = 200;
		int elKeySeq = 200;
		if (this.getPKKeySeq() != null) keySeq = (int) this.getPKKeySeq();
		if (el.getPKKeySeq() != null) elKeySeq = (int) el.getPKKeySeq();
		int key = elKeySeq - keySeq;
		if (key != 0) return key;

		// Reached only when both PK values are equal; this one must also be 200, and a side with
		// no FK sequence keeps 200 from above.
		if(keySeq == 200)
		{
			if (this.getFKKeySeq() != null) keySeq = (int) this.getFKKeySeq();
			if (el.getFKKeySeq() != null) elKeySeq = (int) el.getFKKeySeq();

			key = elKeySeq - keySeq;
			if (key != 0) return key;
		}

		return this.getName().compareTo(el.getName());
	}

	/**
	 * Prints every column property on one line to standard output.
	 */
	public void print() {
		System.out.println("\t\tCpldElement->\tName:" + this.getName()
		                   + " dataType:" + this.getDataType() + " typeName:"
		                   + this.getTypeName() + " columnSize:"
		                   + this.getColumnSize() + " DecimalDigits:"
		                   + this.getDecimalDigits() + " NumPrecRadix:"
		                   + this.getNumPrecRadix() + " Nullable:"
		                   + this.getNullable() + " Remarks:"
		                   + this.getRemarks() + " columnDef:"
		                   + this.getColumnDef() + " CharOctetLength:"
		                   + this.getCharOctetLength() + " OrdinalPosition:"
		                   + this.getOrdinalPosition() + " IsNullable:"
		                   + this.getIsNullable() + " PKKeySeq:"
		                   + this.getPKKeySeq() + " PKName:" + this.getPKName()
		                   + " FKKeySeq:" + this.getFKKeySeq() + " FKName:"
		                   + this.getFKName() + " IsUnique:" + this.getIsUnique()
		                   + " Comments:" + this.getComments());
	}
}
