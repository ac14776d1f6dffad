/* Stand-in for the CP server's object model: an object cannot change because an OLAP model built
 * from a data set uses it. It goes back to the client as the server's objects.ObjectInUseException
 * (parameters: the object's kind and id, "model" and the model's name). Not the real host. */
package com.brinera.cp.objects.exceptions;

import com.brinera.cp.objects.DataSet;
import com.brinera.cp.objects.interfaces.RelationshipHolder;
import com.brinera.cp.server.UncheckedException;

public class ObjectInUseByModelException extends UncheckedException {
    private static final long serialVersionUID = 1L;

    public ObjectInUseByModelException(RelationshipHolder object, DataSet dataSet, String modelName) {
        super("objects.ObjectInUseException", new Object[] { object == null ? null : object.getObjectKind().getName(),
                object == null ? null : object.getId().toDisplayString(), "model", modelName });
    }
}
