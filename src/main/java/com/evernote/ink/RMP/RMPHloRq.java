package com.evernote.ink.RMP;

public class RMPHloRq extends RMP {
	protected static final String HRq_User_Tag = "User";
	protected static final String HRq_Pass_Tag = "Pass";

	/**
	* Constructs a virgin RMP Hello Request
	*
	*/

	public RMPHloRq() {
	    String hello = OTag(
						HloRq_Tag
							)
				+ OTag(HRq_User_Tag)
				+ CTag(HRq_User_Tag)
				+ OTag(HRq_Pass_Tag)
				+ CTag(HRq_Pass_Tag)
				+ CTag(HloRq_Tag);

	    // DocRootTag must be set before SetDoc. The fragment has no "<RMP", so SetDoc looks for
	    // this tag in it, finds no such element in D, and inserts it before "</RMP>".
	    DocRootTag = HloRq_Tag;

	    // use superclass setDoc splice
	    SetDoc(hello);
	}

	 /**
	  * Sets the User Name
	  *
	  * @param id The Id string.
	  * @return returns true if successful.
	  */
    public boolean SetUserID(String id) {
        if(UserID(id) != null) {
            return true;
        } else {
            return false;
        }
    }

	 /**
	  * Gets the User Name
	  *
      * @return A String containing the current User Name, or null on failure.
	  */
    public String GetUserID() {
        return UserID(null);
    }

    private String UserID(String id) {
        String[] path = {RMP_Tag, HloRq_Tag, HRq_User_Tag};
        // Returns the previous value, and null only when the path is missing. A null id reads
        // without writing.
        return SpliceTagValue(path, id, STV_VALUE);
    }

	 /**
	  * Sets the Password
	  *
	  * @param pass A String that will hold the password.
      * @return returns a value of true if successful, otherwise a value of false
	  */
    public boolean SetUserPass(String pass) {
        if(UserPass(pass) != null) {
            return true;
        } else {
            return false;
        }
    }

	 /**
	  * Gets the Password
	  *
      * @return A String holding the current password, or null on failure.
	  */
    public String GetUserPass() {
        return UserPass(null);
    }

    private String UserPass(String pass) {
        String[] path = {RMP_Tag, HloRq_Tag, HRq_Pass_Tag};
        return SpliceTagValue(path, pass, STV_VALUE);
    }
}
