package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.Handle;
import com.brinera.cp.results.client.ConnectionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * A source on the workspace, which contains multiple elements.
 */
public class CpldSource
{
	SourceStructure source;
	cpld driverInst;

	CpldSource(cpld _driver, SourceStructure _source)
	{
		driverInst = _driver;
		source = _source;
	}

	/**
	 * Create a new source from a connection entity, with the desired catalog,
	 * schema and table to pull from the connections source database.
	 * 
	 * @param _driver
	 * @param connectionEntity
	 * @param catalog
	 * @param schema
	 * @param table
	 * @throws CPException
	 */
	public CpldSource(cpld _driver, ConnectionEntity connectionEntity, String catalog, String schema, String table)
			throws com.brinera.cp.api.CPException
	{
		driverInst = _driver;
		source = new SourceStructure(driverInst, connectionEntity, catalog, schema, table);
	}

	public String getName()
	{
		return source.getName();
	}

	public void setName(String name) throws com.brinera.cp.api.CPException
	{
		source.setName(driverInst, name);
	}

	public String getId()
	{
		return source.getId();
	}

	public String getSourceKind()
	{
		return source.getSourceKind();
	}

	/**
	 * Always false for this class.
	 */
	public boolean isAccounts()
	{
		return false;
	}

	public String getConnectionId()
	{
		return source.getConnectionId();
	}

	public String getPath()
	{
		return source.getPath();
	}

	public String getCustom()
	{
		return source.getCustom();
	}

	/**
	 * Get the handles of the metadata elements of the source
	 * 
	 * @return the element handles
	 */
	@Deprecated
	public ArrayList<Handle> getElementHandles()
	{
		return source.getElementHandles();
	}

	public ArrayList<Handle> getElementHandlesSorted()
	{
		// Sorts the list returned by the source in place, so that list's order changes too.
		ArrayList<Handle> handles = source.getElementHandles();
		Collections.sort(handles, new HandleComparator());
		return handles;
	}

	static class HandleComparator implements Comparator<Handle>
	{
		@Override
		public int compare(Handle handle, Handle handle1)
		{
			// Orders by name with String.compareTo, so case matters and upper case sorts first; a
			// null name throws.
			return handle.name.compareTo(handle1.name);
		}
	}

	/**
	 * Return the elements belonging to this source.
	 * 
	 * @return the elements
	 */
	public ArrayList<CpldElement> getElements() throws com.brinera.cp.api.CPException
	{
		ArrayList<ElementEntity> els = source.getElements();
		int n = els.size();

		ArrayList<CpldElement> elements = new ArrayList<CpldElement>(n);
		for (int i = 0; i < n; i++)
		{
			ElementEntity el = els.get(i);
			if (el instanceof SQLElementEntity)
			{
				elements.add(new CpldSqlElement((SQLElementEntity) el));
			}
			else if (el instanceof FFElementEntity)
			{
				elements.add(new CpldFFElement((FFElementEntity) el));
			}
			else if (el instanceof OLAPElementEntity)
			{
				elements.add(new CpldOlapElement((OLAPElementEntity) el));
			}
			else
			{
				elements.add(new CpldElement(el));
			}
		}

		// link parent and child elements
		for (CpldElement element : elements)
		{
			if (element instanceof CpldOlapElement)
			{
				// add parents
				ArrayList<String> parentNames = ((CpldOlapElement) element).getParentNames();
				for (String parentName : parentNames)
				{
					CpldOlapElement parentElement = null;
					// The first OLAP element with the matching name wins; with duplicate names,
					// later ones are never linked.
					for (CpldElement otherElement : elements)
					{
						if (otherElement instanceof CpldOlapElement)
						{
							if (otherElement.getName().equals(parentName))
							{
								parentElement = (CpldOlapElement) otherElement;
								break;
							}
						}
					}
					// With assertions off, an unknown name adds a null parent, which the later
					// contains() pass removes again.
					assert (parentElement != null);
					((CpldOlapElement) element).addParent(parentElement);
				}

				// add children
				ArrayList<String> childNames = ((CpldOlapElement) element).getChildNames();
				for (String childName : childNames)
				{
					CpldOlapElement childElement = null;
					for (CpldElement otherElement : elements)
					{
						if (otherElement instanceof CpldOlapElement)
						{
							if (otherElement.getName().equals(childName))
							{
								childElement = (CpldOlapElement) otherElement;
								break;
							}
						}
					}
					// With assertions off, an unknown child name adds a null child, and no later
					// pass removes it.
					assert (childElement != null);
					((CpldOlapElement) element).addChild(childElement);
				}
			}
		}

		// remove any OlapElement that is not a measure and has no parent
		Iterator<CpldElement> elementsIterator = elements.iterator();
		while (elementsIterator.hasNext())
		{
			CpldElement element = elementsIterator.next();
			if (element instanceof CpldOlapElement)
			{
				if (!((CpldOlapElement) element).isMeasure())
				{
					if (((CpldOlapElement) element).getParentElements().size() == 0)
					{
						elementsIterator.remove();
					}
				}
			}
		}

		// remove any parent from element that is not in the elements
		// ArrayList
		for (CpldElement element : elements)
		{
			if (element instanceof CpldOlapElement)
			{
				Iterator<CpldOlapElement> parentElementIterator = ((CpldOlapElement) element).getParentElements().iterator();
				while (parentElementIterator.hasNext())
				{
					CpldOlapElement parentElement = parentElementIterator.next();
					if (!elements.contains(parentElement))
					{
						parentElementIterator.remove();
					}
				}
			}
		}

		return elements;
	}

	public ArrayList<CpldElement> getElementsSorted() throws com.brinera.cp.api.CPException
	{
		ArrayList<CpldElement> elements = this.getElements();
		// Uses CpldElement's natural ordering on a fresh list built by getElements.
		Collections.sort(elements);
		return elements;
	}

	/**
	 * Get the X coordinate of this object.
	 * 
	 * @return x
	 */
	public int getCoordX()
	{
		return source.getCoordX();
	}

	public void setCoordX(int x)
	{
		source.setCoordX(x);
	}

	/**
	 * Get the Y coordinate of this object.
	 * 
	 * @return y
	 */
	public int getCoordY()
	{
		return source.getCoordY();
	}

	/**
	 * Set the Y coordinate of this object.
	 * 
	 * @param x
	 *            the Y coordinate
	 */
	public void setCoordY(int x)
	{
		source.setCoordY(x);
	}

	/**
	 * Get the height of the table (in SQL sources)
	 * 
	 * @return the height
	 */
	public int getHeight()
	{
		return source.getHeight();
	}

	/**
	 * Set the height of the table (in SQL sources)
	 * 
	 * @param x
	 *            the height
	 */
	public void setHeight(int x)
	{
		source.setHeight(x);
	}

	/**
	 * Get the width of the table (in SQL sources)
	 * 
	 * @return the width
	 */
	public int getWidth()
	{
		return source.getWidth();
	}

	/**
	 * Set the width of the table (in SQL sources)
	 * 
	 * @param x
	 *            the width
	 */
	public void setWidth(int x)
	{
		source.setWidth(x);
	}

	public boolean isMinimized()
	{
		return source.isMinimized();
	}

	public void setMinimized(boolean b)
	{
		this.source.setMinimized(b);
	}

	public boolean isFactTable()
	{
		return source.isFactTable();
	}

	public void setFactTable(boolean b)
	{
		this.source.setFactTable(b);
	}

	/**
	 * Get any comments attached to the Source
	 * 
	 * @return comments
	 */
	public String getComments()
	{
		return source.getComments();
	}

	/**
	 * Set any comments attached to this object
	 * 
	 * @param s
	 *            comments
	 */
	public void setComments(String s)
	{
		source.setComments(s);
	}

	/**
	 * Get the color of the header background
	 * 
	 * @return color
	 */
	public String getColorHeaderBG()
	{
		return source.getColorHeaderBG();
	}

	/**
	 * Set the color of the header background
	 * 
	 */
	public void setColorHeaderBG(String s)
	{
		source.setColorHeaderBG(s);
	}

	/**
	 * Get the color of the header text (foreground)
	 * 
	 * @return color
	 */
	public String getColorHeaderFG()
	{
		return source.getColorHeaderFG();
	}

	/**
	 * Set the color of the header text (foreground)
	 * 
	 */
	public void setColorHeaderFG(String s)
	{
		source.setColorHeaderFG(s);
	}

	/**
	 * Get the color of the border around the Source
	 * 
	 */
	public String getColorBorder()
	{
		return source.getColorBorder();
	}

	/**
	 * Set the color of the border around the Source
	 * 
	 * 
	 */
	public void setColorBorder(String s)
	{
		source.setColorBorder(s);
	}

	public void print()
	{
		System.out.println("\t" + "CpldSource->" + "\t" + "Id:" + this.getId() + "\t" + "Name:" + this.getName() + "\t" + "Path:" + this.getPath() + "\t" + "IsFact:" + this.isFactTable()
				+ "\t" + "ConnID:" + this.getConnectionId() + "\t" + "Comments:" + this.getComments() + "\t" + "colorBorder:" + this.getColorBorder()

		);
	}
}
