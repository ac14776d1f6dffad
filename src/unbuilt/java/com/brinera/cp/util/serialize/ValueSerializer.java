/*
 * Encodes one Value into bytes through getBuffer, in the layout ValueDeserializer reads. Each
 * value writes a presence boolean and then a payload chosen by its primitive type. A tuple writes
 * each component in its unit's signature order, and an array writes its size and then its items.
 * The array iterator is closed even if a write fails. A null value or an IOException yields an
 * empty array.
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

public class ValueSerializer {

    /**
     * The value to encode; it may be null, and getBuffer then returns an empty array.
     */
    private Value value;

    public ValueSerializer(Value value) {
        this.value=value;
    }

    /**
     * Writes the char count as an int and then two bytes per char: "hé" gives 4 + 2*2 = 8 bytes.
     * An IOException is caught here, so callers continue past it.
     */
    private void writeString(DataOutputStream output, String string) {
        try {
            output.writeInt(string.length());
            output.writeChars(string);
        } catch (IOException e) {
            e.printStackTrace();
            assert false;
        }
    }

    /**
     * The type comes from the value itself, and each case casts to the matching value class; a
     * value whose class disagrees with its type throws ClassCastException.
     */
    private void writePrimitive(DataOutputStream output,ScalarValue value) throws IOException {
        output.writeBoolean(value!=null);
        if (value==null)
            return;
        PrimitiveType type=value.getPrimitiveType();
        // Unsupported types write only the presence flag
        switch (type) {
            case BINARY:{
                // Length prefix, then the raw bytes, matching the reader's int-then-buffer read.
                byte[] buffer=((BinaryValue)value).getValue().binary;
                output.writeInt(buffer.length);
                output.write(buffer);
                break;
            }
            case BOOLEAN:
                output.writeBoolean(((BooleanValue)value).getValue());
                break;
            // With assertions off, unsupported types write nothing after the flag, and the
            // deserializer reads nothing more for them.
            case CALENDAR:
                assert false;
                break;
            case CATEGORICAL:
                writeString(output,((CategoricalValue)value).getValue().string);
                break;
            case DATE:
                // Dates are stored as epoch milliseconds from getTime, which the reader passes
                // back to a Date constructor.
                output.writeLong(((DateValue)value).getValue().getDate().getTime());
                break;
            case DATEPERIOD:{
                DatePeriod v=((DatePeriodValue)value).getValue();
                // Start year, month and day come first, then the seven duration counts and the
                // millisecond long, in the exact order the reader consumes them.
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
                break;
            }
            case DATETIME:
                output.writeLong(((DateTimeValue)value).getValue().getDate().getTime());
                break;
            case DAYCALENDAR:
                assert false;
                break;
            case ID:{
                Id id=((IdValue)value).getValue();
                // Writes the kind's byte id, workspace, object id and aux id: 21 bytes after the
                // flag.
                output.writeByte(id.getDatumKind().getId());
                output.writeInt(id.getWorkspace());
                output.writeLong(id.getObjectId());
                output.writeLong(id.getAuxId());
                break;
            }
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
                writeString(output,((StringValue)value).getValue());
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
            // YEARCALENDAR has no break and falls into default; both write nothing after the flag.
            default:
                assert false;
        }
    }

    /**
     * Walks the signature of the tuple's own unit and fetches each component by tag. A missing
     * component is written as a false flag, so the reader still stays aligned.
     */
    private void writeTuple(DataOutputStream output,TupleValue value) throws IOException {
         output.writeBoolean(value!=null);
         if (value==null)
             return;
        UnitSignature signature=value.getUnit().getUnitSignature();
        for (UnitSignatureComponent component : signature.getComponents()) {
            Unit componentUnit=component.getUnit();
            if (componentUnit instanceof SimpleUnit) {
                writePrimitive(output, (ScalarValue)value.getComponent(component.getTag()));
            } else if (componentUnit instanceof CompositeUnit) {
                writeTuple(output, (TupleValue)value.getComponent(component.getTag()));
            } else if (componentUnit instanceof ArrayUnit) {
                writeArray(output,(SetValue)value.getComponent(component.getTag()));
            } else {
                // With assertions off, a component of an unknown unit kind writes nothing, which
                // matches the reader skipping it.
                assert false;
            }
        }
    }

    /**
     * The count written first must equal the number of items the iterator yields, because the
     * reader loops exactly that many times. For example, size 3 means three encoded items follow.
     */
    private void writeArray(DataOutputStream output,SetValue value) throws IOException {
        output.writeBoolean(value!=null);
        if (value==null)
            return;
        output.writeInt(value.size());
        ReadIterator<Value> iterator=value.iterator();
        // The cast for every item is chosen once from the array's item unit, not from each item's
        // own class.
        Unit itemUnit=value.getUnit().getItemUnit();
        try {
            while (iterator.hasNext()) {
                Value component=iterator.next();
                if (itemUnit instanceof SimpleUnit) {
                    writePrimitive(output,(ScalarValue)component);
                } else if (itemUnit instanceof CompositeUnit) {
                    writeTuple(output,(TupleValue)component);
                } else if (itemUnit instanceof ArrayUnit) {
                    writeArray(output, (SetValue)component);
                }
            }
        } finally {
            // Closed in finally so the iterator is released even when a write throws.
            iterator.close();
        }
    }

    /**
     * DataOutputStream writes straight through to the ByteArrayOutputStream, so toByteArray sees
     * every byte without a flush.
     */
    public byte[] getBuffer() {
        try {
            // A null value yields zero bytes, not a single false flag; the deserializer then hits
            // end of input and returns null.
            if (value==null)
                return new byte[0];
            ByteArrayOutputStream buffer=new ByteArrayOutputStream();
            DataOutputStream output=new DataOutputStream(buffer);
            Unit unit=value.getUnit();
            if (unit instanceof SimpleUnit)
                writePrimitive(output,(ScalarValue)value);
            else if (unit instanceof CompositeUnit) 
                writeTuple(output,(TupleValue)value);
            else if (unit instanceof ArrayUnit)
                writeArray(output,(SetValue)value);
            else
                assert false;
            return buffer.toByteArray();
        } catch (IOException e) {
            // An IOException surfaces only as an empty array, which is indistinguishable from the
            // result for a null value.
            return new byte[0];
        }
    }

}
