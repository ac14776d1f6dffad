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
        this.role = ResultTypes.AxisRole.SLICER;
    }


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
        return getColumnCount();
    }
    

    @Override
    public IEssMdMember[] getAllDimensions() throws EssException
    {
        int n = getDimensionCount();
        IEssMdMember[] dims = new IEssMdMember[ n ];
        for( int i = 0; i < n; i ++ )
        {
            Header header = headers[ i ];
        }
        return dims;
    }


    @Override
    public IEssMdMember[] getAllTupleMembers( int tupleIndex ) throws EssException
    {
        return new IEssMdMember[ 0 ];
    }


    @Override
    public IEssMdCluster[] getAllClusters() throws EssException
    {
        return new IEssMdCluster[ 0 ];
    }






}
