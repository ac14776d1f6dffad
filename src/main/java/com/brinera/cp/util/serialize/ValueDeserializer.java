/*
 * Rebuilds typed values from a binary layout read with DataInputStream. Every value, tuple or
 * array starts with a one-byte boolean that is false for null. After it, a primitive carries a
 * payload chosen by its primitive type, a tuple carries one value per signature component in
 * order, and an array carries an int count and then that many items. readPrimitive, readTuple and
 * readArray call one another recursively to follow nested units, and the public getValue overloads
 * pick the entry point from the unit kind.
 */
package com.brinera.cp.util.serialize;

import com.brinera.cp.catalog.Catalog;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.SimpleUnit;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.UnitSignatureComponent;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.DatumKind;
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
import com.brinera.cp.primitives.Binary;
import com.brinera.cp.primitives.Categorical;
import com.brinera.cp.primitives.Date;
import com.brinera.cp.primitives.DatePeriod;
import com.brinera.cp.primitives.DateTime;
import com.brinera.cp.primitives.Term;
import com.brinera.cp.util.Localization;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

import oracle.core.ojdl.logging.ODLLogger;

public class ValueDeserializer {

  /**
   * A string is an int character count followed by that many two-byte chars, so "ab" takes 4 + 2 *
   * 2 = 8 bytes. A negative count throws NegativeArraySizeException, which the IOException
   * handlers in getValue do not catch.
   */
  private static String readString(DataInputStream input) throws IOException {
    int length = input.readInt();
    char[] buffer = new char[length];
    for (int i = 0; i < length; i++) {
      buffer[i] = input.readChar();
    }
    return new String(buffer);
  }
  
  private static ScalarValue readPrimitive(DataInputStream input, PrimitiveType type) throws IOException {
    /* Read whether the data is null or not */
    boolean nonNull = input.readBoolean();
    // A null value has no payload, so only the flag byte is consumed.
    if (!nonNull) return null;
    switch (type) {
      case BINARY:
        int length = input.readInt();
        byte[] buffer = new byte[length];
        // read may return fewer bytes than requested, or -1 at the end of the data; a short binary
        // is logged and yields null.
        if (input.read(buffer) != length) {
          logger.log(Level.WARNING, "ValueDeserializer.BinaryDeserializeFailure");
          return null;
        }
        return new BinaryValue(new Binary(buffer));
      case BOOLEAN:
        return new BooleanValue(input.readBoolean());
      // This case and every other case ending in assert(false) has no payload format here; with
      // assertions disabled it returns null after consuming only the flag byte.
      case CALENDAR:  /* NYI */
        assert(false);
        return null;
      case CATEGORICAL:
        return new CategoricalValue(new Categorical(readString(input)));
      case DATE:
        return new DateValue(new Date(input.readLong()));
      case DATEPERIOD: {
        // Layout after the flag: year, month and day of the anchor date, then seven int term
        // fields from millenniums to days, then a long of milliseconds, 10 * 4 + 8 = 48 bytes in
        // all.
        int year = input.readInt();
        int month = input.readInt();
        int day = input.readInt();
        Date date = new Date(year, month, day);
        int millenniums = input.readInt();
        int centuries = input.readInt();
        int years = input.readInt();
        int quarters = input.readInt();
        int months = input.readInt();
        int weeks = input.readInt();
        int days = input.readInt();
        long milliseconds = input.readLong();
        Term term = new Term(millenniums, centuries, years, quarters, months, weeks, days, milliseconds);
        return new DatePeriodValue(new DatePeriod(term, date));
      } 
      case DATETIME:
        return new DateTimeValue(new DateTime(input.readLong()));
      case DAYCALENDAR: /* NYI */
        assert(false);
        return null;
      case ID:
        // Layout is a kind byte, a workspace int, an object id long and an aux id long, 21 bytes;
        // getId takes the object id before the workspace, unlike the stream order.
        byte dk = input.readByte();
        int wid = input.readInt();
        long oid = input.readLong();
        long auxid = input.readLong();
        Id  id = Catalog.getInstance().getId(DatumKind.getKindByID(dk), oid, wid, auxid);
        return new IdValue(id);
      case INTEGER:
        return new IntegerValue(input.readInt());
      case INTERVAL:  /* Kind of funky */
        assert(false);
        return null;
      case KIND:  /* I don't think we'll use these in Olympus */
        assert(false);
        return null;
      case LONG:
        return new LongValue(input.readLong());
      case MONTHCALENDAR: /* NYI */
        assert(false);
        return null;
      case NUMBER:
        return new NumberValue(input.readDouble());
      case ORDINAL: /* Funky */
        assert(false);
        return null;
      case PERCENT: /* Is Percent even a primitive type? */
        assert(false);
        return null;
      case PERIODIC:  /* Really funky */
        assert(false);
        return null;
      case QUARTERCALENDAR: /* NYI */
        assert(false);
        return null;
      case STRING:
        return new StringValue(readString(input));
      case TERM:  /* Used for circuits? */
        assert(false);
        return null;
      case TIME: /* Ugh */
        assert(false);
        return null;
      case TIMEPERIOD: /* Ugh */
        assert(false);
        return null;
      case WEEKCALENDAR: /* NYI */
        assert(false);
        return null;
      case YEARCALENDAR: /* NYI */
        assert(false);
        return null;
    }     
    // Reached only for a primitive type the switch has no case for.
    assert(false);
    return null;
  }

  private static TupleValue readTuple(DataInputStream input, CompositeUnit unit) throws IOException {
    /* Is the tuple null? */
    boolean nonNull = input.readBoolean();
    if (!nonNull) return null;
    TupleValue value = new TupleValue(unit);
    UnitSignature signature = unit.getUnitSignature();
    // Components are read in signature order, so the buffer must hold them in that order; a
    // component whose unit is none of the three kinds reads no bytes and is left unset.
    for (UnitSignatureComponent component : signature.getComponents()) {
      Unit componentUnit = component.getUnit();
      if (componentUnit instanceof SimpleUnit) {
        value.setComponent(component.getTag(), readPrimitive(input,((SimpleUnit)componentUnit).getPrimitiveType()));
      } else
      if (componentUnit instanceof CompositeUnit) {
        value.setComponent(component.getTag(), readTuple(input,(CompositeUnit)componentUnit));
      } else
      if ((Object)componentUnit instanceof ArrayUnit) {
        // The instanceof test and the cast go through Object, so they compile whatever the static
        // relation between Unit and ArrayUnit.
        value.setComponent(component.getTag(),readArray(input,(ArrayUnit)(Object)componentUnit));
      }
    }
    return value;
  }
  
  private static SetValue readArray(DataInputStream input, ArrayUnit unit) throws IOException {
    boolean nonNull = input.readBoolean();
    if (!nonNull) return null;
    try {
      // Example: a non-null array of two INTEGER items takes 1 flag byte + 4 count bytes + 2 * (1
      // + 4) = 15 bytes.
      int length = input.readInt();
      ArrayList<Value> values = new ArrayList<Value>();
      Unit itemUnit = unit.getItemUnit();
      if (itemUnit instanceof SimpleUnit) {
        PrimitiveType type = ((SimpleUnit)itemUnit).getPrimitiveType();
        for (int i = 0; i < length; i++) {
          values.add(readPrimitive(input, type));
        }
      } else
      if (itemUnit instanceof CompositeUnit) {
        for (int i = 0; i < length; i++) {
          values.add(readTuple(input, (CompositeUnit)itemUnit));
        }
      } else
      if ((Object)itemUnit instanceof ArrayUnit) {
        for (int i = 0; i < length; i++) {
          values.add(readArray(input, (ArrayUnit)(Object)itemUnit));
        }
      } 
      return new SetValue(unit,values);
    } catch (IOException e) {
      // IOExceptions while reading the count or the items end here with null, so a caller's
      // handler sees only a failure to read the flag.
      e.printStackTrace();
      assert(false);
      return null;
    }
  }
  
  /**
   * Each byte-array overload wraps the buffer, logs any IOException such as a truncated read,
   * closes the stream and returns null on failure.
   */
  public static ScalarValue getValue(byte[] buffer, SimpleUnit description) {
    DataInputStream input = new DataInputStream(new ByteArrayInputStream(buffer));
    try {
      return readPrimitive(input, description.getPrimitiveType());
    } catch (IOException ioe) {
      logger.log(Level.WARNING, "ValueDeserializer.SimpleDeserializeFailure", ioe);
    } finally {
      try {
        input.close();
      } catch (IOException e) {
      }
    }
    return null;
  }

  /**
   * Reads one tuple from a stream the caller owns and does not close it, so several tuples can be
   * read in sequence; failures return null without logging.
   */
  public static TupleValue getValue(DataInputStream input, CompositeUnit description) {
    try {
      return readTuple(input, description);
    } catch (IOException ioe) {
    }
    return null;
  }
  
  public static TupleValue getValue(byte[] buffer, CompositeUnit description) {
    DataInputStream input = new DataInputStream(new ByteArrayInputStream(buffer));
    try {
      return readTuple(input, description);
    } catch (IOException ioe) {
      logger.log(Level.WARNING, "ValueDeserializer.CompositeDeserializeFailure", ioe);
    } finally {
      try {
        input.close();
      } catch (IOException e) {
      }
    }
    return null;
  }

  public static Value getValue(byte[] buffer, ArrayUnit description) {
    DataInputStream input = new DataInputStream(new ByteArrayInputStream(buffer));
    try {
      return readArray(input, description);
    } catch (IOException ioe) {
      logger.log(Level.WARNING, "ValueDeserializer.ArrayDeserializeFailure", ioe);
    } finally {
      try {
        input.close();
      } catch (IOException e) {
      }
    }
    return null;
  }
  
  /**
   * Dispatches on the unit kind; a unit of none of the three kinds asserts and returns null.
   */
  public static Value getValue(byte[] buffer, Unit description) {
    if (description instanceof SimpleUnit) {
      return getValue(buffer, (SimpleUnit)description);
    } else
    if (description instanceof CompositeUnit) {
      return getValue(buffer, (CompositeUnit)description);
    } else
    if ((Object)description instanceof ArrayUnit) {
      return getValue(buffer, (ArrayUnit)(Object)description);
    } 
    assert(false);
    return null;
  }
  
  private static ODLLogger logger = Localization.getLogger(ValueDeserializer.class);
}
