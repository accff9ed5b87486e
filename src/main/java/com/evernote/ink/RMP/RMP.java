package com.evernote.ink.RMP;

/**
 * Holds one protocol document as a string and edits it in place by text search, not by parsing.
 * Subclasses set DocRootTag and add their own element under the RMP root.
 */
public class RMP {

	public static final int RMPErr = 0;
	
	// Client Requests
	public static final int RMPCmdRq = 1;
	public static final int RMPRShRq = 20;
	public static final int RMPRScRq = 30;
	public static final int RMPRMRq = 40;
	public static final int RMPHloRq = 10;

	// Server Responces
	public static final int RMPCmdRsp = 2;
	/**
	 * Each response code is its request code plus one: 1/2, 10/11, 20/21, 30/31, 40/41.
	 */
	public static final int RMPHloRsp = 11;
	public static final int RMPRShRsp = 21;
	public static final int RMPRScRsp = 31;
	public static final int RMPRMRsp = 41;
	
	// Result Codes
	public static final String Receipt_Ok = "Ok";
	public static final String Receipt_Err = "Err";

	// Here are misc. constants...
	// XML Document header
	protected static final String XmlHeader = "<?xml version=\"1.0\"?>";
	// Literals for constructing XML tags
	protected static final String OpenTag_open_br = "<";	// '<'
	protected static final String CloseTag_open_br = "</";	// '</'
	protected static final String Tag_close_br = ">";	// '>'
	protected static final String Attr_separator = " ";	// ' '
	protected static final String Attr_delim = "=";		// '='
	protected static final String Attr_quote = "\"";	// '"' attribute value quote delimiter
	// RMP Document Root tag and attribute
	protected static final String RMP_Tag = "RMP";
	protected static final String RMP_Attr = "ver";
	protected static final String RMP_Attrv = "1.01";
	// Client Request Tags and Attributes
	protected static final String CmdRq_Tag = "Cmd_Request";
	// Server Responses
	protected static final String CmdRsp_Tag = "Cmd_Response";
	// Tags for HelloRequest/Response
	protected static final String HloRq_Tag = "HLO_Request";
	protected static final String HloRsp_Tag = "HLO_Response";
	// Tags for RShRequest/Response
	protected static final String RShRq_Tag = "RSh_Request";
	protected static final String RShRsp_Tag = "RSh_Response";
	protected static final String RShRsp_Res_Tag = "RSh_Result";
	// Tags for RScRequest/Response
	protected static final String RScRq_Tag = "RSc_Request";
	protected static final String RScRsp_Tag = "RSc_Response";
	protected static final String RScRsp_Res_Tag = "RSc_Result";
	// Tags for RMessageRequest/Response
	protected static final String RMRq_Tag = "RM_Request";
	protected static final String RMRq_Message_Tag = "RM_Message";
	protected static final String RMRsp_Tag = "RM_Response";
	// Ink Tag for passing Ink Stroke data in RScRequest
	protected static final String Ink_Tag = "Ink";
	protected static final String Profiles_Tag = "RecProfiles";
	protected static final String Constraints_Tag = "Constraints";
	// The local tags and attributes
	protected static final String SenderInfo_Tag = "Sender_info";
	protected static final String SI_Id_Tag = "Id";
	protected static final String SI_Ver_Tag = "Ver";

	public static final String HEX_ENCODED = "hexEncoded";

	public static final String RM_MSG_START = "RMMessageStart";
	public static final String RM_MSG_END = "RMMessageEnd";

	// the actual RMP data document
	protected String D = null;
	// The locally hosted document's type indicator
	protected String DocRootTag = RMP_Tag;

	// Flags for SpliceTagValue(): splice the value only, or the entire tag
	protected static final int STV_VALUE = 0;
	protected static final int STV_TAG = 1;

	// Version prefixes of scrambled messages
	private static final String RMPE0 = "ix#0";
	/**
	 * Ensc writes this prefix, and Desc accepts either prefix.
	 */
	private static final String RMPE1 = "RE01";
	// Position permutation within a 32-char block
	private static final byte[] DE = {10, 2, 29, 17, 0, 20, 7, 22, 3, 8, 16, 23, 11, 31, 12, 15, 21, 1, 30, 6, 28, 13,
			24, 4, 19, 5, 26, 18, 27, 9, 25, 14};
	private static final char[] REs = {' ', '"', '<', '>', '=', '&'};
	private static final char[] REc = {'|', '\'', '!', ',', '#', '`'};
	// Checksum characters
	protected static final byte[] SC = {57, 56, 55, 54, 53, 52, 51, 50, 49, 48, 90, 89, 88, 87, 86, 85, 84, 83, 82, 81,
			80, 79, 78, 77, 76, 75, 74, 73, 72, 71, 70, 69, 68, 67, 66, 65, 45, 97, 98, 99, 100, 101, 102, 103, 104,
			105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 40, 41, 91, 93,
			123, 125, 42, 43, 94, 126};
	protected static final byte[] SD = {0, 0, 0, 0, 0, 0, 0, 0, 63, 64, 69, 70, 0, 36, 0, 0, 9, 8, 7, 6, 5, 4, 3, 2, 1,
			0, 0, 0, 0, 0, 0, 0, 0, 35, 34, 33, 32, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16, 15,
			14, 13, 12, 11, 10, 65, 0, 66, 71, 0, 0, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53,
			54, 55, 56, 57, 58, 59, 60, 61, 62, 67, 0, 68, 72, 0};
	// Character substitution tables for scrambling / unscrambling
	protected static final byte[] ESe = {63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63,
			63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 124, 63, 39, 61, 36, 37, 38, 63, 40, 41, 42, 43, 63, 45, 46,
			47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 33, 35, 44, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73,
			74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100,
			101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121,
			122, 123, 34, 125, 126, 63};
	protected static final byte[] ESd = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 60, 124, 61, 36, 37, 38, 34, 40, 41, 42, 43, 62, 45, 46, 47, 48, 49, 50, 51, 52, 53,
			54, 55, 56, 57, 58, 59, 0, 35, 0, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80,
			81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105,
			106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 32, 125, 126, 0};

	/**
	 * The RMP tag may sit anywhere, but a message tag must not start at index 0. Tags are matched
	 * as "<Name" prefixes, and the first match in this list order wins, whatever their order in
	 * the text. Null or unrecognised input gives RMPErr.
	 */
	static final int CheckDocumentType(String doc) { 
	    // returns RMPErr if it can't determine the type of the document
	    int code = RMPErr;
	    if(doc != null) {
	        if(doc.indexOf(STag(RMP_Tag)) >= 0) {
	            if(doc.indexOf(STag(CmdRq_Tag)) > 0) {
	                code = RMPCmdRq;
	            } else if(doc.indexOf(STag(CmdRsp_Tag)) > 0) {
	                code = RMPCmdRsp;
	            } else if(doc.indexOf(STag(HloRq_Tag)) > 0) {
	                code = RMPHloRq;
	            } else if(doc.indexOf(STag(HloRsp_Tag)) > 0) {
	                code = RMPHloRsp;
	            } else if(doc.indexOf(STag(RShRq_Tag)) > 0) {
	                code = RMPRShRq;
	            } else if(doc.indexOf(STag(RShRsp_Tag)) > 0) {
	                code = RMPRShRsp;
	            } else if(doc.indexOf(STag(RScRq_Tag)) > 0) {
	                code = RMPRScRq;
	            } else if(doc.indexOf(STag(RScRsp_Tag)) > 0) {
	                code = RMPRScRsp;
	            } else if(doc.indexOf(STag(RMRq_Tag)) > 0) {
	                code = RMPRMRq;
	            } else if(doc.indexOf(STag(RMRsp_Tag)) > 0) {
	                code = RMPRMRsp;
	            }
	        }
	    }
	    return(code);
	 }

	 /**
	  * Constructs a virgin RMP packet
	  * 
	  */

	public RMP() {
	    // Sender_info starts with empty Id and Ver, so SetSenderID and SetVerID succeed on a fresh
	    // packet.
	    D = XmlHeader
	        + OTag(RMP_Tag, RMP_Attr, RMP_Attrv)
	        + OTag(SenderInfo_Tag)
	        + OTag(SI_Id_Tag)
	        + CTag(SI_Id_Tag)
	        + OTag(SI_Ver_Tag)
	        + CTag(SI_Ver_Tag)
	        + CTag(SenderInfo_Tag)
	        + CTag(RMP_Tag);
	
	    DocRootTag = RMP_Tag;
	}

	/**
	 * Returns the RMP packet "as is" 
	 * @return A string representing the RMP document
	 */
	public String GetDoc() {
	    return D;
	}
	
	/**
	 * Returns the document's root element (below the RMP tag), tags included.
	 * See RMP.java SetDoc() for details
	 * @return A String holding the entire root element, or null if it is not found
	 */
	public String GetDocTag() {
	    String[] path = {RMP_Tag, DocRootTag};
	    return(SpliceTagValue(path, null, STV_TAG));
	}
	
	 /**
	  * Loads any RMP packet type -- it will be converted into a specific packet type object
	  * when needed. (Clients, for example, typically receive responses...)
	  * 
	  * @param doc The document string
	  * @return Returns true if document is set successfully, and false otherwise
	  */
	public boolean SetDoc(String doc) {
	    boolean retcode = false;
	    int i, st, en;
	    String newdoc;
	        
	    if (doc != null) {
	        String[] path;
	        // A fragment containing "<RMP" replaces the whole RMP element. Otherwise the
	        // DocRootTag element is cut out of it and replaces the one under RMP. Text outside the
	        // cut range is dropped.
	        if (doc.indexOf(STag(RMP_Tag)) >= 0) {
	            // full RMP packet
	            // find the entire RMP contents and splice them into this RMP
	            if (((st = doc.indexOf(STag(RMP_Tag))) < 0)
	                    || ((en = doc.indexOf(CTag(RMP_Tag))) < 0)
	                    || ((en = doc.indexOf(Tag_close_br, en)) < 0)) {
	                return retcode;
	            }
	            path = new String[] {RMP_Tag};
	        } else {
	            // have the DocRootTag contents:
	            // modify the existing local RMP
	            if (((st = doc.indexOf(STag(DocRootTag))) < 0)
	                    || ((en = doc.indexOf(CTag(DocRootTag))) < 0)
	                    || ((en = doc.indexOf(Tag_close_br, en)) < 0)) {
	                return retcode;
	            }
	
	            path = new String[] {RMP_Tag, DocRootTag};
	        }
	        
	        // en points at the '>' of the closing tag, so +1 keeps it. For example, "x<A></A>y"
	        // with tag A gives st 1, en 7 and newdoc "<A></A>".
	        newdoc = doc.substring(st, en + 1); // the full RMP_TAG
	        // splice the new RMP into our document
	        if (SpliceTagValue(path, newdoc, STV_TAG) == null) {
	            // better to append the new tag into the Root RMP tag
	
	            if ((i = D.indexOf(CTag(RMP_Tag))) > 0) {
	                D = D.substring(0, i) + newdoc
	                        + D.substring(i, D.length());
	            } else {
	                // old RMP object was invalid
	                return retcode;
	            }
	        }
	
	        retcode = true;
	    }

	    return retcode;
	}

	/**
	 * Output is "RE01" followed, for each 32-char block, by 32 permuted and substituted chars plus
	 * one checksum char, giving 4 + 33 * ceil(len / 32) chars. A 40-char doc pads to 64, makes 2
	 * blocks and yields 70 chars. An empty doc yields "RE01" alone. doc must not be null.
	 */
	public static final String Ensc(String doc) {
	    int len = doc.length(), encPadLen;
	    StringBuffer buffer = new StringBuffer(doc.length() + 32);
	    char chunk[] = new char[32];
	    
	    buffer.append(RMPE1);
	    if(len % 32 != 0) {
	        encPadLen = (len / 32 + 1) * 32;
	    } else {
	        encPadLen = len;
	    }
	    
	    for(int i = 0; i < encPadLen; i += 32) {
	        int sum = 0;
	        for(int j = 0; j < 32; j++) {
	            char c;
	            // Slot j of a block takes source position i + DE[j]. Positions past the end get
	            // filler 'a'..'p' from DE[j] % 16.
	            int encPos = i + DE[j];
	            if(encPos >= len) {
	                // padding data -- arbitrary...
	                c = (char) (0x61 + (DE[j] % 16));
	            } else {
	                c = doc.charAt(encPos);
	            }
	            // Chars from 0x80 up become spaces, so non-ASCII text is not kept. This also keeps
	            // the ESe index below 128.
	            if(c >= 0x80) {
	                c = ' ';
	            }
	            c = (char) ESe[c];
	            chunk[j] = c;
	            // The checksum sums the substituted chars, and only its low 6 bits pick the SC
	            // entry, so only SC[0..63] is used.
	            sum += c;
	        }
	        buffer.append(chunk);
	        buffer.append((char) SC[sum & 0x3f]);
	    }
	    
	    return (buffer.toString());
	}

	/**
	 * Uses the same block scrambling as Ensc but writes no prefix and no checksum. Output length
	 * is 32 * ceil(len / 32).
	 */
	public static final String Ensc0(String doc) {
	    int len = doc.length(), encPadLen;
	    StringBuffer buffer = new StringBuffer(doc.length() + 32);
	    char chunk[] = new char[32];
	    
	    if(len % 32 != 0) {
	        encPadLen = (len / 32 + 1) * 32;
	    } else {
	        encPadLen = len;
	    }
	    
	    for(int i = 0; i < encPadLen; i += 32) {
	        for(int j = 0; j < 32; j++) {
	            char c;
	            int encPos = i + DE[j];
	            if(encPos >= len) {
	                // padding data -- arbitrary...
	                c = (char) (0x61 + (DE[j] % 16));
	            } else {
	                c = doc.charAt(encPos);
	            }
	            if(c >= 0x80) {
	                c = ' ';
	            }
	            c = (char) ESe[c];
	            chunk[j] = c;
	        }
	        buffer.append(chunk);
	    }
	    
	    return (buffer.toString());
	}

	/**
	 * Unscrambles a trimmed message that starts with "ix#0" or "RE01". Null or any other input
	 * gives "".
	 */
	public static final String Desc(String msg) {
	    StringBuffer buffer = new StringBuffer(4096);
	    
	    if(msg != null) {
	        String doc = msg.trim();
	        int docLen = doc.length();
	        
	        if(doc.startsWith(RMPE0)) {
	            int len;
	            if(docLen % 32 != 0) {
	                len = (docLen / 32 + 1) * 32;
	            } else {
	                len = docLen;
	            }
	            buffer.setLength(len);
	            
	            for(int i = 0, j = 0; i < docLen; i++) {
	                char c = doc.charAt(i);
	                if(c >= 0x80) {
	                    c = ' ';
	                }
	                c = (char) ESd[c];
	                if(c != 0) {
	                    // not a padding byte...
	                    int k = (j & ~0x1f) + DE[j & 0x1f];
	                    buffer.setCharAt(k, c);
	                    j++;
	                }
	            }
	        }
	    
	        if(doc.startsWith(RMPE1)) {
	            char[] buf = new char[32];
	            // Parsing starts after the 4-char prefix.
	            int i = RMPE1.length(), j = 0, sum = 0;
	            for(; i < docLen; i++) {
	                char c = doc.charAt(i);
	                if(c >= 0x80) {
	                    c = ' ';
	                }
	                char cc = (char) ESd[c];
	                if(cc == 0) {
	                    // padding byte...
	                    continue;
	                }
	                // Every 33rd kept char is the block checksum, summed over the encoded chars as
	                // received, as Ensc sums them. A mismatch stops decoding and keeps only the
	                // earlier blocks. A trailing partial block is never appended, so the result is
	                // always whole 32-char blocks.
	                if(j == 32) {
	                    if(c != (char) SC[sum & 0x3f]) {
	                        // checksum does not match...
	                        break;
	                    }
	                    buffer.append(buf);
	                    j = 0;
	                    sum = 0;
	                } else {
	                    sum += c;
	                    // This undoes Ensc's chunk[j] = doc[i + DE[j]].
	                    buf[DE[j & 0x1f]] = cc;
	                    j++;
	                }
	            }
	        }
	    }
	
	    return (buffer.toString());
	}

	// some useful constants for building tags

	static final String OTag(String tag)
	{
	    return OpenTag_open_br + tag + Tag_close_br;
	}

	static final String OTag(String tag, String attr, String attr_val)
	{
	    return OpenTag_open_br
	            + tag
	            + Attr_separator
	            + attr
	            + Attr_delim
	            + Attr_quote
	            + attr_val
	            + Attr_quote
	            + Tag_close_br;
	}

	static final String CTag(String tag)
	{
	    return CloseTag_open_br + tag + Tag_close_br;
	}

	static final String STag(String tag)
	{
	    return OpenTag_open_br + tag;
	}

	// Super important component...
	// It determines the logical position of the value of the 
	// given tag in the document and returns that as a single LONG value
	// in which the higher int holds the start position and lower int holds
	// end position, suitable for cutting out the tag value from document
	
	protected long FrameTagValue(String[] path, int flags)
	{
	    long ret = 0l;
	    int index, end, start;
	    start = end = index = -1;
	    int errors = 0;
	    
	    if ((D != null) && (path != null) && (path.length > 0)) {
	        // Each tag is searched after the previous match, so path is an order in the text, not
	        // a checked nesting. "<Name" also matches longer tag names that share the prefix.
	        for (int i = 0; i < path.length; i++) {
	            index = D.indexOf(STag(path[i]), index + 1);
	            if (index < 0) {
	                errors++;
	                break;
	            }
	        }
	
	        if (errors == 0) {
	            // The value starts after the first '>' that follows the last tag start and ends at
	            // the first matching close tag after that.
	            start = D.indexOf(Tag_close_br, index) + 1;
	            if (start <= 0) {
	                return ret;
	            }
	            end = D.indexOf(CTag(path[path.length - 1]), start);
	            if (end <= 0) {
	               return(ret);
	           }
	            // STV_TAG widens the range from the '<' of the open tag to just past the '>' of
	            // the close tag.
	            if(flags == STV_TAG) {
	                // return the entire tag's range, instead of just the value
	                start = index;
	                end = D.indexOf(Tag_close_br, end) +1 ;
	            }
	        }
	
	        // 0 means not found, and a range starting at 0 is also reported as not found. For
	        // example, start 40 and end 52 pack to 0x0000002800000034.
	        if((start > 0) && (end > 0)) {
	            ret = ((long)start << 32) | (end & 0xffffffffl);
	        }
	        return ret;
	    }
	    return ret;
	}

	protected String SpliceTagValue(String[] path, String newVal, int flags)
	{
	    long packed;
	    String prev = null;
	    
	    // An empty element still frames to a positive value, so prev is "" rather than null.
	    // Callers treat only null as failure.
	    if((packed = FrameTagValue(path, flags)) > 0) {
	        int start = (int) (packed >> 32);
	        int end = (int) (packed & 0xffffffffl);
	        prev = D.substring(start, end);
	        if(newVal != null) {
	            // put the new value in
	            D = 
	                D.substring(0, start)
	                    + newVal
	                    + D.substring(end, D.length());
	        }
	    }
	    return prev;
	}
	
	// Packs the attribute value's start position in the upper 32 bits
	// and its end position in the lower 32 bits
	protected long FrameAttrValue(String[] path)
	{
	    long ret = 0;
	    int index, valueEnd, valueStart;
	    index = valueStart = valueEnd = -1;
	    int errors = 0;

	    // path needs at least one tag plus the attribute name as its last element.
	    if ((D != null) && (path != null) && (path.length > 1)) {
	        for (int i = 0; i < path.length - 1; i++) {
	            index = D.indexOf(STag(path[i]), index + 1);
	            if (index < 0) {
	                errors++;
	                break;
	            }
	        }

	        if (errors == 0) {

	            // The attribute name is a plain substring search from the element's start. Its
	            // value lies between the next two '"'.
	            index = D.indexOf(path[path.length - 1], index);
	            if (index < 0) {
	               return(ret);
	           }

	            valueStart = D.indexOf(Attr_quote, index);
	            if (valueStart < 0) {
	               return(ret);
	           }

	            valueEnd = D.indexOf(Attr_quote, valueStart + 1);
	            if (valueEnd < 0) {
	              return(ret);
	          }
	        }

	        if((valueStart > 0) && (valueEnd > 0)) {
	            // Packs the first value char after the opening quote and the closing quote's
	            // position. result="" gives equal start and end, an empty value.
	            ret = ((long) (valueStart + 1) << 32) | (valueEnd);
	        }
	        return ret;
	    }
	    return ret;
	}

	 protected String SpliceAttrValue(String[] path, String newVal) {
	    long packed;
	    String prev = null;
	    
	    if ((packed  = FrameAttrValue(path)) > 0) {
	        // splice document to modify the Attribute's value
	        int start = (int) (packed >> 32);
	        // The cast keeps the lower 32 bits, which hold the end.
	        int end = (int) packed;
	
	        prev = D.substring(start, end);
	
	        if (newVal != null) {
	            // put the new value in
	            D = D.substring(0, start) + newVal
	                    + D.substring(end, D.length());
	        }
	    }
	    
	    return prev;
	}
	
	// Encodes each char as four hex digits, prefixed with HEX_ENCODED
	
	 public static String encodeToHex(String str) 	{
	    String hex = "";
	    StringBuffer result = new StringBuffer(HEX_ENCODED);
	    if (str != null)
	    {
	        for (int i = 0; i < str.length(); i++)
	        {
	            // Each char becomes four lowercase hex digits, since char values up to 0xffff fit.
	            // "Ab" gives "hexEncoded00410062", and null gives "hexEncoded".
	            hex = Integer.toString(str.charAt(i), 16);
                while(hex.length() < 4) hex = "0" + hex;
                result.append(hex);
	       }
	    }
	    return result.toString();
	}
	 
	 public static String decodeFromHex(String str)
	 {
	    String result = "";
	    int position = 0;
	    if(str != null && str.indexOf(HEX_ENCODED) >= 0) {
	        // Drops the first HEX_ENCODED.length() chars, then reads 4-digit groups. A shorter
	        // last group is still decoded. A non-hex group returns the stripped string, not a
	        // partial result. Null or unmarked input comes back unchanged.
	        str = str.substring(HEX_ENCODED.length(), str.length());
	        try {
	            while (position < str.length())
	            {
	                int length = (str.length() - position > 4) ? 4 :
	                    str.length() - position;
	                String nextStr = str.substring(position, position + length);
	                Integer nextInteger = Integer.valueOf(nextStr, 16);
	                result = result + (char) nextInteger.intValue();
	                position += length;
	            }
	         }
	         catch (NumberFormatException e)
	         {
	             result = str;
	         }
	    } else {
	         result = str;
	    }

	    return result;
	 }
 
    /** Set the Id tag in Sender_info */
    public boolean SetSenderID(String id) {
        // Returns true whenever the Id element exists, even if its previous value was empty. It
        // returns false only when the path is not found.
        if(SenderID(id) != null) {
            return true;
        } else {
            return false;
        }
    }

    /** Get the Id tag in Sender_info */
    public String GetSenderID() {
        // Passing null only reads. The document is left unchanged.
        return SenderID(null);
    }

    private String SenderID(String id) {
        String[] path = {RMP_Tag, SenderInfo_Tag, SI_Id_Tag};
        return SpliceTagValue(path, id, RMP.STV_VALUE);
    }

    public boolean SetVerID(String id) {
        if(VerID(id) != null) {
            return true;
        } else {
            return false;
        }
    }
    
    /** Get the Ver tag (version tag) in Sender_info */
    public String GetVerID() {
        return VerID(null);
    }

    private String VerID(String id) {
        String[] path = {RMP_Tag, SenderInfo_Tag, SI_Ver_Tag};
        return SpliceTagValue(path, id, RMP.STV_VALUE);
    }
    
    protected static final void ErrMsg(String msg) {
        System.err.println(msg);
    }
}
