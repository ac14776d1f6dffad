/* Stand-in for the CP server's object model: a value with no components. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.objects.Value;

public abstract class ScalarValue extends Value {
}
