/*
 * Builds an RSh_Request document with Session, Status and Ink elements, in the layout shown below.
 * Each field has a private helper that writes when given a value and reads when given null. A
 * public setter returns whether the helper produced non-null, and a getter returns the helper's
 * result. Paths here start at RMP, above RSh_Request.
 */
package com.evernote.ink.RMP;

public class RMPRShRq extends RMP
{
	protected static final String RShRq_Session_Tag 	 = "Session";
	protected static final String RShRq_Status_Tag  		 = "Status";         
	                           
	/**
	 * Status values Beg, Mid, End and Ent are offered as constants, but SetStatus accepts any
	 * string without checking it against them.
	 */
	public static final String RShRq_Status_vBeg = "Beg";
	public static final String RShRq_Status_vMid = "Mid";
	public static final String RShRq_Status_vEnd = "End";
	public static final String RShRq_Status_vEnt = "Ent";


/*
    <RSh_Request>
        <Session>sess</Session>
        <Status>status</Status>
        <Ink>...</Ink>
    </RSh_Request>
*/	
	
	public RMPRShRq() {
		   
	
	
		String S =  OTag("RSh_Request")+ 
							OTag(RShRq_Session_Tag) + CTag(RShRq_Session_Tag) + 
							OTag(RShRq_Status_Tag ) + CTag(RShRq_Status_Tag ) +
										new RMPInk().GetDocTag() +
							CTag("RSh_Request");

		super.DocRootTag = "RSh_Request";
		SetDoc(S);
		
	}

	
	public boolean SetSessionID(String id)
	{
		if (SessionID(id) != null)
			return true;
		return false;
	}
	
	public String GetSessionID()
	{
		return SessionID(null);
	}

	
	private String SessionID(String id)
	{
		String[] Path = { "RMP", "RSh_Request", RShRq_Session_Tag};
		return SpliceTagValue(Path, id, STV_VALUE);
	}
	
	public boolean SetStatus(String status)
	{
		if (Status(status) != null)
			return true;
		return false;
	}
	
	public String GetStatus()
	{
		return Status(null);
	}
	
	private String Status(String status)
	{
	 	String[] Path = { "RMP", "RSh_Request", RShRq_Status_Tag};
	 	return SpliceTagValue(Path, status, STV_VALUE);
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

	/**
	 * The whole Ink element is spliced with STV_TAG, and the text read or written is wrapped in a
	 * new RMPInk, so the returned object is separate from this document.
	 */
	private RMPInk Ink(RMPInk Ink)
{
		RMPInk  RI = null;
		String[] Path = { "RMP", "RSh_Request", "Ink"};
		String InkS = Ink == null? null: Ink.GetDocTag();
		InkS  = SpliceTagValue(Path, InkS, STV_TAG);
		if (InkS != null)
		{
			RI = new RMPInk();
			RI.SetDoc(InkS);
		}
		return RI;
	}

	
};
