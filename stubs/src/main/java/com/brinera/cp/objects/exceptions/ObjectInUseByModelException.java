/* Stand-in for the CP server's object model: an object cannot change because an OLAP model built
 * from a data set uses it. Not the real host. */
package com.brinera.cp.objects.exceptions;

import com.brinera.cp.objects.DataSet;
import com.brinera.cp.objects.interfaces.RelationshipHolder;

public class ObjectInUseByModelException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ObjectInUseByModelException(RelationshipHolder object, DataSet dataSet, String modelName) {
        super("object " + (object == null ? null : object.getId().toDisplayString()) + " is used by model "
                + modelName + " of data set " + (dataSet == null ? null : dataSet.getQualifiedName()));
    }
}
