/*
 * Builds a remote request document rooted at RM_Request that holds a user id, first name, last
 * name and one embedded request message. Each public setter and getter goes through a private
 * helper that calls SpliceTagValue with a fixed tag path: getters pass null, and setters pass the
 * new value. First and last names are hex-encoded on write and decoded on read, while the user id
 * is stored as given. The message accessors splice the message's whole tag text and wrap the
 * result in a new RMPRMRqMsg.
 */
package com.evernote.ink.RMP;

// -------------------------------------------------------------------------
/**
 *  This class is used for Remote Machine Requests
 *  <p>
 *
 */
public class RMPRMRq extends RMP
{
	protected static final String RMRq_UserID_Tag="User";
	protected static final String RMRq_UserFN_Tag="UFName";
	protected static final String RMRq_UserLN_Tag="ULName";

    // ----------------------------------------------------------
    public RMPRMRq ()
    {
		// The skeleton starts with empty user tags and an empty message element, so later splices
		// find every path already present.
		String S=OTag("RM_Request")+
				OTag(RMRq_UserID_Tag)+CTag(RMRq_UserID_Tag)+
				OTag(RMRq_UserFN_Tag)+CTag(RMRq_UserFN_Tag)+
				OTag(RMRq_UserLN_Tag)+CTag(RMRq_UserLN_Tag)+
				new RMPRMRqMsg().GetDocTag()+
				CTag("RM_Request")+
		    	CTag("RMP");
		DocRootTag="RM_Request";
    	SetDoc(S);
    }
    
    // ----------------------------------------------------------
    public boolean SetUserID (String S)
    	{
    	// Success is judged only by whether the splice returned a non-null string.
    	if(RMRQUserID(S) !=null) return true;
    	else return false;
    	}
     
    // ----------------------------------------------------------
    public String GetUserID ()
    	{  
    	return RMRQUserID(null);
    	}
     
    // ----------------------------------------------------------
    private String RMRQUserID (String S)
    	{
	    String[] path={"RMP", "RM_Request", RMRq_UserID_Tag};	     
	    return SpliceTagValue(path,S,STV_VALUE);	    
    	}
    
	// ----------------------------------------------------------
    public boolean SetUserFN (String S)
     	{
		// The name is kept in hex form, so GetUserFN has to decode it; reading the raw tag returns
		// the encoded text.
		String encoded = encodeToHex(S);
     	if(RMRQUserFN(encoded) !=null) return true;
     	else return false;
     	}
      
    // ----------------------------------------------------------
    public String GetUserFN ()
     	{  
    	return decodeFromHex(RMRQUserFN(null));
     	}   
      
    //----------------------------------------------------------
    private String RMRQUserFN (String S)
     	{     
 	    String[] path={"RMP", "RM_Request", RMRq_UserFN_Tag};	     
 	    return SpliceTagValue(path,S,STV_VALUE); 	   
     	}
     
	// ----------------------------------------------------------
    public boolean SetUserLN (String S)
      	{
		String encoded = encodeToHex(S);
      	if(RMRQUserLN(encoded) !=null) return true;
      	else return false;
      	}
     
    // ----------------------------------------------------------
    public String GetUserLN ()
      	{  
    	return decodeFromHex(RMRQUserLN(null));
      	}

    // ----------------------------------------------------------
    private String RMRQUserLN (String S)
    	{
  	    String[] path={"RMP", "RM_Request", RMRq_UserLN_Tag};	     
  	    return SpliceTagValue(path,S,STV_VALUE);  	   
    	}
   
    // ----------------------------------------------------------
    public boolean SetRMMsg (RMPRMRqMsg Doc)
    	{
    	if(RMMsg(Doc)!=null) return true;
    	else return false;
    	}

    // ----------------------------------------------------------
    /**
     * Returns the request message contained in current doc, or null
     */
    public RMPRMRqMsg GetRMMsg (  ){
    return RMMsg(null);
	}


	/**
	 * Splices the given message into the doc (or reads it when Doc is null)
	 * and returns the resulting message, or null if error
	 */
    private RMPRMRqMsg RMMsg (RMPRMRqMsg Doc)
    	{
        RMPRMRqMsg Msg=null;
        String s;
        String[] path={"RMP", "RM_Request", "RM_Message"};

    	// A null Doc becomes a null value, which turns the splice into a read. STV_TAG is passed,
    	// unlike the user fields, because the value is a whole message element.
    	s= (Doc==null)? null :Doc.GetDocTag();
        s=SpliceTagValue(path,s,STV_TAG);
        if(s!=null){
        		// A fresh message is built from a copy of the text, so editing it leaves this
        		// document unchanged until it is passed back through SetRMMsg.
        		Msg=new RMPRMRqMsg();
            	Msg.SetDoc(s);
        		}
    	return Msg;
    	}
    }
