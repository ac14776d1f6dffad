/* Stand-in for the CP server's VM: one form a select query reads. Not the real host. */
package com.brinera.cp.vm;

import com.brinera.cp.objects.Form;

public class QueryComponent {
    private final Form form;

    public QueryComponent(Form form) {
        this.form = form;
    }

    public Form getForm() {
        return form;
    }
}
