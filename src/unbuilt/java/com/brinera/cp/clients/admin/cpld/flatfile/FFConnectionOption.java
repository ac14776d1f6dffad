package com.brinera.cp.clients.admin.cpld.flatfile;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.datasource.DataSourceBase;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class represents the DataSource for Connection Option in Flatfile
 * 
 */

public class FFConnectionOption extends DataSourceBase{

	/**
	 * Default Options Tag
	 */
	protected static final String DEFAULTOPTIONS_TAG = "defaultOptions";
	/**
	 * FFFiles Tag
	 */
	protected static final String FILES_TAG = "files";
	/**
	 * Connection id tag
	 */
	protected static final String CONNID_TAG = "connId";

	/**
	 * Default Options for each file
	 */
	FFFileOption defaultOptions;

	private final String ACTIVATE_ROOT_FOLDER = "activate folder \\;";

	public FFConnectionOption() {
		defaultOptions = null;
	}

	public FFConnectionOption(String _connName, FFFileOption _defaults) {
		setName(_connName);
		setId(null);
		defaultOptions = _defaults;
	}

	/**
	 * Builds a FFConnection tree from the property value supplied
	 * 
	 * @param _connName
	 *            Name of connection
	 * @param _props
	 *            Property value of connection tree
	 * @return FFConnectionOption wrapped in DataSourceBase with attributes and
	 *         children set
	 * 
	 * @throws CPException
	 */
	public static FFConnectionOption createFromPropertyValue(String _connName,
			PropertyValue _props) throws CPException {

		FFConnectionOption newConnOpt = new FFConnectionOption();
		newConnOpt.setName(_connName);

		String _id = (String) _props.getPropertyDisplayValue(CONNID_TAG);
		newConnOpt.setId(_id);

		// Attributes
		// Sets the Default Options

		HashMap<String, PropertyValue> optValues = (HashMap<String, PropertyValue>) _props
				.getPropertyValue(DEFAULTOPTIONS_TAG);

		// Without a "defaultOptions" map the defaults stay null, and the CPL generators then emit
		// null defaults.
		if (optValues != null) {
			FFFileOption defaultOpts = FFFileOption
					.createFromPropertyValue(new PropertiesHolder(optValues));
			newConnOpt.setDefaultOptions(defaultOpts);
		}

		// Children
		// Sets the Connection Children (FFFiles)
		PropertyValue[] fileProps = (PropertyValue[]) _props
				.getPropertyValue(FILES_TAG);
		// A missing "files" property leaves fileProps null and this line throws; an empty array
		// yields a connection with no children.
		int n = fileProps.length;
		ArrayList<DataSourceBase> fileArray = new ArrayList<DataSourceBase>();
		for (int i=0;i<n;i++)	{
			HashMap<String,PropertyValue> fileValues = (HashMap<String,PropertyValue>)fileProps[i].getPropertyValue();
			// Entries without a map value are skipped, so the child list can be shorter than the
			// property array.
			if (fileValues != null)	{
				FFFile currNewFile = FFFile.createFromPropertyValue(new PropertiesHolder(fileValues));
				fileArray.add(currNewFile);				
			}
		}
		newConnOpt.setChildren(fileArray);
		return newConnOpt;

	}

	/**
	 * @param _defaults
	 *            Default Options
	 */
	public void setDefaultOptions(FFFileOption _defaults) {
		defaultOptions = _defaults;
	}

	/**
	 * @return Default Options
	 */
	public FFFileOption getDefaultOptions() {
		return defaultOptions;
	}

	/**
	 * If the object is null, the parent is set, else an error is printed and
	 * nothing changes
	 * 
	 * @param obj
	 *            FFConnectionOption can have null parent
	 * 
	 * @throws CPException
	 */
	@Override
	public void setParent(DataSourceBase obj) throws CPException {
		// The connection is always a root: a non-null parent is refused with a message on stderr
		// and no exception, so callers cannot detect the rejection.
		if (obj != null) {
			System.err
					.println("Parent of FFConnectionOption has to be null.");
			return;
		}
		setParentSimple(obj);
	}

	/**
	 * Sets the Children of the FFConnectionOption after checking them for
	 * integrity
	 * 
	 * 
	 * @param list
	 *            List of children (FFFiles)
	 * 
	 * @throws CPException
	 */
	@Override
	public void setChildren(ArrayList<DataSourceBase> list) throws CPException {
		// The whole list is checked before anything changes, so one non-FFFile entry leaves the
		// existing children and their parent links untouched.
		for (DataSourceBase currListItem : list) {
			if (!(currListItem instanceof FFFile)) {
				System.err
						.println("Child of FFConnectionOption has to be FFFile.");
				return;
			}
		}
		// Old children are detached first so they do not keep pointing at this connection after
		// being replaced.
		for (DataSourceBase currDSB : (ArrayList<DataSourceBase>) getChildren()) {
			currDSB.setParent(null);
		}
		setChildrenSimple(null);
		setChildrenSimple(list);

		// Parent links are set from getChildren() after the store, so they follow whatever the
		// stored list holds.
		for (DataSourceBase currKid : (ArrayList<DataSourceBase>) getChildren()) {
			currKid.setParent(this);
		}

	}

	/**
	 * Adds a child (FFFile) to the FFConnectionOption after checking for
	 * integrity
	 * 
	 * @param obj
	 *            Child (FFFile) of FFConnectionOption
	 * 
	 * @throws CPException
	 */
	@Override
	public void addChildren(DataSourceBase obj) throws CPException {
		if (!(obj instanceof FFFile)) {
			System.err.println("Child of FFConnectionOption has to be FFFile.");
			return;
		}
		addChildrenSimple(obj);
		// The child is stored before its parent is set; FFFile.setParent accepts only an
		// FFConnectionOption, which this always is.
		obj.setParent(this);
	}

	/**
	 * Generates a CPL command to create a new connection in CDS and to explore
	 * from it
	 * 
	 * @param connName
	 *            Name of the connection created
	 * @param connURI
	 *            URI of the connection created
	 * @param userName
	 *            User name of the connection created
	 * @param password
	 *            Password of the connection created
	 * @param isEncrypted
	 *            Whether the connection is encrypted or not
	 * 
	 * @return CPL command to create new connection and explore from it
	 * 
	 * @throws CPException
	 */
	public String generateConnectAndExploreCPL(String connName, String connURI,
			String userName, String password, boolean isEncrypted)
			throws CPException {

		/*Use the given connName, or fall back to the current name;
		report an error if neither is available */
		
		if (connName!=null)	{
			// A supplied name also renames this object, so later calls with a null name reuse it.
			setName(connName);			
		}
		else	{
			if (getName()==null)	{
				System.err.println("No valid name provided for connection creation.");
				return null;
			}
			connName = getName();
		}
		
		// Every value placed inside CPL quotes goes through DQPE first; the connection name is
		// embedded both in double and single quotes.
		String dqpeConnName = DataSourceBase.DQPE(connName);
		String dqpeConnURI = DataSourceBase.DQPE(connURI);
		String dqpeUserName = DataSourceBase.DQPE(userName);
		String dqpePassword = DataSourceBase.DQPE(password);

		String startTxnCommand = "start transaction;";
		// Any existing connection with this name is destroyed before the create; this command is
		// built but never added to the final string.
		String tempDeleteCommand = "if isConnection (\"" + dqpeConnName
				+ "\") then destroy connection '" + dqpeConnName + "'; endif;";

		String encOpt = "";
		if (isEncrypted)
			encOpt = "encrypted ";
		 
		String createCommand = "create connection '" + dqpeConnName
				+ "' with url \"" + dqpeConnURI + "\"" + " username \""
				+ dqpeUserName + "\" " + encOpt + ""
				+ "password " + "\"" + dqpePassword + "\";";

		// Defines $ffConnOpts, which the explore step reads, so it must come before
		// exploreCommand.
		String createUnitCommand = convertToCPL();

		// $connName is converted to a categorical so it can be used as connection:$connName in the
		// modify and explore steps.
		String namePrepCommand = " $connNameStr = \"" + dqpeConnName
				+ "\"; $connName = $connNameStr.toCategorical;";
		
		String modifyOpts = "$connModDef = ";
		if (defaultOptions != null){
			modifyOpts += defaultOptions.convertToConnectionLevelCPL();
		} 
		else	{
			modifyOpts+= FFFileOption.convertToNullConnectionLevelCPL();
		}
		
		String modifyCommand = modifyOpts + "modify connection connection:$connName add static property ('ConnectionLevelDefaults' as 'flatfile source properties':$connModDef);";

		String exploreCommand = " explore connection connection:$connName with arguments 'options'=$ffConnOpts;";

		String endTxnCommand = "commit transaction;";
		
		
		// Order matters: root folder activation, then one transaction holding create, option
		// build, name setup, defaults property, explore and commit.
		String cplCommand = ACTIVATE_ROOT_FOLDER+
		startTxnCommand + createCommand + createUnitCommand
				+ namePrepCommand + modifyCommand + exploreCommand + endTxnCommand;

		return cplCommand;
	}

	/**
	 * Generates a CPL command to explore from an already created CDS connection
	 * 
	 * @param connName
	 *            Name of CDS connection
	 * 
	 * @return CPL explore command for the CDS connection
	 * 
	 * @throws CPException
	 */
	public String generateExploreOnlyCPL(String connName) throws CPException {

		/*Report an error if no valid connName is given */
		
		if (connName==null)	{
				System.err.println("No valid name provided for connection creation.");
				return null;
		}
		
		String dqpeConnName = DataSourceBase.DQPE(connName);

		String startTxnCommand = "start transaction;";
		
		String createUnitCommand = convertToCPL();

		String namePrepCommand = " $connNameStr = \"" + dqpeConnName
				+ "\"; $connName = $connNameStr.toCategorical;";

		// Unlike the create-and-explore path, this explore runs with incremental import against an
		// existing connection.
		String exploreCommand = " explore connection connection:$connName import $[[incremental=true]]$ with arguments 'options'=$ffConnOpts;";

		String endTxnCommand = "commit transaction;";
		
		
		String cplCommand = ACTIVATE_ROOT_FOLDER+
		startTxnCommand + createUnitCommand
				+ namePrepCommand + exploreCommand + endTxnCommand;

		return cplCommand;
	}

	/**
	 * Gets the CPL string for the FFConnectionOption. The children of the
	 * FFConnectionOption (FFFiles) are included recursively.
	 * 
	 * @return CPL string for FFConnectionOption and its children
	 * 
	 */
	protected String convertToCPL() {
		String createCPLUnit = "";

		String defaultOpts = "$connOptDef = ";
		if (defaultOptions != null)	{
			defaultOpts+=defaultOptions.convertToCPL();
		}
		else defaultOpts+="null;";
		
		// The files collection starts empty and each file is appended in turn, so the options
		// object exists before any item is added.
		String emptyFiles = "$emptyFiles = \\'system'\\'flatfile'\\'ffFiles[]':{};";
		String ffConnOpts = "$ffConnOpts = \\'system'\\'flatfile'\\'ffConnectionOption':<<'defaultOptions' = $connOptDef, 'files' = $emptyFiles>>;";
		createCPLUnit = defaultOpts+emptyFiles+ffConnOpts;

		// Each file's CPL redefines $currFile; the add must follow immediately, before the next
		// file overwrites it. Children are cast to FFFile, relying on setChildren having rejected
		// other types.
		for (DataSourceBase currDSB : (ArrayList<DataSourceBase>) getChildren()) {
			FFFile file = (FFFile) currDSB;
			String currFile = file.convertToCPL();

			createCPLUnit += currFile + "add item $currFile to $ffConnOpts.'files';";
		}

		return createCPLUnit;
	}

	/**
	 * Overrides the equals method for DataSourceBase
	 * 
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		if (!(obj instanceof FFConnectionOption)) {
			return false;
		}

		FFConnectionOption compObj = (FFConnectionOption) obj;

		String myId = getId();
		String otherId = compObj.getId();
		// Ids decide equality only when both sides have one; otherwise the base class comparison
		// applies.
		if (myId != null && otherId != null)
			return myId.equals(otherId);
		else
			return super.equals(obj);

	}

	/**
	 * Overrides the hashcode for DataSourceBase on the basis of ID value
	 * 
	 */
	@Override
	public final int hashCode() {
		String myId = getId();
		// Matches equals for the id case: for id "a", whose hashCode is 97, the result is 37*17+97
		// = 726.
		if (myId != null) {
			int oddPrime = 37;
			int result = 17;
			result = oddPrime * result + myId.hashCode();
			return result;
		}
		else
			return super.hashCode();
	}

}
