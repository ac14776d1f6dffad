/*
 * Encodes one Value as a byte array with DataOutputStream, picking the layout from the value's
 * unit. Scalar units go through writePrimitive, composite units through writeTuple, and array
 * units through writeArray; the latter two recurse into one another for nested units. Every value
 * written by these helpers starts with a one-byte presence flag, so a null component takes a
 * single false byte. No type tags or component names are written, so a reader must know the unit
 * structure to decode the bytes in the same order.
 */
package com.brinera.cp.util.serialize;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.SimpleUnit;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.UnitSignatureComponent;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.values.BinaryValue;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.CategoricalValue;
import com.brinera.cp.objects.values.DatePeriodValue;
import com.brinera.cp.objects.values.DateTimeValue;
import com.brinera.cp.objects.values.DateValue;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.LongValue;
import com.brinera.cp.objects.values.NumberValue;
import com.brinera.cp.objects.values.ScalarValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.primitives.DatePeriod;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Uses DataOutputStream
 *
 */
public class ValueSerializer
{
   /**
    * Set once by the constructor; each getBuffer call serializes it again from scratch.
    */
   private Value value;

   public ValueSerializer(Value value)
   {
      this.value=value;
   }

   /**
    * Writes the length as an int, then each char as two bytes, so "ab" takes 4 + 4 = 8 bytes. A
    * null string fails at length() with a NullPointerException, which the catch below does not
    * handle.
    */
   private void writeString(DataOutputStream output, String string)
   {
      try
      {
         output.writeInt(string.length());
         output.writeChars(string);
      }
      catch (IOException e)
      {
         // An IOException is handled here rather than thrown, so callers of writeString never see
         // a write failure.
         e.printStackTrace();
         assert false;
      }
   }

   private void writePrimitive(DataOutputStream output, ScalarValue value) throws IOException
   {
      // Presence flag: true is followed by the payload, while null leaves only this false byte.
      output.writeBoolean(value != null);
      if(value == null) return;

      PrimitiveType type=value.getPrimitiveType();
      switch(type)
      {
         case BINARY:
         {
            // Length-prefixed raw bytes, so an empty array writes an int 0 and nothing more.
            byte[] buffer=((BinaryValue)value).getValue().binary;
            output.writeInt(buffer.length);
            output.write(buffer);
         }
         break;
         case BOOLEAN:
            output.writeBoolean(((BooleanValue)value).getValue());
            break;
         // With assertions disabled, this and every other assert-only case write just the presence
         // flag and no payload.
         case CALENDAR:
            assert false;
            break;
         case CATEGORICAL:
            writeString(output, ((CategoricalValue)value).getValue().string);
            break;
         case DATE:
         {
            output.writeLong(((DateValue)value).getValue().getDate().getTime());
         }
         break;
         case DATEPERIOD:
         {
            // Start is three ints and duration is seven ints plus one long, which adds up to 12 +
            // 28 + 8 = 48 bytes after the flag.
            DatePeriod v=((DatePeriodValue)value).getValue();
            output.writeInt(v.getStart().getYear());
            output.writeInt(v.getStart().getMonth());
            output.writeInt(v.getStart().getDay());
            output.writeInt(v.getDuration().millenniums);
            output.writeInt(v.getDuration().centuries);
            output.writeInt(v.getDuration().years);
            output.writeInt(v.getDuration().quarters);
            output.writeInt(v.getDuration().months);
            output.writeInt(v.getDuration().weeks);
            output.writeInt(v.getDuration().days);
            output.writeLong(v.getDuration().milliseconds);
         }
         break;
         case DATETIME:
         {
            output.writeLong(((DateTimeValue)value).getValue().getDate().getTime());
         }
         break;
         case DAYCALENDAR:
            assert false;
            break;
         case ID:
         {
            // An Id takes 1 + 4 + 8 + 8 = 21 bytes, and writeByte keeps only the low eight bits of
            // the kind's id.
            Id id=((IdValue)value).getValue();
            output.writeByte(id.getDatumKind().getId());
            output.writeInt(id.getWorkspace());
            output.writeLong(id.getObjectId());
            output.writeLong(id.getAuxId());
         }
         break;
         case INTEGER:
            output.writeInt(((IntegerValue)value).getValue());
            break;
         case INTERVAL:
            assert false;
            break;
         case KIND:
            assert false;
            break;
         case LONG:
            output.writeLong(((LongValue)value).getValue());
            break;
         case MONTHCALENDAR:
            assert false;
            break;
         case NUMBER:
            output.writeDouble(((NumberValue)value).getValue());
            break;
         case ORDINAL:
            assert false;
            break;
         case PERCENT:
            assert false;
            break;
         case PERIODIC:
            assert false;
            break;
         case QUARTERCALENDAR:
            assert false;
            break;
         case STRING:
            writeString(output, ((StringValue)value).getValue());
            break;
         case TERM:
            assert false;
            break;
         case TIME:
            assert false;
            break;
         case TIMEPERIOD:
            assert false;
            break;
         case WEEKCALENDAR:
            assert false;
            break;
         case YEARCALENDAR:
            assert false;
            break;
         // Any type not listed above also writes only the presence flag when assertions are off.
         default:
            assert false;
      }
   }

   /**
    * Components are written in the order the unit signature lists them, each one preceded by its
    * own flag, with no count or tag. That order is the contract a reader must follow.
    */
   private void writeTuple(DataOutputStream output, TupleValue value) throws IOException
   {
      output.writeBoolean(value != null);
      if(value == null) return;

      UnitSignature signature=value.getUnit().getUnitSignature();
      for(UnitSignatureComponent component: signature.getComponents())
      {
         Unit componentUnit=component.getUnit();
         // A component whose unit is none of the three kinds writes no bytes at all when
         // assertions are off, so later components shift.
         if(componentUnit instanceof SimpleUnit)
            writePrimitive(output, (ScalarValue)value.getComponent(component.getTag()));
         else if(componentUnit instanceof CompositeUnit)
            writeTuple(output, (TupleValue)value.getComponent(component.getTag()));
         else if(componentUnit instanceof ArrayUnit)
            writeArray(output, (SetValue)value.getComponent(component.getTag()));
         else assert false;
      }
   }
   
   /**
    * Lays out a presence flag, then an int item count, then each item in iterator order.
    */
   private void writeArray(DataOutputStream output, SetValue value) throws IOException
   {
      output.writeBoolean(value != null);
      if(value == null) return;
      // The count comes from size() while the items come from the iterator, so the two must agree
      // or a reader will misalign.
      output.writeInt(value.size());

      ReadIterator<Value> iterator=value.iterator();
      // The encoding is chosen from the array's item unit rather than each item's own unit. Items
      // of any other unit kind write nothing.
      Unit itemUnit=value.getUnit().getItemUnit();
      try
      {
         while(iterator.hasNext())
         {
            Value component=iterator.next();
            if(itemUnit instanceof SimpleUnit)
               writePrimitive(output, (ScalarValue)component);
            else
               if(itemUnit instanceof CompositeUnit)
                  writeTuple(output, (TupleValue)component);
               else
                  if(itemUnit instanceof ArrayUnit)
                     writeArray(output, (SetValue)component);
         }
      }
      finally
      {
         // Closing in finally releases the iterator even when a nested write throws.
         iterator.close();
      }
   }

   public byte[] getBuffer()
   {
      try
      {
         // A null value yields zero bytes, which differs from a null nested component that takes
         // one false byte.
         if(value == null) return new byte[0];
         ByteArrayOutputStream buffer=new ByteArrayOutputStream();
         DataOutputStream output=new DataOutputStream(buffer);
         Unit unit=value.getUnit();

         if(unit instanceof SimpleUnit)
            writePrimitive(output, (ScalarValue)value);
         else
            if(unit instanceof CompositeUnit)
               writeTuple(output, (TupleValue)value);
            else
               if(unit instanceof ArrayUnit)
                  writeArray(output, (SetValue)value);
               else
                  assert false;
         // DataOutputStream passes each write straight through, so no flush is needed before
         // copying the bytes out.
         return buffer.toByteArray();
      }
      catch(IOException e)
      {
         // A write failure also produces an empty array, so callers cannot tell it apart from a
         // null value.
         return new byte[0];
      }
   }
}
