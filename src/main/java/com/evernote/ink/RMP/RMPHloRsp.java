package com.evernote.ink.RMP;

public class RMPHloRsp extends RMP {
	protected static final String HRsp_Receipt_Tag = "Receipt";
	protected static final String HRsp_Receipt_Attr = "result";
	protected static final String HRsp_Session_Tag = "Session";

	/**
	* Creates a virgin HLO Response RMP document
	*/
	public RMPHloRsp() {
	String hello = OTag(
				HloRsp_Tag 
					)
		+ OTag(HRsp_Receipt_Tag, HRsp_Receipt_Attr, "")
			+ CTag(HRsp_Receipt_Tag)
		+ OTag(HRsp_Session_Tag)
			+ CTag(HRsp_Session_Tag)
		+ CTag(HloRsp_Tag);

	// As in RMPHloRq, DocRootTag is set first so that SetDoc appends this element under RMP.
	DocRootTag = HloRsp_Tag;

	SetDoc(hello);
	}

	 /**
	  * Sets the result code of a HLO_Response document
	  *
	  * @param code A String that will hold the result code. 
      * @return True if the result code was set successfully, otherwise false. 
	  */
	  public boolean SetResultCode(String code) {
	    // Returns true once the result attribute exists, even while its value is still empty.
	    if(ResultCode(code) != null) {
		return true;
	    } else {
		return false;
	    }
	}

	 /**
	  * Gets the result code of the HLO_Response document
	  *
	  * @return A String containing the current result code value, or null on failure
	  */

	public String GetResultCode() {
	return ResultCode(null);
	}

	private String ResultCode(String code) {
	String[] path = {RMP_Tag,
			 HloRsp_Tag,
			 HRsp_Receipt_Tag,
			 HRsp_Receipt_Attr };

	// The result code is the Receipt's result attribute, found through the quotes of result="".
	// The result message is the Receipt's text content, so the two are set independently.
	return SpliceAttrValue(path, code);
	}

	 /**
	  * Sets the result message of the HLO_Response document
	  *
	  * @param msg The String that will hold the result message.
      * @return True if the message was set successfully, otherwise false.
	  */

	public boolean SetResultMsg(String msg) {
	if(ResultMsg(msg) != null) {
		return true;
	    } else {
		return false;
	    }
	}

	 /**
	  * Gets the result message of the HLO_Response document
	  *
	  * @return A String containing the current result message value, or null on failure
	  */

	public String GetResultMsg() {
	return ResultMsg(null);
	}

	private String ResultMsg(String msg) {
	String[] path = {RMP_Tag, HloRsp_Tag, HRsp_Receipt_Tag};
	return SpliceTagValue(path, msg, STV_VALUE);
	}

	 /**
	  * Sets the session id parameter of the resp. document
	  *
	  * @param session The session string
      * @return True if the id is set succesfully, otherwise false
	  */

	public boolean SetSessionID(String session) {
	if(SessionID(session) != null) {
		return true;
	    } else {
		return false;
	    }
	}

	 /**
	  * Gets the session id parameter of the resp. document
	  *
	  * @return The current value of the session id, or null in case of failure
	  */

	public String GetSessionID() {
	return SessionID(null);
	}

	private String SessionID(String session) {
	String[] path = {RMP_Tag, HloRsp_Tag, HRsp_Session_Tag};
	return SpliceTagValue(path, session, STV_VALUE);
	}

}
