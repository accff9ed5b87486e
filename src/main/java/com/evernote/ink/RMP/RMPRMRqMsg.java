/*
 * Builds and edits an RM_Message document. The constructor lays out empty address, subject and
 * paper elements plus an empty Ink element. Each public setter then splices a value into one of
 * those elements through SpliceTagValue, and the matching getter reads it back by passing null in
 * place of a value. Paths are arrays of nested tag names starting at RM_Message, so paper settings
 * sit one level deeper, under Paper. A setter returns true only when the splice helper returns
 * non-null.
 */
package com.evernote.ink.RMP;

public class RMPRMRqMsg extends RMP
{
	//   RM_Message tags:
	protected static final String RMRq_Msg_ATo_Tag 			 = "AddrTo";
	protected static final String RMRq_Msg_AFr_Tag       = "AddrFrom";
	protected static final String RMRq_Msg_ACC_Tag   		 = "AddrCC";
	protected static final String RMRq_Msg_ABCC_Tag  		 = "AddrBCC";         
	protected static final String RMRq_Msg_Sbj_Tag   		 = "Subj";        
	protected static final String RMRq_Msg_Ppr_Tag       = "Paper";
	/**
	 * SizeHor is the element SetPaperWidth writes and SizeVer the one SetPaperHeight writes; the
	 * three Grid tags are written by SetGridCol, SetGridHor and SetGridVer.
	 */
	protected static final String RMRq_Msg_PprSzHor_Tag  = "SizeHor";   
	protected static final String RMRq_Msg_PprSzVer_Tag  = "SizeVer";
	protected static final String RMRq_Msg_PprCol_Tag		 = "PaperCol";  
	protected static final String RMRq_Msg_PprGrCol_Tag  = "GridCol";  
	protected static final String RMRq_Msg_PprGrHor_Tag  = "GridHor"; 
	protected static final String RMRq_Msg_PprGrVer_Tag  = "GridVer";
	
	/**
	 * Every field tag is written here as an empty pair, so later setters have an element to splice
	 * into.
	 */
	public RMPRMRqMsg() {
		   
	
		// Element order is From, To, CC, BCC and Subj, then Paper with its six children, then the
		// Ink element taken from a fresh RMPInk.
		String S =  OTag("RM_Message")+ 
							OTag(RMRq_Msg_AFr_Tag) + CTag(RMRq_Msg_AFr_Tag) + 
							OTag(RMRq_Msg_ATo_Tag) + CTag(RMRq_Msg_ATo_Tag) +
							OTag(RMRq_Msg_ACC_Tag) + CTag(RMRq_Msg_ACC_Tag) +
							OTag(RMRq_Msg_ABCC_Tag) + CTag(RMRq_Msg_ABCC_Tag) +
							OTag(RMRq_Msg_Sbj_Tag) + CTag(RMRq_Msg_Sbj_Tag) +
							OTag(RMRq_Msg_Ppr_Tag) +
												OTag(RMRq_Msg_PprSzHor_Tag) + CTag(RMRq_Msg_PprSzHor_Tag) + 
												OTag(RMRq_Msg_PprSzVer_Tag) + CTag(RMRq_Msg_PprSzVer_Tag) + 
												OTag(RMRq_Msg_PprCol_Tag)   + CTag(RMRq_Msg_PprCol_Tag)   +
												OTag(RMRq_Msg_PprGrCol_Tag) + CTag(RMRq_Msg_PprGrCol_Tag) +
												OTag(RMRq_Msg_PprGrHor_Tag) + CTag(RMRq_Msg_PprGrHor_Tag) +
												OTag(RMRq_Msg_PprGrVer_Tag) + CTag(RMRq_Msg_PprGrVer_Tag) +
										CTag(RMRq_Msg_Ppr_Tag) +
										new RMPInk().GetDocTag() +
							CTag("RM_Message");

		super.DocRootTag = "RM_Message";
		SetDoc(S);
		
	}

	
	/**
	 * S is stored unchanged in AddrTo; unlike SetSubj, no hex encoding is applied, so the caller
	 * supplies the text exactly as it should appear in the document.
	 */
	public boolean SetTo(String S)
	{
		String[] Path = { "RM_Message", RMRq_Msg_ATo_Tag};
		if (SpliceTagValue(Path, S, STV_VALUE) != null)
			return true;
		return false;
	}

	public String GetTo()
	{
		String[] Path = { "RM_Message", RMRq_Msg_ATo_Tag};
		return SpliceTagValue(Path, null, STV_VALUE);
	}

	public boolean SetFrom(String S)
	{
		String[] Path = { "RM_Message", RMRq_Msg_AFr_Tag};
		if (SpliceTagValue(Path, S, STV_VALUE) != null)
			return true;
		return false;
	}

	public String GetFrom()
	{
		String[] Path = { "RM_Message", RMRq_Msg_AFr_Tag};
		return SpliceTagValue(Path, null, STV_VALUE);
	}
	
	public boolean SetCC(String S)
	{
		String[] Path = { "RM_Message", RMRq_Msg_ACC_Tag};
		if (SpliceTagValue(Path, S, STV_VALUE) != null)
			return true;
		return false;
	}

	public String GetCC()
	{
		String[] Path = { "RM_Message", RMRq_Msg_ACC_Tag};
		return SpliceTagValue(Path, null, STV_VALUE);
	}
	
	public boolean SetBCC(String S)
	{
		String[] Path = { "RM_Message", RMRq_Msg_ABCC_Tag};
		if (SpliceTagValue(Path, S, STV_VALUE) != null)
			return true;
		return false;
	}

	public String GetBCC()
	{
		String[] Path = { "RM_Message", RMRq_Msg_ABCC_Tag};
		return SpliceTagValue(Path, null, STV_VALUE);
	}

	/**
	 * The subject always goes through encodeToHex before splicing, so the document holds the
	 * encoded form and GetSubj decodes it again; reading Subj by any other route yields the hex
	 * text.
	 */
	public boolean SetSubj(String S)
	{
		String[] Path = { "RM_Message", RMRq_Msg_Sbj_Tag};
		if (SpliceTagValue(Path, encodeToHex(S), STV_VALUE) != null)
			return true;
		return false;
	}

	public String GetSubj()
	{
		String[] Path = { "RM_Message", RMRq_Msg_Sbj_Tag};
		return decodeFromHex(SpliceTagValue(Path, null, STV_VALUE));
	}

	/**
	 * Height maps to SizeVer, the vertical size under Paper; the value is a string and is stored
	 * without any check that it is numeric.
	 */
	public boolean SetPaperHeight(String S)
	{
		String[] Path = { "RM_Message", RMRq_Msg_Ppr_Tag, RMRq_Msg_PprSzVer_Tag};
		if (SpliceTagValue(Path, S, STV_VALUE) != null)
			return true;
		return false;
	}

	public String GetPaperHeight()
	{
		String[] Path = { "RM_Message", RMRq_Msg_Ppr_Tag, RMRq_Msg_PprSzVer_Tag};
		return SpliceTagValue(Path, null, STV_VALUE);
	}

	/**
	 * Width maps to SizeHor, the horizontal size under Paper.
	 */
	public boolean SetPaperWidth(String S)
	{
		String[] Path = { "RM_Message", RMRq_Msg_Ppr_Tag, RMRq_Msg_PprSzHor_Tag};
		if (SpliceTagValue(Path, S, STV_VALUE) != null)
			return true;
		return false;
	}

	public String GetPaperWidth()
	{
		String[] Path = { "RM_Message", RMRq_Msg_Ppr_Tag, RMRq_Msg_PprSzHor_Tag};
		return SpliceTagValue(Path, null, STV_VALUE);
	}
	
	public boolean SetPaperCol(String S)
	{
		String[] Path = { "RM_Message", RMRq_Msg_Ppr_Tag, RMRq_Msg_PprCol_Tag};
		if (SpliceTagValue(Path, S, STV_VALUE) != null)
			return true;
		return false;
	}

	public String GetPaperCol()
	{
		String[] Path = { "RM_Message", RMRq_Msg_Ppr_Tag, RMRq_Msg_PprCol_Tag};
		return SpliceTagValue(Path, null, STV_VALUE);
	}
	
	/**
	 * GridCol, GridHor and GridVer all live under Paper, so their paths have three levels, like
	 * the paper size fields.
	 */
	public boolean SetGridCol(String S)
	{
		String[] Path = { "RM_Message", RMRq_Msg_Ppr_Tag, RMRq_Msg_PprGrCol_Tag};
		if (SpliceTagValue(Path, S, STV_VALUE) != null)
			return true;
		return false;
	}

	public String GetGridCol()
	{
		String[] Path = { "RM_Message", RMRq_Msg_Ppr_Tag, RMRq_Msg_PprGrCol_Tag};
		return SpliceTagValue(Path, null, STV_VALUE);
	}
	
	public boolean SetGridHor(String S)
	{
		String[] Path = { "RM_Message", RMRq_Msg_Ppr_Tag, RMRq_Msg_PprGrHor_Tag};
		if (SpliceTagValue(Path, S, STV_VALUE) != null)
			return true;
		return false;
	}

	public String GetGridHor()
	{
		String[] Path = { "RM_Message", RMRq_Msg_Ppr_Tag, RMRq_Msg_PprGrHor_Tag};
		return SpliceTagValue(Path, null, STV_VALUE);
	}
	
	public boolean SetGridVer(String S)
	{
		String[] Path = { "RM_Message", RMRq_Msg_Ppr_Tag, RMRq_Msg_PprGrVer_Tag};
		if (SpliceTagValue(Path, S, STV_VALUE) != null)
			return true;
		return false;
	}

	public String GetGridVer()
	{
		String[] Path = { "RM_Message", RMRq_Msg_Ppr_Tag, RMRq_Msg_PprGrVer_Tag};
		return SpliceTagValue(Path, null, STV_VALUE);
	}
	
	
	
	/**
	 * Splices the whole element text from Ink.GetDocTag() in place of the stored Ink element.
	 * Passing null makes the helper read instead of write, so the message is left unchanged and
	 * the result only reflects whether an Ink element could be read.
	 */
	public boolean SetInk(RMPInk Ink)
	{
		if (Ink(Ink) != null)
			return true;
		return false;
	}
	
	/**
	 * Returns a new RMPInk built from the stored element text, so edits to it reach this message
	 * only when it is passed back through SetInk.
	 */
	public RMPInk GetInk()
	{
		return Ink(null);
	}

	/**
	 * Shared by SetInk and GetInk: a non-null argument writes and null reads, and either way any
	 * element text returned is wrapped in a new RMPInk.
	 */
	private RMPInk Ink(RMPInk Ink)
{
		RMPInk  RI = null;
		String[] Path = { "RM_Message", "Ink"};
		String InkS = Ink == null? null: Ink.GetDocTag();
		// STV_TAG here, not STV_VALUE as for the scalar fields, so the whole Ink element is
		// spliced, tags included.
		InkS  = SpliceTagValue(Path, InkS, STV_TAG);
		if (InkS != null)
		{
			RI = new RMPInk();
			RI.SetDoc(InkS);
		}
		return RI;
	}
};
