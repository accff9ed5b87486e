/*
 * Builds an RSh_Response document with a Receipt element (a result attribute plus text) and a
 * Session element, and manages RSh_Result entries inside it by direct string search on the
 * document text D. AddNewResult appends entries just before the closing RSh_Response tag. Other
 * methods then count them or extract one by zero-based position or by id, each extraction yielding
 * a new RMPRShRspRes over a substring of that entry. The scans need an RMP start tag ahead of
 * RSh_Response in D, and return zero, null or false when either is missing or D is null.
 */
package com.evernote.ink.RMP;

public class RMPRShRsp  extends RMP
{
	
	protected static final String RShRsp_Receipt_Tag   	= "Receipt";
	protected static final String RShRsp_Receipt_Attr   	= "result";
	
	protected static final String RShRsp_Session_Tag  		= "Session";
	
	public RMPRShRsp() {
		   
		// The receipt result attribute starts as Err, so a response whose code is never set
		// reports Err through GetReceiptCode.
		String S =   OTag("RSh_Response") + 
						OTag(RShRsp_Receipt_Tag, RShRsp_Receipt_Attr, "Err") + CTag(RShRsp_Receipt_Tag) + 
						OTag(RShRsp_Session_Tag) + CTag(RShRsp_Session_Tag) + 
		             CTag("RSh_Response");
		
		super.DocRootTag = "RSh_Response";
		SetDoc(S);
		
	}
	
	public boolean SetReceiptCode(String rcpt)
	{
		if (ReceiptCode(rcpt) != null)
			return true;
		return false;
	}
		
	public String GetReceiptCode()
	{
		return ReceiptCode(null);
	}

	private String ReceiptCode(String rcpt)
	{
		String[] Path = { "RMP", "RSh_Response", RShRsp_Receipt_Tag, RShRsp_Receipt_Attr};
		return SpliceAttrValue(Path, rcpt);
	}
	
	/**
	 * The receipt text and its result attribute are separate values: this writes the element text,
	 * while SetReceiptCode writes the attribute.
	 */
	public boolean SetReceiptMsg(String rcpt)
	{
		if (ReceiptMsg(rcpt) != null)
			return true;
		return false;
	}
		
	public String GetReceiptMsg()
	{
		return ReceiptMsg(null);
	}

	private String ReceiptMsg(String rcpt)
	{
	 	String[] Path = { "RMP", "RSh_Response", RShRsp_Receipt_Tag};
	 	return SpliceTagValue(Path, rcpt, STV_VALUE);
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
	 	String[] Path = { "RMP", "RSh_Response", RShRsp_Session_Tag};
	 	return SpliceTagValue(Path, id, STV_VALUE);
	}
	
	/**
	 * Counts RSh_Result start tags found after the RSh_Response start, and each search begins one
	 * past the previous match so no tag is counted twice. With two results, the loop finds both
	 * and sets the count to 2, then the third search returns -1 and ends the loop.
	 */
	public int GetNumResults()
	{
	    int      num_results = 0;
	    int      i;
	    int      k =0;

	    if (D != null)
	    {
	        if ( (k = D.indexOf( STag("RMP"), k )) >= 0)
	            if ( (k = D.indexOf( STag("RSh_Response"), k )) >= 0)
	            {
	                i = 0;
	                while (k < D.length())
	                {
	                    if ( (k = D.indexOf( STag("RSh_Result"), k+1 )) >= 0)
	                    {
	                	    i++; // Next one
	                	    num_results = i;
	                	}
	                	else
	                	    break;
	                }
	            }
	    }
	    return num_results;
	}
	    
	/**
	 * num_res is zero-based: 0 selects the first RSh_Result after RSh_Response, and a negative or
	 * too-large value leaves the result null.
	 */
	public RMPRShRspRes GetResultByNum(int num_res)
{
	RMPRShRspRes Res = null; 
    int      i;
    int      k =0, n;

    if (D != null)
    {
        if ( (k = D.indexOf( STag("RMP"), k )) >= 0)
            if ( (k = D.indexOf( STag("RSh_Response"), k )) >= 0)
            {
                i = 0;
                while (k < D.length())
                {
                    if ( (k = D.indexOf( STag("RSh_Result"), k+1 )) >= 0)
                    {
                	    if (i == num_res)
                	    {
                	        // Found the result.
                	    	n = D.indexOf( CTag ("RSh_Result"), k);
                	    	if (n < 0)
                	    	    break;
                	        n = D.indexOf( ">", n);
                	    	if (n < 0)
                	    	    break;
                	    	Res = new RMPRShRspRes();
                	    	Res.SetDoc(D.substring(k, n+1));
                	    	break;
                	    }
                	    i++; // Next one
                	}
                	else
                	    break;
                }
            }
    }
    return Res;
}
	    
	/**
	 * Matches on the first double-quoted value after each RSh_Result start, which is the id
	 * attribute in the layout RMPRShRspRes writes. The first matching entry is returned, and id
	 * must not be null because id.equals is called on it.
	 */
	public RMPRShRspRes GetResultById(String id)
{
	RMPRShRspRes Res = null;
    int      i;
    int      k =0, n, m;

    if (D != null)
    {
        if ( (k = D.indexOf( STag("RMP"), k )) >= 0)
            if ( (k = D.indexOf( STag("RSh_Response"), k )) >= 0)
            {
                i = 0;
                while (k < D.length())
                {
                    if ( (k = D.indexOf( STag("RSh_Result"), k+1)) >= 0)
                    {
                	    // read the quoted id attribute of <RSh_Result...
                	    n = D.indexOf( "\"", k+1 );
                	    if (n < 0)
                	        break;
                 	    m = D.indexOf( "\"", n+1 );
                	    if (m < 0)
                	        break;
                	    
                	    if (id.equals(D.substring(n+1, m)))
                	    {
                	        // Found the result.
                	    	n = D.indexOf( CTag ("RSh_Result"), k);
                	    	if (n < 0)
                	    	    break;
                	        n = D.indexOf( ">", n);
                	    	if (n < 0)
                	    	    break;
                	    	Res = new RMPRShRspRes();
                	    	Res.SetDoc(D.substring(k, n+1));
                	    	break;
                	    }
                	    i++;
                	}
                	else
                	    break;
                }
            }
    }
    return Res;
}
	
	    
	/**
	 * Each call inserts after any results added earlier, so GetResultByNum positions follow the
	 * order of these calls. The id of ShResult is not checked, so two entries can share one id,
	 * and GetResultById then returns the earlier one.
	 */
	public boolean AddNewResult(RMPRShRspRes ShResult)
{
	boolean retcode = false;
    int      k =0;

    if (D != null)
    {
        if ( (k= D.indexOf( STag("RMP"), k )) >= 0)
            if ( (k = D.indexOf( CTag("RSh_Response"), k )) >= 0)
            {
          	   // insert the result just before </RSh_Response>
          	   D = D.substring(0, k) + ShResult.GetDocTag() + 
          	   					D.substring(k, D.length()); 
          	   retcode = true;
            }
    }
    return retcode;
}
	
}
