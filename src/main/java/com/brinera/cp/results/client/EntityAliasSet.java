/*
 * A table set of aliases. When the list is non-empty, its element class and headers come from the
 * first element; otherwise it falls back to EntityAlias and the base headers.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.results.Header;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class EntityAliasSet
        extends TableableSet<EntityAlias>
{
  public EntityAliasSet(ArrayList<EntityAlias> list) {
    super(list, (list != null) && ! list.isEmpty() ? list.get(0).getClass() : EntityAlias.class); }

  @Override
  public ArrayList<Header> getHeaders() {
    if (list == null || list.isEmpty())
      return super.getHeaders();
    else
    {
      EntityAlias instance = list.get(0);
      return instance.getHeaders();
    }
  }
}
