/*
 * Round-trips one tuple through ValueSerializer and ValueDeserializer to check that each scalar
 * kind listed, a null component and a null set element survive serialization. The tuple's
 * signature gains one component per scalar, named after its primitive type, plus a null string
 * component and an integer set. The buffer is then read back against the tuple's unit, and the
 * plain values are compared.
 */
package com.brinera.cp.util.serialize;

import static org.junit.Assert.assertEquals;

import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Id;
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

import java.util.Arrays;

import org.junit.Test;

/** Values written by ValueSerializer read back through ValueDeserializer with the same unit. */
public class ValueSerializerTest {

    @Test
    public void everySerializablePrimitiveTypeRoundTrips() {
        // Values sit at edges: a negative byte, an apostrophe, a non-ASCII character with a
        // newline, a negative int, and 1L << 40 = 1,099,511,627,776, above the int maximum of
        // 2,147,483,647.
        ScalarValue[] scalars = { new BinaryValue(new Binary(new byte[] { 0, -1, 7 })), new BooleanValue(true),
                new CategoricalValue(new Categorical("it's")), new DateValue(new Date(2005, 2, 7)),
                new DatePeriodValue(new DatePeriod(new Date(2008, 0, 1), new Date(2008, 3, 1))),
                new DateTimeValue(new DateTime(1262304000123L)), new IdValue(new Id(DatumKind.CLASS, 1, 9, 2)),
                new IntegerValue(-7), new LongValue(1L << 40), new NumberValue(2.5), new StringValue("\u00e9\n") };
        UnitSignature signature = new UnitSignature();
        TupleValue tuple = new TupleValue(new CompositeUnit("all", signature));
        for (ScalarValue scalar : scalars) {
            // Component names come from the primitive type's enum name, so two scalars of the same
            // type in the array would share one name.
            signature.appendComponent(new UnitSignatureComponent(scalar.getPrimitiveType().name(), scalar.getUnit()));
            tuple.setComponent(scalar.getPrimitiveType().name(), scalar);
        }
        // This null component and the null element in the integer set below cover a missing value
        // at both the tuple and the set level.
        signature.appendComponent(new UnitSignatureComponent("none", PrimitiveType.STRING.getUnit()));
        signature.appendComponent(new UnitSignatureComponent("set", PrimitiveType.INTEGER.getArrayUnit()));
        tuple.setComponent("none", null);
        tuple.setComponent("set", new SetValue(PrimitiveType.INTEGER.getArrayUnit(), Arrays.<Value>asList(new IntegerValue(1), null)));

        // The results of getValue() are compared rather than the Value objects themselves.
        assertEquals(tuple.getValue(), ValueDeserializer.getValue(new ValueSerializer(tuple).getBuffer(), tuple.getUnit()).getValue());
    }
}
