package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

/**
 * This class models a member SmartList value.
 *
 */
public class CpldEssMemberSmartList {

    // the property key of the SmartList store id.
    public static final String STORE_ID = "storeId";
    // the property key of the SmartList name.
    public static final String NAME = "name";
    // the property key of the SmartList context.
    public static final String CTX = "ctx";
    // Represents the location of the type implementation.
    public static final String MEMBER_SMARTLIST_UNIT = "\\'system'\\'essmodel'\\'essMemberSmartList'";
    // The name of the member SmartList type.
    public static final String MEMBER_SMARTLIST = "essMemberSmartList";
    // Implementation of the cpl DNA used to parse the contents of the cpl bytes that represent this data type.
    public static final CplDNA ESS_MEMBER_SMARTLIST_DNA = new CplDNA( MEMBER_SMARTLIST,
            MEMBER_SMARTLIST_UNIT, new CplDNA[]{
            new CplDNA( STORE_ID, "id" ),
            new CplDNA( NAME, "string" ),
            new CplDNA( CTX, "id" )
    });
    /**
     * All three fields may be null; the *Str accessors turn null into the literal text "null" for
     * output.
     */
    private String storeId; //storeId
    private String name;    //name
    private String ctx;     //ctx

    /*
    * constructors
    */

    /**
     * Blank constructor
     */
    public CpldEssMemberSmartList() {
    }

    /**
     * Constructor taking all properties
     */
    public CpldEssMemberSmartList( String _storeId, String _name, String _ctx ) {
        storeId = _storeId;
        name = _name;
        ctx = _ctx;
    }

    /**
     * Constructor taking the 'storeId' properties
     */
    public CpldEssMemberSmartList( String _storeId ) {
        storeId = _storeId;
        name = null;
        ctx = null;
    }

    /**
     * Constructor taking the 'name' and 'ctx' properties
     */
    public CpldEssMemberSmartList( String _name, String _ctx ) {
        storeId = null;
        name = _name;
        ctx = _ctx;
    }

    // accessors

    /**
     * @return "String" based representation of the 'storeId' attribute.
     */
    public String getStoreId( ) {
        return storeId;
    }

    /**
     * @return "String" based representation of the 'storeId' attribute.
     * If null, return the "null" substring.
     */
    public String getStoreIdStr( ){
        if ( storeId != null ){
            return storeId;
        }

        // The literal "null" is written unquoted into CPL commands by toSettings.
        return "null";
    }

    /**
     * Set the 'storeId' value of the instance object
     */
    public void setStoreId( String _storeId ) {
        storeId = _storeId;
    }

    /**
     * @return "String" based representation of the 'name' attribute.
     */
    public String getName( ) {
        return name;
    }

    /**
     * @return "String" based representation of the 'name' attribute.
     * If null, return the "null" substring.
     */
    public String getNameStr( ){
        if ( name != null ){
            return name;
        }

        return "null";
    }

    /**
     * Set the 'name' value of the instance object
     */
    public void setName( String _name ) {
        name = _name;
    }

    /**
     * @return "String" based representation of the 'ctx' attribute.
     */
    public String getCtx( ) {
        return ctx;
    }

    /**
     * @return "String" based representation of the 'ctx' attribute.
     * If null, return the "null" substring.
     */
    public String getCtxStr( ){
        if ( ctx != null ){
            return ctx;
        }

        return "null";
    }

    /**
     * Set the 'ctx' value of the instance object
     */
    public void setCtx( String _ctx ) {
        ctx = _ctx;
    }

    /**
     * Get the CPL representation of the <code>CpldEssMemberSmartList</code> object instance.
     *
     * @return PropertyValue type representation of the <code>CpldEssMemberSmartList</code> object instance.
     */
    public PropertyValue toPropertyValue( ) {
        // The property keys set below must match the child names in ESS_MEMBER_SMARTLIST_DNA.
        PropertyValue properties = CplUtil.createPropertyValue( ESS_MEMBER_SMARTLIST_DNA );
        properties.setPropertyValue( STORE_ID, this.getStoreId() );
        properties.setPropertyValue( NAME, this.getName() );
        properties.setPropertyValue( CTX, this.getCtx() );

        return properties;
    }

    /**
     * Get the CPL string representation of an <code>CpldEssMemberSmartList</code> object instance.
     *
     * @return string representation of the <code>CpldEssMemberSmartList</code> object instance.
     */
    public String toCplString( ) {
        PropertyValue value = toPropertyValue();
        return CplUtil.value2cpl( value );
    }

    /**
     * Marshals a <code>CpldEssMemberSmartList</code> object instance into a cpl command string. This will be used as a setting in an extended property context.
     *
     * @param aPrp               is the cpldEssbaseProperty that the MemberSmartList object belongs to.
     * @param cplCmdFn            string representation of the api function used to retrieve the instances of the <code>CpldEssbaseProperty</code> that is using the current value.
     * @return string representation of a marshalled <code>CpldEssMemberSmartList</code> instance.
     */
    public String toSettings( CpldEssbaseProperty aPrp, String cplCmdFn ) {

        // The context to set the values.
        String cplCmd = "$inst=" + cplCmdFn;

        // Verify if values are null and update the command string accordingly
        String storeIdStr = this.getStoreIdStr();
        // The name is a CPL string: quoted, with its quotes doubled; a null name stays null.
        String nameStr = CpldUtil.STR( this.getName() );
        String ctxStr = this.getCtxStr();

        // Set the root of the object.
        cplCmd += "$inst.'settings'."+ CpldUtil.CAT( aPrp.getName() );
        // Set the values for the object.
        cplCmd += ".'" + CpldEssMemberSmartList.STORE_ID + "'=" +  storeIdStr  + ";";
        // Each field becomes its own assignment statement ending in ";". For a property "p" the
        // result is
        // $inst=FN$inst.'settings'.CAT(p).'storeId'=S;$inst.'settings'.CAT(p).'name'=N;...
        cplCmd += "$inst.'settings'."+ CpldUtil.CAT( aPrp.getName() ) + ".'";
        cplCmd += CpldEssMemberSmartList.NAME + "'=" + nameStr + ";";
        cplCmd += "$inst.'settings'."+ CpldUtil.CAT( aPrp.getName() ) + ".'";
        cplCmd += CpldEssMemberSmartList.CTX + "'=" + ctxStr + ";";

        return cplCmd;
    }

    public void print( ) {
        System.out.println( "\t\t\tcpldEssMemberSmartList->\tStoreId:" + this.getStoreIdStr() +
                "\tName:" +   this.getNameStr() +
                "\tCtx:" +    this.getCtxStr() );
    }

    }
