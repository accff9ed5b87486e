/*
 * Builds an RM_Response document holding one Result element, whose res attribute carries a result
 * code and whose text carries a message; the public constants give the code values Ok, Reg, Ren
 * and Err. Setters splice values in, and getters read them back by passing null, with paths rooted
 * at RMP.
 */
package com.evernote.ink.RMP;

public class RMPRMRsp extends RMP
{
	protected static final String RMRsp_RM_Result_Tag 		 = "Result";
	protected static final String RMRsp_RM_Result_Attr   = "res";
	public static final String RMRsp_RMRes_Attrv_Ok 		 = "Ok";
	public static final String RMRsp_RMRes_Attrv_Reg 		 = "Reg";
	public static final String RMRsp_RMRes_Attrv_Ren 		 = "Ren";
	public static final String RMRsp_RMRes_Attrv_Er 		 = "Err";

	
	public 	RMPRMRsp		() 
	{
		String S = OTag("RM_Response") + OTag(RMRsp_RM_Result_Tag, RMRsp_RM_Result_Attr, "")+
						CTag(RMRsp_RM_Result_Tag) + CTag("RM_Response");
		
		super.DocRootTag = "RM_Response";
		SetDoc(S);
	}
	
	public  boolean  SetResultCode(String code) 
	{
		if (ResultCode(code) != null)
			return true;
		return false;
	}
	public  String  GetResultCode() 
	{
		return ResultCode(null); 
	}
	
		
	private  String   ResultCode(String S) 
	{
		String[] Path = {"RMP",  "RM_Response", RMRsp_RM_Result_Tag, RMRsp_RM_Result_Attr};
		return SpliceAttrValue(Path, S);
	}
	
	public boolean SetResultMsg(String msg)
	{
		if (ResultMsg(msg) != null)
			return true;
		return false;
	}
	
	public String GetResultMsg()
	{
		return decodeFromHex(ResultMsg(null)); 
	}
	
		
	
	
	private  String   ResultMsg(String S) 
	{
		    int    len;
		    int    i;

			String[] Path = {"RMP",  "RM_Response", RMRsp_RM_Result_Tag};
			// Only text containing a character above 0xFF is hex-encoded. For example, "Ok" is
			// stored as is, while a message containing U+20AC is encoded in full.
			if (S != null)
			{
				//Hex-encode the data if it has characters beyond 0xFF
					len = S.length();
					for (i = 0; (i < len) && (S.charAt(i) <= 0xff); i++);
					if (i < len)
					S = encodeToHex(S);
			}
			return SpliceTagValue(Path, S, STV_VALUE);
	}
};
