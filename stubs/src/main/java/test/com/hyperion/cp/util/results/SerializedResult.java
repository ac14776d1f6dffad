/* Stand-in for the maker's test code (test.com.hyperion.cp.util.results): a result that carries
 * any serializable object, as its Java-serialized bytes, to the client. Not the real class. */
package test.com.hyperion.cp.util.results;

import com.brinera.cp.results.Result;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializedResult implements Result {
    private static final long serialVersionUID = 1L;

    private final byte[] bytes;

    public SerializedResult(Object object) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            ObjectOutputStream output = new ObjectOutputStream(buffer);
            output.writeObject(object);
            output.close();
            bytes = buffer.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot serialize " + object, e);
        }
    }

    /** The object read back from its bytes. */
    public Object getObject() throws IOException, ClassNotFoundException {
        ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return input.readObject();
        } finally {
            input.close();
        }
    }
}
