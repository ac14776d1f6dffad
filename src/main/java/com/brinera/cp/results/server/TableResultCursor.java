/*
 * Writable cursor over a table: it adds methods that append blank rows and store typed values in
 * the cell at the current row and column, then packages the headers and rows into a result object.
 * The constructor used decides the object type and whether units are set, and getResult picks the
 * result class from those units. The put methods do not move the position, so callers place the
 * cursor with the iterator's navigation between puts.
 */
package com.brinera.cp.results.server;

import com.brinera.cp.primitives.Binary;
import com.brinera.cp.results.ArrayValueResultImpl;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultImpl;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.ValueResultImpl;
import com.brinera.cp.util.date.Period;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TableResultCursor extends TableResultIterator
{
   /**
    * Both units stay null unless set by a unit constructor; which ones are set decides the class
    * built by getResult.
    */
   String unit;
   String itemUnit;
   ResultTypes.ObjectType objectType;

   public TableResultCursor( ResultTypes.ObjectType _objectType, ArrayList<Object[]> _rows, Header[] _headers )
   {
      super( _rows, _headers );
      objectType = _objectType;
   }


   public TableResultCursor( ArrayList<Object[]> _rows, Header[] _headers )
   {
      super( _rows, _headers );
      objectType = ResultTypes.ObjectType.NONE;
   }


   public TableResultCursor( ArrayList<Object[]> _rows, Header[] _headers, String _unit )
   {
      super( _rows, _headers );
      objectType = ResultTypes.ObjectType.VALUE;
      unit = _unit;
   }


   public TableResultCursor( ArrayList<Object[]> _rows, Header[] _headers, String _unit, String _itemUnit )
   {
      super( _rows, _headers );
      objectType = ResultTypes.ObjectType.VALUE;
      unit = _unit;
      itemUnit = _itemUnit;
   }


   public void addRow()
   {
      // The new row has columnCount null cells and always goes at the end, whatever the current
      // position.
      rows.add( new Object[ columnCount ] );
   }


   public void addRows( int n )
   {
      // Zero or a negative count adds no rows.
      for( ; n > 0; n-- )
         addRow();
   }


   public void putInteger( int integer )
   {
      // The int is boxed to Integer; no check is made against the column's header type. A row
      // index past the end makes ArrayList.get throw.
      rows.get( rowIndex )[ columnIndex ] = integer;
   }


   public void putLong( long integer64 )
   {
      rows.get( rowIndex )[ columnIndex ] = integer64;
   }


   public void putNumber( double number )
   {
      rows.get( rowIndex )[ columnIndex ] = number;
   }


   public void putBoolean( boolean bool )
   {
      rows.get( rowIndex )[ columnIndex ] = bool;
   }


   public void putString( String string )
   {
      rows.get( rowIndex )[ columnIndex ] = string;
   }


   public void putBinary( Binary binary )
   {
      rows.get( rowIndex )[ columnIndex ] = binary;
   }


   public void putDate( Date date )
   {
      rows.get( rowIndex )[ columnIndex ] = date;
   }


   public void putPeriod( Period period )
   {
      rows.get( rowIndex )[ columnIndex ] = period;
   }


   public void putComposite( HashMap<String, PropertyValue> hashMap )
   {
      rows.get( rowIndex )[ columnIndex ] = hashMap;
   }


   public void putArray( PropertyValue[] array )
   {
      rows.get( rowIndex )[ columnIndex ] = array;
   }


   public void putExpression( ExpressionStructure expression )
   {
      rows.get( rowIndex )[ columnIndex ] = expression;
   }


   public void putTableResult( TableResult nested )
   {
      rows.get( rowIndex )[ columnIndex ] = nested;
   }


   public ResultTypes.ObjectType getObjectType()
   {
      return objectType;
   }



   /**
    * Unit and item unit set gives ArrayValueResultImpl; unit only gives ValueResultImpl; an item
    * unit without a unit is ignored and a plain TableResultImpl with objectType is built.
    */
   public TableResultImpl getResult()
   {
      if( unit != null )
         if( itemUnit != null )
            return new ArrayValueResultImpl( headers, rows, unit, itemUnit );
         else
            return new ValueResultImpl( headers, rows, unit );
      else
         return new TableResultImpl( objectType, headers, rows );
   }



}
