/*
 * Builds one RSh_Result entry with an id attribute, an Aliases element and an Ink element, as laid
 * out below. RMPRShRsp appends such entries and extracts them back into this type. Paths are
 * rooted at RSh_Result, so they work on the entry's own document rather than on a full response.
 */
package com.evernote.ink.RMP;

public class RMPRShRspRes  extends RMP
{
	
	protected static final String RShRsp_Res_Attr   	 = "id";
	protected static final String RShRsp_Res_Als_Tag  	 = "Aliases";
	
	
//	 <RSh_Result id="0">
//		 <Aliases>...</Aliases>
//     <Ink>...</Ink>
//   </RSh_Result>
	
	public RMPRShRspRes() {
		   
	

		// The id starts as "0", so entries added without a call to SetResID all share that id.
		String S =  OTag("RSh_Result", RShRsp_Res_Attr, "0") + 
							OTag(RShRsp_Res_Als_Tag) + CTag(RShRsp_Res_Als_Tag) + 
							new RMPInk().GetDocTag() +
							CTag("RSh_Result");

		super.DocRootTag = "RSh_Result";
		SetDoc(S);
		
	}


	public boolean SetResID(String id)
	{
		if (ResID(id) != null)
			return true;
		return false;
	}
		
	public String GetResID()
	{
		return ResID(null);
	}

	private String ResID(String id)
	{
	 	String[] Path = {"RSh_Result", RShRsp_Res_Attr};
	 	return SpliceAttrValue(Path, id);
	}
	
	public boolean SetAliases(String als)
	{
		if (Aliases(als) != null)
			return true;
		return false;
	}
		
	public String GetAliases()
	{
		return Aliases(null);
	}

	private String Aliases(String als)
	{
	 	String[] Path = {"RSh_Result", RShRsp_Res_Als_Tag};
	 	return SpliceTagValue(Path, als, STV_VALUE);
	}
	
	
	public boolean SetInk(RMPInk Ink)
	{
		if (Ink(Ink) != null)
			return true;
		return false;
	}
	
	public RMPInk GetInk()
	{
		return Ink(null);
	}

	
	private RMPInk Ink(RMPInk Ink)
	{
		RMPInk  RI = null;
		String[] Path = { "RSh_Result", "Ink"};
		String InkS = Ink == null? null: Ink.GetDocTag();
		InkS  = SpliceTagValue(Path, InkS, STV_TAG);
		if (InkS != null)
		{
			RI = new RMPInk();
			RI.SetDoc(InkS);
		}
		return RI;
	}
}
