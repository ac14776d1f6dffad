/*
 * Describes an independent level of an Essbase hierarchy: its address (hierarchy, chain and level
 * ids), whether it is continuous, and the bindings that label it. The id accessors delegate to the
 * wrapped CpldIndepLevelAddress. toCplStringForUpdate writes the whole object as an essIndepLevel
 * record for a model update, including only the bindings that match the continuity setting.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelChainId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelHierarchyId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelLevelId;
import com.brinera.cp.clients.admin.helper.CpldUtil;

public class CpldEssbaseIndepLevel
{
	public CpldIndepLevelAddress indepLevelAddress;
	public Boolean isContinuous;
	public String captionBinding;
	public String fromBinding;
	public String toBinding;

	/**
	 * Property key names; the record written by toCplStringForUpdate uses the same spellings.
	 */
	public static final String LEVEL_ADDR = "levelAddr";
	public static final String IS_CONTINUOUS = "isContinuous";
	public static final String FROM_BINDING = "fromBinding";
	public static final String TO_BINDING = "toBinding";
	public static final String CAPTION_BINDING = "captionBinding";

	/**
	 * Matches the unit header that toCplStringForUpdate writes.
	 */
	public static final String INDEP_LEVEL_UNIT = "\\\'system'\\\'essmodel'\\\'essIndepLevel'";
	public static final String INDEP_LEVEL = "essIndepLevel";

	/**
	 * Leaves indepLevelAddress null, and the id getters and setters dereference it, so an address
	 * must be set before they are used.
	 */
	public CpldEssbaseIndepLevel()
	{
	}

	public CpldEssbaseIndepLevel(CpldIndepLevelAddress indepLevelAddress, Boolean isContinuous, String captionBinding,
			String fromBinding, String toBinding)
	{
		super();
		this.indepLevelAddress = indepLevelAddress;
		this.isContinuous = isContinuous;
		this.captionBinding = captionBinding;
		this.fromBinding = fromBinding;
		this.toBinding = toBinding;
	}

	/**
	 * Create new object from constituent parts.
	 * @param _hierAddr - hierarchy id.
	 * @param _chainAddr - chain id.
	 * @param _levelAddr - level ID.
	 * @param isContinuous - true continuous/ false discrete.
	 * @param captionBinding - caption binding.
	 * @param fromBinding - from binding.
	 * @param toBinding - to binding.
	 */
	public CpldEssbaseIndepLevel(CpldModelHierarchyId _hierAddr, CpldModelChainId _chainAddr,
			CpldModelLevelId _levelAddr, Boolean isContinuous, String captionBinding, String fromBinding,
			String toBinding)
	{
		// Wraps the three ids in a new address object rather than keeping them as separate fields.
		this.indepLevelAddress = new CpldIndepLevelAddress(_hierAddr, _chainAddr, _levelAddr);
		this.isContinuous = isContinuous;
		this.captionBinding = captionBinding;
		this.fromBinding = fromBinding;
		this.toBinding = toBinding;
	}

	public String getCaptionBinding()
	{
		return captionBinding;
	}

	public void setCaptionBinding(String captionBinding)
	{
		this.captionBinding = captionBinding;
	}

	public CpldModelChainId getChainId()
	{
		return indepLevelAddress.getChainId();
	}
	
	public String getChainIdAsString() throws CPException
	{
		return indepLevelAddress.getChainIdAsString();
	}
	
	/**
	 * Always returns null; the chain is read through getChainId or getChainIdAsString.
	 */
	@Deprecated
	public String getChain()
	{
		return null;
	}

	public void setChainId(CpldModelChainId chainId)
	{
		indepLevelAddress.setChainId(chainId);
	}

	/**
	 * Has no effect; setChainId is what updates the address.
	 */
	@Deprecated
	public void setChain(String chainId)
	{
	}

	public CpldModelHierarchyId getHierId()
	{
		return indepLevelAddress.getHierId();
	}
	
	public String getHierIdAsString() throws CPException
	{
		return indepLevelAddress.getHierIdAsString();
	}
	
	@Deprecated
	public String getHierarchy()
	{
		return null;
	}

	public void setHierId(CpldModelHierarchyId hierId)
	{
		indepLevelAddress.setHierId(hierId);
	}

	@Deprecated
	public void setHierarchy(String hierId)
	{
	}

	public CpldModelLevelId getLevelId()
	{
		return indepLevelAddress.getLevelId();
	}
	
	public String getLevelIdAsString() throws CPException
	{
		return indepLevelAddress.getLevelIdAsString();
	}

	@Deprecated
	public String getLevel()
	{
		return null;
	}

	public void setLevelId(CpldModelLevelId levelId)
	{
		indepLevelAddress.setLevelId(levelId);
	}
	
	@Deprecated
	public void setLevel(String levelId)
	{
	}

	public CpldIndepLevelAddress getIndepLevelAddr()
	{
		return indepLevelAddress;
	}

	public void setIndepLevelAddr(CpldIndepLevelAddress indepLevelAddress)
	{
		this.indepLevelAddress = indepLevelAddress;
	}

	public String getFromBinding()
	{
		return fromBinding;
	}

	public void setFromBinding(String fromBinding)
	{
		this.fromBinding = fromBinding;
	}

	public Boolean getIsContinuous()
	{
		return isContinuous;
	}

	public void setIsContinuous(Boolean isContinuous)
	{
		this.isContinuous = isContinuous;
	}

	public String getToBinding()
	{
		return toBinding;
	}

	public void setToBinding(String toBinding)
	{
		this.toBinding = toBinding;
	}
	
	/**
	 * Writes the unit header, then the level address resolved against updateModelVar (or null when
	 * no address is set), then isContinuous. A discrete level adds only captionBinding, while a
	 * continuous one adds fromBinding and toBinding, each passed through CpldUtil.STR. For
	 * example, isContinuous true gives ...'isContinuous'=true, 'fromBinding' = ..., 'toBinding' =
	 * ...>>.
	 */
	public String toCplStringForUpdate(String updateModelVar) throws CPException
	{
		StringBuffer cplString = new StringBuffer();

		cplString.append("\\\'system'\\\'essmodel'\\\'essIndepLevel'");
		cplString.append(":<< ");
		cplString.append("'levelAddr'= ");
		if (indepLevelAddress == null)
			cplString.append("null");
		else
			cplString.append(indepLevelAddress.toCplStringForUpdate(updateModelVar));
		cplString.append(", 'isContinuous'=" + isContinuous);

		// isContinuous must be non-null here, because the comparison unboxes it.
		if (isContinuous == false)
		{
			cplString.append(", 'captionBinding' = " + CpldUtil.STR(getCaptionBinding()));
		}
		else
		{
			cplString.append(", 'fromBinding' = " + CpldUtil.STR(getFromBinding()));
			cplString.append(", 'toBinding' = " + CpldUtil.STR(getToBinding()));
		}

		cplString.append(">>");
		return cplString.toString();
	}
}
