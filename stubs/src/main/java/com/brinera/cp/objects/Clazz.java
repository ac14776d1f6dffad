/* Stand-in for the CP server's object model: a class, a collection of instances with logical elements, super classes and a unit.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.graph.ContextObject;
import com.brinera.cp.objects.interfaces.DomainComponent;
import com.brinera.cp.objects.interfaces.RelationshipHolder;
import com.brinera.cp.objects.metadatum.ClassMetadatum;
import com.brinera.cp.objects.metadatum.Metadatum;
import java.util.ArrayList;

public abstract class Clazz extends ExtendedCollection<Instance, Object> implements ContextObject, DomainComponent, RelationshipHolder {
    @Override
    public DatumKind getObjectKind() {
        return DatumKind.CLASS;
    }

    protected LogicalElement captionElement;
    protected LogicalElement valueElement;
    protected Unit unit;
    protected final java.util.ArrayList<Clazz> superClasses = new java.util.ArrayList<Clazz>();
    protected final java.util.ArrayList<LogicalElement> logicalElements = new java.util.ArrayList<LogicalElement>();

    public LogicalElement getCaptionElement() {
        return captionElement;
    }

    /** The logical element reached by the tags of path, each tag naming an element of the base
     * class of the one before; null if there is none. */
    public LogicalElement getLogicalElement(ArrayList<String> path) {
        Clazz clazz = this;
        LogicalElement found = null;
        for (String tag : path) {
            found = null;
            if (clazz != null) {
                for (LogicalElement element : clazz.getLogicalElements()) {
                    if (tag.equals(element.getTag())) {
                        found = element;
                        break;
                    }
                }
            }
            if (found == null) {
                return null;
            }
            clazz = found.getBaseClass();
        }
        return found;
    }

    public LogicalElement getValueElement() {
        return valueElement;
    }

    public Unit getUnit() {
        return unit;
    }

    /** The metadatum "an instance of this class". */
    public Metadatum getMetadatum() {
        return new ClassMetadatum(this);
    }

    public ArrayList<Clazz> getSuperClasses() {
        return superClasses;
    }

    public java.util.Collection<LogicalElement> getLogicalElements() {
        return logicalElements;
    }
}
