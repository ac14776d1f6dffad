/*
 * Presents a context map as a TableableSet of ContextComponents. Iterating copies the map's
 * entries into new components that all share the map. generate makes an empty component bound to
 * the same map, so filling it through putField adds an entry.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Table view of a context map, one ContextComponent per entry.
 */
public class ContextHolder extends TableableSet<ContextComponent> {

	HashMap<DimensionalEntityReference,PropertyValue[]> context;

	ContextHolder(HashMap<DimensionalEntityReference,PropertyValue[]> context){
		super(ContextComponent.class);
		this.context = context;
	}

	@Override
	public Iterator<ContextComponent> getIterator() {
		// The list is built once per call, so later map changes do not alter an iterator already
		// handed out.
		final ArrayList<ContextComponent> components = new ArrayList<ContextComponent>();
		final Iterator<Map.Entry<DimensionalEntityReference,PropertyValue[]>> iter =
			context.entrySet().iterator();
		while (iter.hasNext()){
			final Map.Entry<DimensionalEntityReference, PropertyValue[]> entry = iter.next();
			components.add(new ContextComponent(context,entry.getKey(),entry.getValue()));
		}
		return components.iterator();
	}

	@Override
	public TableableObject generate(String tag) {
		final ContextComponent component = new ContextComponent(context);
		return component;
	}

	public ContextHolder(){
		// This constructor leaves context null.
		super(new ArrayList(), ContextComponent.class);
	}
}
