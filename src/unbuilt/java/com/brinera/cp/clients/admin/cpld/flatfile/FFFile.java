package com.brinera.cp.clients.admin.cpld.flatfile;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.datasource.DataSourceBase;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class FFFile extends DataSourceBase {

	/**
	 * Filename tag
	 */
	protected static final String FILENAME_TAG = "fileName";
	/**
	 * File options tag
	 */
	protected static final String OPTIONS_TAG = "options";
	/**
	 * Column values tag
	 */
	protected static final String COLUMNVALUES_TAG = "columnValues";
	/**
	 * Source ID tag
	 */
	protected static final String SOURCEID_TAG = "sourceId";

	/**
	 * Options for the file
	 */
	FFFileOption options;

	public FFFile() {
		options = null;
	}

	public FFFile(String _fileName, FFFileOption _options) {
		setName(_fileName);
		setId(null);
		options = _options;
	}

	/**
	 * Builds a FFFile from the PropertiesHolder supplied
	 * 
	 * @param holder
	 *            PropertiesHolder of FFFile repository
	 * @return FFFile wrapped in DataSourceBase with attributes and children set
	 * 
	 * @throws CPException
	 */
	public static FFFile createFromPropertyValue(PropertiesHolder holder)
			throws CPException {

		FFFile newFile = new FFFile();

		String _fileName = (String) holder.getPropertyDisplayValue(FILENAME_TAG);
		newFile.setName(_fileName);

		String _id = (String) holder.getPropertyDisplayValue(SOURCEID_TAG);
		newFile.setId(_id);

		// Attributes
		// Sets the File Options
		HashMap<String, PropertyValue> optValues = (HashMap<String, PropertyValue>) holder
				.getPropertyValue(OPTIONS_TAG);
		if (optValues != null) {
			FFFileOption fileOpts = FFFileOption
					.createFromPropertyValue(new PropertiesHolder(
							optValues));
			newFile.setOptions(fileOpts);
		}

		// Children
		// Sets the Column Values (FFColumnValue)
		PropertyValue[] colProps = (PropertyValue[]) holder
				.getPropertyValue(COLUMNVALUES_TAG);
		// A missing "columnValues" property leaves colProps null and this line throws; entries
		// without a map value are skipped below.
		int n = colProps.length;
		ArrayList<DataSourceBase> colArray = new ArrayList<DataSourceBase>();
		for (int i = 0; i < n; i++) {
			HashMap<String, PropertyValue> colValues = (HashMap<String, PropertyValue>) colProps[i]
					.getPropertyValue();
			if (colValues != null) {
				FFColumnValue currNewCol = FFColumnValue
						.createFromPropertyValue(new PropertiesHolder(
								colValues));
				colArray.add(currNewCol);
			}
		}
		newFile.setChildren(colArray);

		return newFile;
	}

	/**
	 * @param _opts
	 *            Options for the file
	 */
	public void setOptions(FFFileOption _opts) {
		options = _opts;
	}

	/**
	 * @return Options for the file
	 */
	public FFFileOption getOptions() {
		return options;
	}

	/**
	 * Once the object is verified, the parent is set
	 * 
	 * @param obj
	 *            Parent of FFFile
	 * 
	 * @throws CPException
	 */
	@Override
	public void setParent(DataSourceBase obj) throws CPException {
		// Null fails the instanceof test, so setParent(null) from a connection's setChildren is
		// refused with a stderr message and the old parent link stays.
		if (!(obj instanceof FFConnectionOption)) {
			System.err
					.println("Parent of FFFile has to be FFConnectionOption.");
			return;
		}
		setParentSimple(obj);
	}

	/**
	 * Sets the Children of the FFFile after checking them for integrity
	 * 
	 * @param list
	 *            List Of Children (FFColumnValue) for the FFFile
	 * 
	 * @throws CPException
	 */
	@Override
	public void setChildren(ArrayList<DataSourceBase> list) throws CPException {
		// The list is validated in full before any change, so a single wrong type leaves the file
		// unchanged.
		for (DataSourceBase currListItem : list) {
			if (!(currListItem instanceof FFColumnValue)) {
				System.err.println("Child of FFFile has to be FFColumnValue.");
				return;
			}
		}
		for (DataSourceBase currDSB : (ArrayList<DataSourceBase>) getChildren()) {
			currDSB.setParent(null);
		}
		setChildrenSimple(null);
		setChildrenSimple(list);

		for (DataSourceBase currKid : (ArrayList<DataSourceBase>) getChildren()) {
			currKid.setParent(this);
		}

	}

	/**
	 * Adds Child (FFColumnValue) to the FFFile after checking for integrity
	 * 
	 * @param obj
	 *            Child to be added (FFColumnValue)
	 * 
	 * @throws CPException
	 */
	@Override
	public void addChildren(DataSourceBase obj) throws CPException {
		if (!(obj instanceof FFColumnValue)) {
			System.err.println("Child of FFFile has to be FFColumnValue.");
			return;
		}
		addChildrenSimple(obj);
		obj.setParent(this);
	}

	/**
	 * Gets the CPL string for the FFFile. The children of the FFFile
	 * (FFColumnValues) are included recursively.
	 * 
	 * @return CPL string for FFFile and its children
	 * 
	 */
	public String convertToCPL() {
		String output = "";
		
		// The file name is escaped with DQPE because it is placed inside double quotes in the CPL.
		String dqpeName = DataSourceBase.DQPE(getName());
		String fileStmt = "$currFile = \\'system'\\'flatfile'\\'ffFile':<<'fileName' = \""+ dqpeName +"\", 'options' = $currFileOpts, 'columnValues' = $currEmptyCol>>;";

		String currFileOpts = "$currFileOpts = ";
		if (options!=null)	{
			currFileOpts+=options.convertToCPL();
		}
		else currFileOpts+="null;";
		
		String currEmptyCol = "$currEmptyCol = \\'system'\\'flatfile'\\'ffColumnValues[]':{};";

		// Options and the empty column collection are assigned before the statement that builds
		// $currFile, because that statement reads both variables.
		output = currFileOpts + currEmptyCol+fileStmt;

		for (DataSourceBase currDSB : (ArrayList<DataSourceBase>) getChildren()) {
			FFColumnValue colVal = (FFColumnValue) currDSB;
			// $currColVal is reused for each column, so each add must directly follow its
			// assignment.
			String currColVal = "$currColVal = " + colVal.convertToCPL();
			output += currColVal + "add item $currColVal to $currFile.'columnValues';";
		}

		return output;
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

		if (!(obj instanceof FFFile)) {
			return false;
		}

		FFFile compObj = (FFFile) obj;

		String myId = getId();
		String otherId = compObj.getId();
		// Ids decide equality only when both files have one; otherwise the base class comparison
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
		if (myId != null) {
			int oddPrime = 37;
			int result = 17;
			// Same formula as the connection: 37*17 plus the id's hash, so equal ids give equal
			// hashes.
			result = oddPrime * result + myId.hashCode();
			return result;
		} else
			return super.hashCode();
	}
}
