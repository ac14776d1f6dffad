/*
 * Shows a map from DimensionalEntityReference to PropertyValue[] as a set of ContextComponent
 * rows, all bound to the same map. Iteration wraps each map entry, and generate hands out blank
 * rows that add themselves to the map through their own putField.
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
 *  Table view over a context map, presenting one ContextComponent per entry.
 */
public class ContextHolder extends TableableSet
{
    HashMap< DimensionalEntityReference, PropertyValue[] > context;
    ContextHolder( HashMap< DimensionalEntityReference, PropertyValue[] > context )
    {
        super(ContextComponent.class);
        this.context = context;
    }
    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableSet#getIterator()
     */
    public Iterator getIterator()
    {
        // A new component list is built on each call from the entries present at that moment.
        // Entries added later need a new iterator.
        ArrayList< ContextComponent > components = new ArrayList< ContextComponent >();
        Iterator< Map.Entry< DimensionalEntityReference, PropertyValue[] > > iter = context.entrySet().iterator();
        while( iter.hasNext() )
        {
            Map.Entry< DimensionalEntityReference, PropertyValue[] > entry = iter.next();
            components.add( new ContextComponent( context, entry.getKey(), entry.getValue() ) );
        }
        return components.iterator();
    }
    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#generate(java.lang.String)
     */
    public TableableObject generate( String tag )
    {
        // The tag is ignored. Every generated row is a blank component bound to this holder's map.
        ContextComponent component = new ContextComponent( context );
        return component;
    }
    /**
     * The map stays null here, so getIterator and generate's rows need a holder built with a map.
     */
    public ContextHolder()
    {
        super( new ArrayList< Object >(), ContextComponent.class );
    }

}
