package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;

/**
 * This class represents a DTS member.
 *
 */
public class CpldEssbaseDTSMember{

    // Represents the base folder of the modeling resources.
    protected static final String UNIT_FOLDER = "\\'system'\\'ess'";

    /**
     * This name is used both as the DNA type name and to build the unit paths below.
     */
    protected static final String DTS_MEMBER = "DTSMember";

    // Represents the location of the type implementation.
    protected static final String DTS_MEMBER_UNIT = UNIT_FOLDER + "\\'" + DTS_MEMBER + "'";

	// Represents the location of the collection of type implementations.
	protected static final String DTS_MEMBERS_UNIT = UNIT_FOLDER + "\\'" + DTS_MEMBER + "[]'";

    /**
     * This name is used only for the collection DNA.
     */
    private static final String DTS_MEMBERS = "dtsMembers";

    // Simple properties
	public static final String NAME = "name";
	public static final String GENERATION = "generation";
	public static final String ENABLE = "enable";

	// Complex Properties
	public static final String ALIASES = "aliases";

    // Implementation of the cpl DNA used to parse the contents of the cpl bytes that represent this data type.
    private static final CplDNA DTS_MEMBER_DNA = new CplDNA( DTS_MEMBER,
            DTS_MEMBER_UNIT, new CplDNA[]{
            new CplDNA( NAME, "string" ),
            new CplDNA( GENERATION, "integer" ),
            new CplDNA( ENABLE, "boolean" ),
            new CplDNA( ALIASES, "fake" )
    });

    // Implementation of the cpl DNA used to parse the contents of the cpl bytes that represent the collection type.
    private static final CplDNA DTS_MEMBERS_DNA = new CplDNA( DTS_MEMBERS,
            DTS_MEMBERS_UNIT, DTS_MEMBER_DNA );

    private String name;
    private int generation;
    private boolean enable;
    /**
     * This field may be null; toPropertyValue treats null as an empty alias array.
     */
    ArrayList<CpldEssbaseMemberAlias> aliases;

    public CpldEssbaseDTSMember( String name, int generation, boolean enable,
                                 ArrayList<CpldEssbaseMemberAlias> aliases ) { //constructor + parameter
        this.name = name;
        this.generation = generation;
        this.enable = enable;
        this.aliases = aliases;
    }

    public CpldEssbaseDTSMember( ) { //constructor
    }

    /**
     * This constructor leaves the aliases field null.
     */
    public CpldEssbaseDTSMember( String name, int generation, boolean enable ) { //constructor
        this.name = name;
        this.generation = generation;
        this.enable = enable;
    }

    //getter and setter
    public ArrayList<CpldEssbaseMemberAlias> getAliases( ) {
        return aliases;
    }

    public void setAliases( ArrayList<CpldEssbaseMemberAlias> aliases ) {
        this.aliases = aliases;
    }

    public boolean isEnable( ) {
        return enable;
    }

    public void setEnable( boolean enable ) {
        this.enable = enable;
    }

    public int getGeneration( ) {
        return generation;
    }

    public void setGeneration( int generation ) {
        this.generation = generation;
    }

    public String getName( ) {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public PropertyValue toPropertyValue( ) {
        PropertyValue properties = CplUtil.createPropertyValue( DTS_MEMBER_DNA );
        properties.setPropertyValue( NAME, this.getName() );
        properties.setPropertyValue( GENERATION, this.getGeneration() );
        properties.setPropertyValue( ENABLE, this.isEnable() );

        // No aliases gives an empty alias array.
        PropertyValue[] values = new PropertyValue[this.aliases != null ? this.aliases.size() : 0];
        if ( this.aliases != null ) {
            int i = 0;
            for ( CpldEssbaseMemberAlias alias : aliases ) {
                PropertyValue p = alias.toPropertyValue();
                values[i++] = p;
            }
        }

        // An array, even an empty one, is always set for the aliases property.
        properties.setPropertyValue( ALIASES, values );

        return properties;
    }

    public String toCplString( ) {
        PropertyValue value = toPropertyValue();
        return CplUtil.value2cpl( value );
    }
    /**
     * Marshals a <code>CpldEssbaseDTSMember</code> object instance into a cpl command string.
     * This will be used as a setting in an extended property context.
     *
     * @param aPrp               is the CpldEssbaseProperty that the DTS member object belongs to.
     * @param cplCmdFn            string representation of the api function used to retrieve the instances of the <code>CpldEssbaseProperty</code> that is using
     * the current value.
     * @return string representation of a marshalled <code>CpldEssbaseDTSMember</code> instance.
     */
    public String toSettings( CpldEssbaseProperty aPrp, String cplCmdFn ) {

        // The "$av" variable is assigned this member's cpl value, from which the aliases are read,
        // and the values array is not used in the string.
        String prpVal = "$av = ";
        PropertyValue[] values = null;

        if(this.aliases != null) {
            //Build the arrayValue of aliases
            int ii = 0;

            values = new PropertyValue[this.aliases.size()];

            for ( CpldEssbaseMemberAlias alias : aliases ) {
                values[ii++] = alias.toPropertyValue();
            }
        }

        // The name is wrapped in double quotes, while the generation and enable values are written
        // as bare int and boolean text.
        String cplCmd = prpVal + CplUtil.value2cpl( toPropertyValue() ) + ";" +
                "$inst=" + cplCmdFn +
                "$inst.'settings'."+ CpldUtil.CAT( aPrp.getName() ) + ".'" + NAME + "'=" + "\"" + this.getName() + "\"" + ";"+
                "$inst.'settings'."+ CpldUtil.CAT( aPrp.getName() ) + ".'" + GENERATION + "'=" + this.getGeneration() + ";"+
                "$inst.'settings'."+ CpldUtil.CAT( aPrp.getName() ) + ".'" + ENABLE + "'=" + this.isEnable() + ";" +
                "$inst.'settings'."+ CpldUtil.CAT( aPrp.getName() ) + ".'" + ALIASES + "'="+ "$av.'" + ALIASES + "';";

        return cplCmd;
    }
}
