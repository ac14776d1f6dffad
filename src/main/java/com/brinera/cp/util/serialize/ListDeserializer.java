/*
 * Turns a buffer of Java-serialized ids, as the list serializer writes them, back into a list of
 * catalog objects. Ids are read one at a time until the stream ends, each resolved through the
 * given catalog and cast unchecked to the element type.
 */
package com.brinera.cp.util.serialize;

import com.brinera.cp.catalog.Catalog;
import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.SecureDatum;
import com.brinera.cp.objects.exceptions.ObjectNotFoundException;
import com.brinera.cp.util.Localization;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import oracle.core.ojdl.logging.ODLLogger;

public class ListDeserializer<T> {

  public static <T> List<T> deserialize(Catalog parent, byte[] buffer) {
    ArrayList<T> list = new ArrayList<T>();
    if (buffer == null) {
      return list;
    }
    // An empty buffer has no stream header, so without this return the ObjectInputStream
    // constructor would fail and log a warning.
    if (buffer.length == 0) {
      return list;
    }
    try {
      ByteArrayInputStream input = new ByteArrayInputStream(buffer);
      ObjectInputStream ois = new ObjectInputStream(input);
      try {
        // No count is stored, so the end of the data is found only through the EOFException below.
        while (true) {
          Id id = (Id)ois.readObject();
          SecureDatum object = null;
          try {
            object = parent.getObject(parent.getId(id.getDatumKind(), id.getObjectId(), id.getWorkspace(), id.getAuxId()));
          } catch (ObjectNotFoundException e) {
            // An id the catalog cannot find is logged and skipped, while a null result throws and
            // reaches the caller through the rethrow below.
            logger.log(Level.WARNING, "ListDeserializer.objectFailed", new Object[] {id.toDisplayString(), e.getMessage()});
            continue;
          }
          if (object == null) {
            throw new ObjectNotFoundException(id);
          }
          list.add((T)object);
        }
      } catch (EOFException eofe) {
        ois.close();
      } catch (Throwable t) {
        ois.close();
        throw t;
      }
    } catch (ObjectNotFoundException onf) {
      throw onf;
    } catch (Exception e) {
      // Any other failure is logged with the raw buffer, and the items read so far are returned.
      logger.log(Level.WARNING, "AbstractList.ListContainer.Deserialize", new String(buffer));
      e.printStackTrace();
    }
    return list;
  }
  
  private static final ODLLogger logger = Localization.getLogger(ListDeserializer.class);
}
