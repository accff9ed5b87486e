package com.evernote.ink.RMP;

import java.util.Hashtable;

// -------------------------------------------------------------------------
/**
 *  Ink document kept as an xml-formatted string, with functions to add
 *  and read strokes, their styles and optional data.
 *  <p>
 *
 */
public class RMPInk extends RMP
{
	protected static final String INK_TR_PR_ID="ITP4";
	
	protected static final String Ink_Attr="enc";
	protected static final String Ink_Attrv=INK_TR_PR_ID;
	
 	protected static final String Ink_Style_Tag="Sa";
	protected static final String Ink_Style_Attr="id";
	
	protected static final String Ink_Style_Tool_Tag="Tl";
	protected static final String Ink_Style_Width_Tag="Wd";
	protected static final String Ink_Style_Color_Tag="Cl";
	protected static final String Ink_Style_Trnsp_Tag="Tr";
	protected static final String Ink_Style_Type_Tag="Tp";
	
	protected static final String Ink_Stroke_Tag="St";
	protected static final String Ink_Stroke_Attr="id";
	protected static final String Ink_Stroke_Style_Tag="A";
	protected static final String Ink_Stroke_X_Tag="X";
	protected static final String Ink_Stroke_Y_Tag="Y";

	protected static final String Ink_ODT_Pref="_";
	
	
	/* counters and caches	*/
	private int strokesCount=0;
	private int stylesCount=0;
	private Hashtable <String,String> styleIdentificators=new Hashtable <String,String> ();

	private int GSSP_prev_rq_num;	// GSSP cache
	private String GSSP_prev_rq_id;
	private String GSSP_prev_rq_style;
	
	private int GSS_prev_stroke_num, GSS_prev_stroke_start; // GSS cache
	private StringBuffer BD=null;	// buffer where document modification should be done
	
    // ----------------------------------------------------------
    public RMPInk ()
    {
        // The document starts as an empty Ink root whose attribute records the encoding in use, so
        // readers can tell which stroke encoding the body holds.
        String S=OTag("Ink",Ink_Attr,Ink_Attrv)+CTag("Ink");
		DocRootTag="Ink";
    	SetDoc(S);
    	// The lookup caches hold offsets into the document text, so they are reset whenever the
    	// document is replaced.
    	CleanCaches();
    }

    @Override
    // ----------------------------------------------------------
    /**
     * Set Ink document to keep in xml-formatted string
     */
    public boolean SetDoc (String doc)
    {
    if(super.SetDoc(doc))
    	{
    	// The counters are rebuilt from the new text so that style ids and stroke numbers continue
    	// from what the document already holds.
    	strokesCount=GetNumStrokes();
    	stylesCount=GetNumStyles();
    	// The edit buffer, style ids and caches belong to the old text.
    	BD=null;
    	styleIdentificators.clear();
    	CleanCaches();
    	return true;
    	}
    else
    	return false;
    }

    // ----------------------------------------------------------
    /**
     * Adds array of points to ink as a stroke with specified Id.
     * No style is attached to the stroke.
     * Returns true if succeeded, otherwise false 
     */ 
    public boolean AddXYStroke (int [] stroke,
    							String stroke_id)
    				  
    	{
    	boolean ret_code=false;
    	String enc_stroke;
    	if(D!=null && stroke!=null && stroke_id!=null){
    		enc_stroke=EncodeXYStroke(stroke);
    		if(enc_stroke!=null){
    			StringBuffer T=new StringBuffer(enc_stroke.length()+256);
    			T.append(OTag(Ink_Stroke_Tag,Ink_Stroke_Attr,stroke_id));
    			T.append(enc_stroke);
    			T.append(CTag(Ink_Stroke_Tag));
    			// BD must hold the same text as D before the insert, because the insert position
    			// is computed in D and applied to BD.
    			CheckBD(T.length());
    			// Strokes are always appended just before the closing Ink tag, so stroke numbers
    			// follow insertion order.
    			BD.insert(D.lastIndexOf(CTag("Ink")),T.toString());
    			D=BD.toString();
    			ret_code=true;
    			}
			}
    	// Any insert shifts offsets, so the cached stroke and style positions are no longer valid.
    	CleanCaches();
    	return ret_code;
    	}

    // ----------------------------------------------------------
    /**
     * Adds points from start to end as a stroke with specified Id and
     * a style built from the given style identificators.
     * Returns true if succeeded, otherwise false
     */ 
    public boolean AddStrokeWithStyle (int [] points, int start, int end,
    									String stroke_id,
    		    						String tool,
    		    						String width,
    		    						String color,
    		    						String trnsp,
    		    						String type)
	{
    boolean ret_code=false;
	String enc_stroke;
	String style_id;

    	if(D!=null){
		    // Only the points from start up to, but not including, end are encoded.
		    enc_stroke=EncodeXYStroke(points, start, end);
		    if(enc_stroke!=null){
		        // The style is created or reused before the stroke is written, so the stroke can
		        // refer to its id.
		        style_id=AddStyle(tool,width,color,trnsp,type);
		        if(style_id!=null){
		        	StringBuffer T=new StringBuffer(enc_stroke.length()+256);
		        	T.append(OTag(Ink_Stroke_Tag,Ink_Stroke_Attr,stroke_id));
		        	T.append(OTag(Ink_Stroke_Style_Tag));
		        	T.append(style_id);
		        	T.append(CTag(Ink_Stroke_Style_Tag));
		        	T.append(enc_stroke);
		        	T.append(CTag(Ink_Stroke_Tag));
		        	CheckBD(T.length());
		        	BD.insert(D.lastIndexOf(CTag("Ink")),T.toString());
		        	D=BD.toString();
		        	ret_code=true;
		        }
		    }
	    }
    // The counter is incremented even when nothing was added.
    strokesCount++;
	CleanCaches();
    return ret_code;
	}


	// ----------------------------------------------------------
    /**
     * Adds optional data vector under the given tag to the stroke
     * with the given id.
     * Returns true if succeeded, otherwise false
     */ 
    public boolean AddStrokeOptData (int [] vect, 
    								String id,
    								String opt_data_tag){
    int i;
    int st;
    int num = GetStrokeNumById(id);
    boolean retcode=false;
    StringBuffer V;
    int v,dv,pv;
    int num_points;
    // Optional data tags get the prefix so that they cannot collide with the fixed stroke tags.
    String tag=Ink_ODT_Pref+opt_data_tag;
    
    
    if(num>=0){
    	
		num_points=vect.length;
		V=new StringBuffer(num_points*4);
		V.append(OTag(tag));
		
		pv=vect[0];
		// The first value is always written in full as "@hex:", and later values are written as
		// deltas from the previous one.
		V.append("@"+Integer.toString(pv,16)+":");
		for (i=1; i<num_points; i++){
			v=vect[i];
			dv=v-pv;
			// Deltas in -36..36 take a single character. For example, going from 100 to 103 gives
			// delta 3, which is written as SC[39].
			if (dv<=36 && dv>=-36)  /*small shift */
				{
				V.append((char)SC[dv+36]);
				}
			else 	/* big shift*/
				{
				V.append("@"+Integer.toString(v,16)+":");
				}
			pv=v;
			}
		
		st=GetStrokeStart(num);
		if(st>=0){
			// The data goes inside the stroke, just before that stroke's closing tag.
			i=D.indexOf(CTag(Ink_Stroke_Tag),st);
			if(i>=0){
				V.append(CTag(tag));
				CheckBD(V.length());
            	BD.insert(i,V.toString());
            	D=BD.toString();
            	retcode=true;
				}
			}
    	}
    CleanCaches();
    return retcode;
	}
	

    // ----------------------------------------------------------
    /**
     * Encodes array of X/Y values to string according to encoding procedure
     * defined for InkDoc. 
     * Returns encoded stroke
     */ 
    public String EncodeXYStroke (int [] pts, int start, int end)
	{
    int i;
    short x,y;
    short px,py;
    int dx,dy;
	// Each point packs x in the low 16 bits and y in the high 16 bits, both read back as signed
	// shorts.
	int len=end-start;
    // The buffers are sized at about four characters per point as a first guess, and they grow if
    // more is needed.
    StringBuffer  X=new StringBuffer(len*4);
    StringBuffer  Y=new StringBuffer(len*4);

    X.append(OTag(Ink_Stroke_X_Tag));
	px=(short) (pts[start]&0xFFFF);
	// A negative start value is written with a leading minus, for example "@-a:" for -10, and the
	// decoder accepts that sign.
	X.append("@"+Integer.toString(px,16)+":");
    for(i=start+1; i<end; i++){
        x=(short) (pts[i]&0xFFFF);
        dx=x-px;
        if(dx<=36 && dx>=-36)	 /*small shift */
        	{
        	X.append((char)(SC[dx+36]));
        	}
        else
        	{
        	X.append("@"+Integer.toString(x,16)+":");	
        	}
        px=x;
     	}
    X.append(CTag(Ink_Stroke_X_Tag));
    
    Y.append(OTag(Ink_Stroke_Y_Tag));
	// The arithmetic shift followed by the short cast gives y as a signed value.
	py=(short)(pts[start]>>16);
	Y.append("@"+Integer.toString(py,16)+":");
    for(i=start+1; i<end; i++){
        y=(short)(pts[i]>>16);
        dy=y-py;
        if(dy<=36 && dy>=-36)	 /*small shift */
        	{
	        Y.append((char)(SC[dy+36]));	
        	}
        else
        	{
        	Y.append("@"+Integer.toString(y,16)+":");	
        	}
        py=y;
     	}
    Y.append(CTag(Ink_Stroke_Y_Tag));
    
    // The X element always comes before the Y element, and the decoder searches for each one
    // separately after the stroke tag.
    return(X.toString()+Y.toString());
	}

    // ----------------------------------------------------------
    /**
     * Overloaded method to encode all points (array)
     */ 
    public String EncodeXYStroke (int [] pts)
	{
    return EncodeXYStroke(pts,0,pts.length);
	}


    // ----------------------------------------------------------
    /**
     * Return number of strokes in current Ink doc
     * Returns 0 on error or if Ink document has no strokes
     */ 
    public int GetNumStrokes ()
	{
    int k;
    int num_strokes=0;

    if(D!=null){
        // The count covers only stroke tags found after the Ink root tag.
        k=D.indexOf(STag("Ink"),0);
        if(k>=0){
            // The search restarts one character past each match, so every stroke tag is counted
            // once.
            while((k=D.indexOf(STag(Ink_Stroke_Tag),k+1))>0)
            	{
            	num_strokes++;
            	}
        	}
    	}
    return num_strokes;
	}

    // ----------------------------------------------------------
    /**
     * Return number of Styles in current Ink doc
     * Returns 0 on error or if Ink document has no styles
     */ 
    public int GetNumStyles ()
	{
    int k;
    int num_styles=0;

    if(D!=null){
        k=D.indexOf(STag("Ink"),0);
        if(k>=0){
            while ((k=D.indexOf(STag(Ink_Style_Tag),k+1))>0)
            	{
            	num_styles++;
            	}
        	}
    	}
    return num_styles;
	}


	// ----------------------------------------------------------
    /**
     * Returns number of the stroke with the given id,
     * or -1 if id not found.
     */
    public int GetStrokeNumById(String id){
    int num_strokes=GetNumStrokes();
    int i, sn=-1;
    String s;
    
    // This is a linear scan over all strokes. The first stroke whose id matches wins, so a
    // duplicate id returns the lower number.
    for (i=0;i<num_strokes; i++) {
    	s=GetStrokeId(i);
    	if(id.equals(s)){
    		sn=i;
    		break;
    		}
    	}
    return sn;
    }
    
	// --------------------------------------------------------------
    /**
     * return index (in D string) of stroke with given number
     * (number from GetStrokes... call)
     * returns -1 if error
     */ 
    private int GetStrokeStart (int st_num)
	{
	int k,n;	
	int start=-1;
	
	// The cache allows a forward scan to continue from the last stroke found rather than from the
	// start of the document.
	if(GSS_prev_stroke_num!=st_num){
		if(GSS_prev_stroke_num<0 || GSS_prev_stroke_start<0 ||
			st_num<GSS_prev_stroke_num){
			n=0;		/* need to restart search */
			k=D.indexOf(STag("Ink"),0);
			}
		else { 		/* can use cached values */
			n=GSS_prev_stroke_num+1;
			k=GSS_prev_stroke_start+1;
			}
		while(k>=0){
		    k=D.indexOf(STag(Ink_Stroke_Tag),k+1);
			// When the stroke is past the last one, k becomes -1 and that value is returned and
			// cached.
			if(n==st_num){
				start=k;
				break;
				}
			n++;
			}
		/* cache it */
		GSS_prev_stroke_num=st_num;
		GSS_prev_stroke_start=start;
		
		return start;
		}
	if(GSS_prev_stroke_num==st_num)
		return GSS_prev_stroke_start;
	else
		return start; // should not happen
	}


	// --------------------------------------------------------------
    /**
     * returns index in D of style sheet with given id 
     * returns -1 if error
     */ 
    private int GetStyleSheetStart (String id)
	{
    int n,m,k,j;	
    int stsh=-1;
    
    k=D.indexOf(STag("Ink"),0);
    n=0;
    while(k>=0){
    	j=D.indexOf(STag(Ink_Style_Tag),k);
    	if(j<0)break;
    	// The id value is the text between the first pair of double quotes after "id".
    	k=D.indexOf(Ink_Style_Attr,j);
    	if(k<0)break;
    	n=D.indexOf("\"",k);
    	if(n<0)break;
    	m=D.indexOf("\"",n+1);
    	if(m<0)break;
    	if(D.substring(n+1,m).equals(id))
    		{
    		stsh=j;
    		break;
    		}
    	n++;
    	}
    return stsh;
	}

    // --------------------------------------------------------------
    /**
     * returns id of the style for given stroke
     * returns null if error
     */ 
    private String GetStrokeStyleId (int st_num)
	{
    int st=GetStrokeStart(st_num);
    int k,n,m;	
    String id=null;
    
    if(st>=0){
        for(k=0; (k=D.indexOf(STag(Ink_Stroke_Style_Tag),st))>=0 && k<D.indexOf(CTag(Ink_Stroke_Tag),st); ){
       		n=D.indexOf(">",k);
       		if(n<0)break;
       		m=D.indexOf(CTag(Ink_Stroke_Style_Tag),n);
       		if(m<0)break;
       	    id=D.substring(n+1,m);	
            break;
            }
       	}
    return id;
	}

    // ----------------------------------------------------------
    /**
     * Return requested style part (i.e. id of the color part) for given stroke 
     * returns null if error
     */ 
    private String GetStrokeStylePart (int st_num, String part){
    int k,n,m;
    int st=-1;
    String id=null;
    String style;
    String sp=null;
    
    // A repeat request for the same stroke reuses the cached style text without scanning the
    // document.
    if(GSSP_prev_rq_num==st_num){	// same requester
    	style=GSSP_prev_rq_style;
    	}
    else {	/* could be same style */
    	id=GetStrokeStyleId(st_num);
    	// Strokes that share a style id also share the cached style text.
    	if(id!=null && id.equals(GSSP_prev_rq_id)){/* same stylesheet, yet. */
    		style=GSSP_prev_rq_style;
    		/* remember last requester */
    		GSSP_prev_rq_num=st_num;
    		}
    	else {	/* exctract style */
    		st=GetStyleSheetStart(id);
    		// A missing stylesheet leaves style null, so every part lookup returns null.
    		int en=(st<0)? -1 : D.indexOf(CTag(Ink_Style_Tag),st);
    		if(en<0){
    			style=null;
    			}
    		else {
				style=D.substring(st,en);
				/* remember all */
				GSSP_prev_rq_num=st_num;
				GSSP_prev_rq_id=id;
				GSSP_prev_rq_style=style;
				}
    		}
    	}

    if(style!=null){
	    k=style.indexOf(STag(part),0);
		if(k>=0){
			n=style.indexOf(">",k);
			if(n>=0){
				m=style.indexOf(CTag(part),n);
				if(m>=0){	/* we finally got it */
					sp=style.substring(n+1,m);
					}
				}
			}
		}
   
    return sp;
	}

    
	// ----------------------------------------------------------
    /**
     * Creates style of stroke described by given style identificators
     * Returns style id if succeded, otherwise null 
     */ 
    private String AddStyle (String tool,
    						String width,
    						String color,
    						String trnsp,
    						String type)
	{
    int m;
    int num_strokes=strokesCount;
    String stid=null;
    // Styles are deduplicated by all five fields, joined by '<', which no field text can hold, so
    // the same five values reuse one style element.
    String styleString=tool+"<"+width+"<"+color+"<"+trnsp+"<"+type;
 
    stid=styleIdentificators.get(styleString);
    
    if(stid==null){
    	// New styles are inserted before the first stroke, so every style element comes before all
    	// stroke elements.
    	m=D.indexOf(STag(Ink_Stroke_Tag));
    	if(m<0)	m=D.lastIndexOf(CTag("Ink"));// means no strokes
    	if(m>0){
    		// The new id is the current style count, so ids run 0, 1, 2 and so on in creation
    		// order.
    		stid=""+stylesCount;  // NB! It is supposed that style ids are continuous
    		styleIdentificators.put(styleString, stid);
    		
    		StringBuffer T=new StringBuffer(512);
    		T.append(OTag(Ink_Style_Tag,Ink_Style_Attr,stid));
    		T.append(OTag(Ink_Style_Tool_Tag));
    		T.append(tool);
    		T.append(CTag(Ink_Style_Tool_Tag));
    		T.append(OTag(Ink_Style_Width_Tag));
    		T.append(width);
    		T.append(CTag(Ink_Style_Width_Tag));
    		T.append(OTag(Ink_Style_Color_Tag));
    		T.append(color);
    		T.append(CTag(Ink_Style_Color_Tag));
    		T.append(OTag(Ink_Style_Trnsp_Tag));
    		T.append(trnsp);
    		T.append(CTag(Ink_Style_Trnsp_Tag));
    		T.append(OTag(Ink_Style_Type_Tag));
    		T.append(type);
    		T.append(CTag(Ink_Style_Type_Tag));
    		T.append(CTag(Ink_Style_Tag));
			CheckBD(T.length());
        	BD.insert(m,T.toString());
        	D=BD.toString();
        	stylesCount++;
    		}
    }/* else the same style is present - returning with no additions*/

    return stid;
	}

	// ----------------------------------------------------------
    /**
     * Returns Id of the stroke with specified number (index)
     * Returns null if error.
     */ 
    public String GetStrokeId (int st_num)
	{
	int st=GetStrokeStart(st_num);
	int k,n;
    String id=null;
    
	if(st>=0){
		// The stroke id is the text between the first pair of double quotes after "id" in the
		// stroke's opening tag.
		k=D.indexOf(Ink_Stroke_Attr,st);
		if(k>=0){
			k=D.indexOf("\"",k);
			if(k>=0){
				n=D.indexOf("\"",k+1);
				if(n>=0)
					id=D.substring(k+1,n);
				}
			}
		}
	return id;
	}

	// ----------------------------------------------------------
    /**
     * Return stroke style tool as string
     * Similar functions: GetStrokeWidth, GetStrokeColor,
     * GetStrokeTrnsp, GetStrokeType
     * returns null in case of error
     */ 
    public String GetStrokeTool (int st_num){
    return GetStrokeStylePart(st_num,Ink_Style_Tool_Tag);
	}
	
	// ----------------------------------------------------------
    /**
     * Return stroke style width as string
     * returns null in case of error
     */
    public String GetStrokeWidth (int st_num){
    return GetStrokeStylePart(st_num,Ink_Style_Width_Tag);
	}

    // ----------------------------------------------------------
    /**
     * Return stroke style color as string
     * returns null in case of error
     */
    public String GetStrokeColor (int st_num){
    return GetStrokeStylePart(st_num,Ink_Style_Color_Tag);
	}

	// ----------------------------------------------------------
    /**
     * Return stroke style transparency as string
     * returns null in case of error
     */
    public String GetStrokeTrnsp (int st_num){
    return GetStrokeStylePart(st_num,Ink_Style_Trnsp_Tag);
 	}

	// ----------------------------------------------------------
    /**
     * Return stroke style type as string
     * returns null in case of error
     */
    public String GetStrokeType (int st_num){
    return GetStrokeStylePart(st_num,Ink_Style_Type_Tag);
 	}
    
    
	// ----------------------------------------------------------
    /**
     * Returns XY coordinates of the stroke as point array
     */
    public int [] GetStrokeXYdata (int st_num)
	{
	int st=GetStrokeStart(st_num);
	int [] stXY=null;
	
	if(st>=0){
		stXY=DecodeXYStroke(st);
		}
    
	return stXY;
	}


	// ----------------------------------------------------------
    /**
     * Returns by name OptData of the stroke as points array
     */
    public int [] GetStrokeOptData (int st_num ,
    								   String opt_data_tag){ 
 	int st=GetStrokeStart(st_num);
 	int stV[] = null;
 	String tag=Ink_ODT_Pref+opt_data_tag;
     
 	if(st>=0){
 		stV=DecodeStrokeOptData(st, tag);
 		}
     
 	return stV;
 	}
     	
     
    // --------------------------------------------------------------
    /**
     * decoding function for stroke (set of XY coords)
     * returns array of points
     */ 
    private int [] DecodeXYStroke (int start){
    int n,k;
    int xs=-1,xe=-1,ys=-1,ye=-1;
    int x=0,y=0;
    int v;
    int i,j;
    int data [];
    int len=0;
    int stXY[]=null;
    
    k=n=D.indexOf(STag(Ink_Stroke_Tag),start);
    if(n>=0)
    	n=D.indexOf(STag(Ink_Stroke_X_Tag),n);
    if(n>=0)
    	n=D.indexOf(">",n);
    if(n>=0) xs=n+1;
    if(n>=0)
    	n=D.indexOf(CTag(Ink_Stroke_X_Tag),n);
    if(n>=0) xe=n;

    if(k>=0)
    	k=D.indexOf(STag(Ink_Stroke_Y_Tag),k);
    if(k>=0)
    	k=D.indexOf(">",k);
    if(k>=0) ys=k+1;
    if(k>=0)
    	k=D.indexOf(CTag(Ink_Stroke_Y_Tag),k);
    if(k>=0) ye=k;
   
    // Each point uses at least one character of X text, so the X length is an upper bound on the
    // point count.
    data=new int [xe-xs];

    if(xs>=0 && xe>=0 && ys>=0 && ye>=0) {
        try {
            j=k=0;
            if(D.charAt(xs)=='@' && D.charAt(ys)=='@') {
                // One point is produced for each step, and the step reads one X token and one Y
                // token.
                for(i=0,j=xs,k=ys; j<xe&&k<ye; i++ ){	// both bounds checked in case number of x !=y
        	        if(D.charAt(j)=='@') {
        	            j++;
        	            n=D.indexOf(':',j);
        	            // A "@hex:" token sets the absolute value, and other characters add the SD
        	            // table delta, offset by 36.
        	            x=Long.valueOf(D.substring(j,n),16).intValue();
        	            j=n+1;
        	            }
        	        else {
        	            // Only characters from 32 to 127 are valid delta characters; any other
        	            // character stops decoding.
        	            if((v=D.charAt(j))<32||v>127)break;
        	            x+=SD[v-32]-36;
        	            j++;
        	            }
                
        	        if(D.charAt(k)=='@') {
        	            k++;
        	            n=D.indexOf(':',k);
        	            y=Long.valueOf(D.substring(k,n),16).intValue();
        	            k=n+1;
        	            }
        	        else {
        	            if((v=D.charAt(k))<32||v>127)break;
        	            y+=SD[v-32]-36;
        	            k++;
        	            }
        	        // The point is repacked the same way it was encoded: x in the low 16 bits and
        	        // y in the high 16 bits.
        	        data[i]=(x&0xFFFF)+(y<<16);
                	}
                len=i;
            	}
            
            // A result is returned only if both the X and Y texts were used up completely;
            // otherwise the method returns null.
            if( j>=xe && k>=ye) {
                stXY=new int [len];
                System.arraycopy (data, 0, stXY, 0, len);
                }
        } catch(NumberFormatException e) {
            ErrMsg ("DecodeXYStroke err: "+e.getMessage ());
        } catch(StringIndexOutOfBoundsException e) {
            ErrMsg ("DecodeXYStroke: "+e.getMessage ());
        }
    	}
    return stXY;
	}
    
	// --------------------------------------------------------------
    /**
     * decoding optData for stroke 
     * returns array of values, or null if error
     */ 
    private int [] DecodeStrokeOptData (int start, String tag){
    int k,n;
    int v,j;
    int zs=-1,ze=-1;
    int z=0;
    int i;
    int data[];
    int len=0;
    int stz[]=null;
    
    n=D.indexOf(STag(Ink_Stroke_Tag),start);
    if(n>=0)
    	n=D.indexOf(STag(tag),n);
    // A tag past the stroke's end belongs to a later stroke.
    if(n>D.indexOf(CTag(Ink_Stroke_Tag),start))
    	n=-1;
    if(n>=0)
    	n=D.indexOf(">",n);
    if(n>=0) zs=n+1;
    if(n>=0)
    	n=D.indexOf(CTag(tag),n);
    if(n>=0) ze=n;

    // Each value uses at least one character, so the text length bounds the number of values.
    data=new int [ze-zs];

    if(zs>=0 && ze>=0) {
        try {
            n=0;
            j=0;
            if(D.charAt(zs)=='@') {
                for(i=0,j=zs; j<ze; i++ ){
        	        if(D.charAt(j)=='@') {
        	            j++;
        	            k=D.indexOf(':',j);
        	            // Unlike the XY decoder, values here are not masked to 16 bits.
        	            z=Integer.valueOf(D.substring(j,k),16);
        	            j=k+1;
        	            }
        	        else {
        	            if((v=D.charAt(j))<32||v>127)break;
        	            z+=SD[v-32]-36;
        	            j++;
        	            }
                
        	        data[i]=z;
        	       }
                len=i;
            	}
            
            // A result is returned only if the whole text was decoded; a stray character causes
            // null to be returned.
            if( j>=ze) {
                stz=new int [len];
                for(i=0; i<len; i++)
                	stz[i]=data[i];
                }
        } catch(NumberFormatException e) {
            ErrMsg ("DecodeZtroke: "+e.getMessage ());
        } catch(StringIndexOutOfBoundsException e) {
            ErrMsg ("DecodeZStroke: "+e.getMessage ());
        }
    	}
    return stz;
	}
    
	// ----------------------------------------------------------
    /**
     * Resets stroke and style lookup caches
     */ 
    private void CleanCaches ()
    	{ 
		GSSP_prev_rq_num=-1;
		GSSP_prev_rq_id=null;
		GSSP_prev_rq_style=null;
		GSS_prev_stroke_num=-1;
		GSS_prev_stroke_start=-1;
		}
    		
	// -------------------------------------------------------------
    /**
     * Prepares supporting buffer to receive new stuff
     */ 
    private void CheckBD (int len)
    	{
    	if(BD==null){
    		// The buffer is first filled with a copy of D, with spare room so that later inserts
    		// rarely reallocate.
    		BD=new StringBuffer((D.length()+len)*2);
    		BD.append(D);
    		}
    	else if(BD.capacity()<(BD.length()+len))
    		BD.ensureCapacity((BD.length()+len)*2);
    	}

	}
