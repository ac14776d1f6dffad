/*
 * Rebuilds values from bytes in the layout ValueSerializer writes, with a unit description driving
 * every read. Each value starts with a presence boolean; false means null and nothing more
 * follows. Simple units pick a fixed layout by primitive type. Composite units read one entry per
 * signature component, in signature order. Array units read a count and then that many items. The
 * public getValue overloads wrap the input, call the matching reader and turn an IOException into
 * null; the byte-array forms also log a warning and close the stream.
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
     * Reports read failures from the byte-array overloads, using a message key for each unit kind.
     */
    private static ODLLogger logger=Localization.getLogger(ValueDeserializer.class);

    /**
     * Reads an int count of chars and then two bytes per char, the form writeString produces: "ab"
     * takes 4 + 2*2 = 8 bytes. A negative count makes the array allocation throw
     * NegativeArraySizeException.
     */
    private static String readString(DataInputStream input) throws IOException {
        int length=input.readInt();
        char[] buffer=new char[length];
        for (int i=0;i<length;i++)
            buffer[i]=input.readChar();
        return new String(buffer);
    }

    /**
     * The type comes from the caller's unit, not from the stream, so it must be the type the
     * writer used, or every later field is read out of step.
     */
    private static ScalarValue readPrimitive(DataInputStream input,PrimitiveType type) throws IOException {
        if (!input.readBoolean())
            return null;
        // Unsupported types fall through to the following case
        switch (type) {
            case BINARY:{
                // Int length, then the raw bytes.
                int length=input.readInt();
                byte[] buffer=new byte[length];
                input.read(buffer);
                return new BinaryValue(new Binary(buffer));
            }
            case BOOLEAN:
                return new BooleanValue(input.readBoolean());
            case CALENDAR:
                assert false;
            case CATEGORICAL:
                return new CategoricalValue(new Categorical(readString(input)));
            case DATE:
                return new DateValue(new Date(input.readLong()));
            // Three ints for the start date and seven duration ints, then one long: 10*4 + 8 = 48
            // bytes after the flag, in the same order the serializer writes them.
            case DATEPERIOD:{
                int year=input.readInt();
                int month=input.readInt();
                int day =input.readInt();
                Date date=new Date(year, month, day);
                int millenniums=input.readInt();
                int centuries=input.readInt();
                int years=input.readInt();
                int quarters=input.readInt();
                int months=input.readInt();
                int weeks=input.readInt();
                int days=input.readInt();
                long milliseconds=input.readLong();
                Term term=new Term(millenniums, centuries, years, quarters, months, weeks, days, milliseconds); 
                return new DatePeriodValue(new DatePeriod(term,date));
            }
            case DATETIME:
                return new DateTimeValue(new DateTime(input.readLong()));
            case DAYCALENDAR:
                assert false;
            case ID:{
                // Stream order is kind byte, workspace int, object id, aux id (1 + 4 + 8 + 8 = 21
                // bytes). Catalog.getId takes the object id before the workspace, and the Id comes
                // from the Catalog singleton.
                byte dk=input.readByte();
                int wid=input.readInt();
                long oid=input.readLong();
                long auxid=input.readLong();
                Id id=Catalog.getInstance().getId(DatumKind.getKindByID(dk),oid,wid,auxid);
                return new IdValue(id);
            }
            case INTEGER:
                return new IntegerValue(input.readInt());
            case INTERVAL:
                assert false;
            case KIND:
                assert false;
            case LONG:
                return new LongValue(input.readLong());
            case MONTHCALENDAR:
                assert false;
            case NUMBER:
                return new NumberValue(input.readDouble());
            case ORDINAL:
                assert false;
            case PERCENT:
                assert false;
            case PERIODIC:
                assert false;
            case QUARTERCALENDAR:
                assert false;
            case STRING:
                return new StringValue(readString(input));
            case TERM:
                assert false;
            case TIME:
                assert false;
            case TIMEPERIOD:
                assert false;
            case WEEKCALENDAR:
                assert false;
            case YEARCALENDAR:
                assert false;
            default:
                assert false;
        }
        // With assertions off, TERM through YEARCALENDAR and any other type reach this line,
        // consuming only the flag and yielding null.
        return null;
    }

    /**
     * Reads a flag and, if it is true, one entry per component, in the order getComponents
     * returns. Nested composites and arrays recurse. A component whose unit is none of the three
     * kinds is skipped and consumes no bytes.
     */
    private static TupleValue readTuple(DataInputStream input,CompositeUnit unit) throws IOException {
        if (!input.readBoolean())
            return null;
        // The tuple is built on the caller's unit, so component tags come from that unit's
        // signature.
        TupleValue value=new TupleValue(unit);
        UnitSignature signature=unit.getUnitSignature();
        for (UnitSignatureComponent component : signature.getComponents()) {
            Unit componentUnit=component.getUnit();
            if (componentUnit instanceof SimpleUnit) {
                value.setComponent(component.getTag(), readPrimitive(input,((SimpleUnit)componentUnit).getPrimitiveType()));
            } else if (componentUnit instanceof CompositeUnit) {
                value.setComponent(component.getTag(), readTuple(input,(CompositeUnit)componentUnit));
            } else if (componentUnit instanceof ArrayUnit) {
                value.setComponent(component.getTag(), readArray(input,(ArrayUnit)componentUnit));
            }
        }
        return value;
    }

    /**
     * Each item carries its own presence flag, so null items are kept as null entries. For
     * example, two INTEGER items take 1 + 4 + 2*(1 + 4) = 15 bytes. An item unit of another kind
     * yields an empty set even when the count is nonzero.
     */
    private static SetValue readArray(DataInputStream input,ArrayUnit unit) throws IOException {
        if (!input.readBoolean())
            return null;
        try {
            int length=input.readInt();
            ArrayList<Value> values=new ArrayList<>();
            Unit itemUnit=unit.getItemUnit();
            if (itemUnit instanceof SimpleUnit) {
                PrimitiveType type=((SimpleUnit)itemUnit).getPrimitiveType();
                for (int i=0;i<length;i++) {
                    values.add(readPrimitive(input, type));
                }
            } else if (itemUnit instanceof CompositeUnit) {
                for (int i=0;i<length;i++) {
                    values.add(readTuple(input, (CompositeUnit)itemUnit));
                }
            } else if (itemUnit instanceof ArrayUnit) {
                for (int i=0;i<length;i++) {
                    values.add(readArray(input, (ArrayUnit)itemUnit));
                }
            }
            // The stored unit is the array unit itself, not its item unit.
            return new SetValue(unit, values);
        } catch (IOException e) {
            /* Shouldn't happen... */
            e.printStackTrace();
            // An IOException after the flag is printed here and becomes null, so it does not reach
            // the caller's warning log.
            assert false;
        }
        return null;
        
    }
    
    /**
     * A short buffer raises EOFException, which is logged and gives null. So the empty array that
     * ValueSerializer.getBuffer returns for a null value reads back as null, with a warning,
     * rather than through the flag.
     */
    public static ScalarValue getValue(byte[] buffer,SimpleUnit description) {
        DataInputStream input=new DataInputStream(new ByteArrayInputStream(buffer));
        try {
            return readPrimitive(input,description.getPrimitiveType());
        } catch (IOException e) {
            logger.log(Level.WARNING,"ValueDeserializer.SimpleDeserializeFailure",e);
            return null;
        } finally {
            try {
                // The close sits in finally so it runs on both the success and the failure path;
                // closing a ByteArrayInputStream has no effect, so failures are ignored.
                input.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads from the caller's stream and leaves it open, positioned just after the tuple, so more
     * values can follow. Failures return null without logging.
     */
    public static TupleValue getValue(DataInputStream input,CompositeUnit description) {
        try {
            return readTuple(input,description);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Same handling as the simple form, but for a whole tuple.
     */
    public static TupleValue getValue(byte[] buffer,CompositeUnit description) {
        DataInputStream input=new DataInputStream(new ByteArrayInputStream(buffer));
        try {
            return readTuple(input,description);
        } catch (IOException e) {
            logger.log(Level.WARNING,"ValueDeserializer.CompositeDeserializeFailure",e);
            return null;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Array read failures after the flag are already turned into null inside readArray, so this
     * warning mostly covers a missing flag.
     */
    public static Value getValue(byte[] buffer,ArrayUnit description) {
        DataInputStream input=new DataInputStream(new ByteArrayInputStream(buffer));
        try {
            return readArray(input,description);
        } catch (IOException e) {
            logger.log(Level.WARNING,"ValueDeserializer.ArrayDeserializeFailure",e);
            return null;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
    }

     /**
      * Dispatches on the unit's class to the typed overloads; with assertions off, any other unit
      * kind gives null.
      */
     public static Value getValue(byte[] buffer,Unit description) {
        if (description instanceof SimpleUnit)
            return getValue(buffer,(SimpleUnit)description);
        else if (description instanceof CompositeUnit)
            return getValue(buffer,(CompositeUnit)description);
        else if (description instanceof ArrayUnit)
            return getValue(buffer,(ArrayUnit)description);
        else
            assert false;
        return null;
    }

}
