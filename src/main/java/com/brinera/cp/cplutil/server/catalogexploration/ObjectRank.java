/*
 * Pairs a catalog object and its id with an integer score, and orders instances by that score in
 * descending order, so sorting a list puts the highest rank first.
 */
package com.brinera.cp.cplutil.server.catalogexploration;

import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Id;

/**
 * An object with its id and a rank; sorts by descending rank.
 */
public class ObjectRank implements Comparable
{
   // object id
   private Id id;
   
   // rank 
   private int rank;
   
   // object
   private Datum object;
   
   
   public ObjectRank()
   {
      id = null;
  
      rank = 0;
      
      object = null;
   }
   
   
   public ObjectRank(Id _id, int _rank, Datum _object)
   {
      id = _id;
      
      rank = _rank;
      
      object = _object; 
   }

   public int getRank()
   {
      return rank;
   }

   public Id getId()
   {
      return id;
   }
   
   public Datum getObject()
   {
      return object;
   }

   public void setRank(int _rank)
   {
      rank = _rank;
   }

   public void setId(Id _id)
   {
      id = _id;
   }

   public void setObject(Datum _object)
   {
      object = _object;
   }

	public void incRank()
	{
		rank++;
	}

	public void decRank()
	{
		rank--;
		// The decrement variants clamp at zero; decRank(5) on rank 3 gives -2, which is reset to
		// 0.
		if (rank < 0)
		{
			rank = 0;
		}
	}

	public void incRank(int inc)
	{
		rank += inc;
	}

	public void decRank(int dec)
	{
		rank -= dec;
		if (rank < 0)
		{
			rank = 0;
		}
	}

	/**
	 * Casts its argument, so comparing with anything else throws ClassCastException; rank 5
	 * against rank 2 returns -1, placing 5 earlier.
	 */
	public int compareTo(Object obj)
	{
		ObjectRank tmpObj = (ObjectRank)obj;
		if (rank > tmpObj.rank)
		{
			return -1;
		}
		else if (rank < tmpObj.rank)
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}
  
}
