/* Stand-in for the CP server's object model: an expression, kept as its CPL text with the catalog
 * objects it names. This stand-in has no CPL parser: the parse tree is there only if one was set.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.Signature;
import com.brinera.cp.catalog.SignatureComponent;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.interfaces.ExpressionComponent;
import com.brinera.cp.objects.interfaces.RelationshipHolder;
import com.brinera.cp.vm.VmParseTree;

import java.util.ArrayList;

public class Expression extends NamedDatum implements RelationshipHolder {
    private static final Signature SIGNATURE = new Signature(DatumKind.EXPRESSION,
            new SignatureComponent("name", DataTypes.SignatureModifier.NONE, PrimitiveType.STRING),
            new SignatureComponent("text", DataTypes.SignatureModifier.NONE, PrimitiveType.STRING));

    private final String text;
    protected final ArrayList<ExpressionComponent> components = new ArrayList<ExpressionComponent>();
    protected VmParseTree parseTree;
    protected Schema schema;

    public Expression(String text) {
        this.text = text;
    }

    /** The catalog layout of an expression: its name and text. */
    public static Signature getSignature() {
        return SIGNATURE;
    }

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.EXPRESSION;
    }

    @Override
    public String toExpressionString() {
        return text;
    }

    /** The expression in XMDX syntax; this stand-in keeps only the CPL text. */
    public String toStringXmdx() {
        return text;
    }

    /** The catalog objects the expression names. */
    public java.util.Collection<ExpressionComponent> extractObjects() {
        return new ArrayList<ExpressionComponent>(components);
    }

    public VmParseTree getParseTree() {
        return parseTree;
    }

    public Schema getSchema() {
        return schema;
    }

    @Override
    public String toString() {
        return text;
    }
}
