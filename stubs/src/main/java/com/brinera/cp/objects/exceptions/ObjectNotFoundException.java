/* Stand-in for the CP server's object model: no object has that id. Not the real host. */
package com.brinera.cp.objects.exceptions;

import com.brinera.cp.objects.Id;

public class ObjectNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final Id id;

    public ObjectNotFoundException(Id id) {
        super("object not found: " + (id == null ? null : id.toDisplayString()));
        this.id = id;
    }

    public Id getId() {
        return id;
    }
}
