/* Stand-in for the CP server's object model: a catalog object an expression can name.
 * Not the real host. */
package com.brinera.cp.objects.interfaces;

import com.brinera.cp.objects.Id;

public interface ExpressionComponent {

    boolean isNamed();
    Id getId();
}
