/*
 * Presents one row of values as the slicer axis of a multidimensional query result: each column is
 * a dimension named by its header tag, and the cell in that column names the member chosen on that
 * dimension. The row is wrapped in a one-row list for the table iterator base, so tuple and
 * cluster counts are fixed at one. getAllClusters builds on getAllTupleMembers, which builds on
 * getAllDimensions, so each call creates new member objects rather than reusing earlier ones.
 */
package com.brinera.cp.results.ess;

import com.essbase.api.base.EssException;
import com.essbase.api.dataquery.IEssMdAxis;
import com.essbase.api.dataquery.IEssMdCluster;
import com.essbase.api.dataquery.IEssMdMember;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableResultIterator;

import java.io.Serializable;
import java.util.ArrayList;

public class SlicerAxis extends TableResultIterator implements IEssMdAxis, Serializable
{
    private static final long serialVersionUID = 1461899428472229685L;
    
    protected String name;
    protected ResultTypes.AxisRole role;
    
    public SlicerAxis( String name, Object[] row, Header[] headers )
    {
        super( getRows( row ), headers );
        this.name = name;        
        // The role is set to SLICER here whatever name or row is passed.
        this.role = ResultTypes.AxisRole.SLICER;
    }


    /**
     * The array is added to the list, not copied, so later changes to it show through the axis.
     */
    protected static ArrayList<Object[]> getRows( Object[] row )
    {
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        rows.add( row );
        return rows;
    }
    
    
    public String getName()
    {
        return name;
    }

    public ResultTypes.AxisRole getRole()
    {
        return role;
    }



    @Override
    public boolean isSlicerAxis() throws EssException
    {
        return true;
    }


    /**
     * One tuple, matching the single row wrapped by getRows.
     */
    public int getTupleCount() throws EssException
    {
        return 1;
    }


    public int getClusterCount() throws EssException
    {
        return 1;
    }



    @Override
    public int getDimensionCount() throws EssException
    {
        // One dimension per column of the wrapped row.
        return getColumnCount();
    }
    

    @Override
    public IEssMdMember[] getAllDimensions() throws EssException
    {
        int n = getDimensionCount();
        IEssMdMember[] dims = new IEssMdMember[ n ];
        for( int i = 0; i < n; i ++ )
        {
            // Assumes the headers array has at least as many entries as there are columns.
            Header header = headers[ i ];
            dims[ i ] = new EssMdMemberImpl( header.getTag(), null, true, null );
        }
        return dims;
    }


    /**
     * The slicer has one tuple: the member of each dimension, named by the cell of its column.
     */
    @Override
    public IEssMdMember[] getAllTupleMembers( int tupleIndex ) throws EssException
    {
        IEssMdMember[] dims = getAllDimensions();
        // Only index 0 exists, since the axis holds one row; any other index makes ArrayList.get
        // throw IndexOutOfBoundsException.
        Object[] row = rows.get( tupleIndex );
        int n = dims.length;
        IEssMdMember[] members = new IEssMdMember[ n ];
        for( int i = 0; i < n; i ++ )
        {
            // Each cell must be a String or null, or the cast throws; the dimension cast holds
            // because getAllDimensions creates only EssMdMemberImpl objects.
            members[ i ] = new EssMdMemberImpl( (String) row[ i ], (EssMdMemberImpl) dims[ i ], false, null );
        }
        return members;
    }


    /**
     * One cluster of one member per dimension.
     */
    @Override
    public IEssMdCluster[] getAllClusters() throws EssException
    {
        // With two columns the cluster holds two one-element arrays, one member each.
        IEssMdMember[] members = getAllTupleMembers( 0 );
        int n = members.length;
        IEssMdMember[][] cluster = new IEssMdMember[ n ][];
        for( int i = 0; i < n; i ++ )
        {
            cluster[ i ] = new IEssMdMember[] { members[ i ] };
        }
        return new IEssMdCluster[] { new EssMdClusterImpl( cluster, true ) };
    }






}
