/*
 * Gives typed access to the SQL column metadata of a source element. Each getter looks up one
 * property by its tag name from MinischemaDefs.SQL_ELEMENT_PROPERTIES_DNA and casts the unwrapped
 * value to the Java type that the DNA declares for it (integer, string or boolean).
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.SourceElementEntity;

public class SQLElementEntity extends ElementEntity {

	public SQLElementEntity(SourceElementEntity _sourceElement) {
		super(_sourceElement);
	}
	
	/**
	 * The int return unboxes the stored Integer, so a null value here raises NullPointerException
	 * rather than returning a sentinel.
	 */
	public int getDataType() {
		return (Integer)((PropertyValue)getProperties().get("Data Type")).getPropertyValue();
	}
	
	public String getTypeName() {
		return (String)((PropertyValue)getProperties().get("Type Name")).getPropertyValue();
	}
	
	/**
	 * A missing property and a null value are both reported as -1, so callers can treat -1 as an
	 * unknown size.
	 */
	public int getColumnSize() {
		PropertyValue value = (PropertyValue)getProperties().get("Column Size");
		if ( value == null || value.getPropertyValue() == null )
			return -1;
		return (Integer)((PropertyValue)getProperties().get("Column Size")).getPropertyValue();
	}		

	/**
	 * Only a null value maps to -1; the property entry itself is expected to exist, since it is
	 * dereferenced before the check.
	 */
	public int getDecimalDigits() {
		if ( ((PropertyValue)getProperties().get("Decimal Digits")).getPropertyValue() == null )
			return -1;
		return (Integer)((PropertyValue)getProperties().get("Decimal Digits")).getPropertyValue();
	}		

	/**
	 * Same -1 convention as getDecimalDigits, for the numeric precision radix.
	 */
	public int getNumPrecRadix() {
		if ( ((PropertyValue)getProperties().get("Num Prec Radix")).getPropertyValue() == null )
			return -1;
		return (Integer)((PropertyValue)getProperties().get("Num Prec Radix")).getPropertyValue();
	}		

	/**
	 * Integer nullability code; getIsNullable returns the separate string form of the same fact.
	 */
	public int getNullable() {
		return (Integer)((PropertyValue)getProperties().get("Nullable")).getPropertyValue();
	}		

	public String getRemarks() {
		return (String)((PropertyValue)getProperties().get("Remarks")).getPropertyValue();
	}
	
	public String getColumnDef() {
		return (String)((PropertyValue)getProperties().get("Column Def")).getPropertyValue();
	}
	
	public int getCharOctetLength() {
		return (Integer)((PropertyValue)getProperties().get("Char Octet Length")).getPropertyValue();
	}
	
	public int getOrdinalPosition() {
		return (Integer)((PropertyValue)getProperties().get("Ordinal Position")).getPropertyValue();
	}
	
	public String getIsNullable() {
		return (String)((PropertyValue)getProperties().get("Is Nullable")).getPropertyValue();
	}
	
	/**
	 * Returns the boxed Integer, so a null key sequence reaches the caller as null instead of
	 * failing on unboxing as the int getters would.
	 */
	public Integer getPKKeySeq() {
		return (Integer)((PropertyValue)getProperties().get("Pk Key Seq")).getPropertyValue();
	}
	
	public String getPKName() {
		return (String)((PropertyValue)getProperties().get("Pk Name")).getPropertyValue();
	}
	
	/**
	 * Boxed for the same reason as getPKKeySeq.
	 */
	public Integer getFKKeySeq() {
		return (Integer)((PropertyValue)getProperties().get("Fk Key Seq")).getPropertyValue();
	}
	
	public String getFKName() {
		return (String)((PropertyValue)getProperties().get("Fk Name")).getPropertyValue();
	}
	
	public boolean getIsUnique() {
		return (Boolean)((PropertyValue)getProperties().get("Is Unique")).getPropertyValue();
	}

	public String getComments() {
		return (String)((PropertyValue)getProperties().get("Comments")).getPropertyValue();
	}

}
