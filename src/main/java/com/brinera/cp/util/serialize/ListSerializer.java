/*
 * Writes the ids of an iterator's items into a Java object stream and returns the bytes, saving
 * first any item that has no id yet. The iterator is consumed, so a second call returns a stream
 * holding no ids.
 */
package com.brinera.cp.util.serialize;

import com.brinera.cp.objects.NamedDatum;
import com.brinera.cp.objects.SecureDatum;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.util.Localization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.logging.Level;

import oracle.core.ojdl.logging.ODLLogger;

public class ListSerializer<T extends SecureDatum> {

  public ListSerializer(Iterator<T> iterator) {
    this.iterator = iterator;
  }
  
  public byte[] getBuffer() {
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(buffer);
      oos.reset();
      try {
        while (iterator.hasNext()) {
          T item = (T)iterator.next();
          /* An item without an id has not been saved yet, so save it first */
          assert (item.getId().getDatumKind() != DatumKind.NONE);
          // An unsaved item must be a NamedDatum; it is saved before its id is read again and
          // written.
          if (item.getId().isNone()) {
            assert (item instanceof NamedDatum);
            ((NamedDatum)item).save();
          }
          oos.writeObject(item.getId());
        }
        /* At this point, this may be an empty array */
      } finally {
        // Closing flushes the object stream, so toByteArray below sees every written id.
        oos.close();
      }
      return buffer.toByteArray();
    } catch (IOException ioe) {
      logger.log(Level.WARNING, "AbtractList.ListContainer.Serialize");
      // Returns null on failure; the list deserializer reads null as an empty list.
      return null;
    }
  }

  private Iterator<T> iterator;
  
  private static final ODLLogger logger = Localization.getLogger(ListSerializer.class);

}
