/*
 * Represents a mutable XML element tree in which each node is itself a Vector of child elements,
 * with its own name, text value and attribute list. Text becomes a tree through setDesc, which
 * clears the node and hands off to the recursive parseText, and a tree becomes text again through
 * the recursive getDesc. Adding a child through add links it to this node as parent and renumbers
 * the depth of its whole subtree. Lookups by name, attribute or slash-separated path walk the
 * children in order and take the first case-insensitive name match at each step. parse takes text
 * in chunks: it keeps unparsed text in a buffer between calls and, each time a whole element is
 * there, re-parses this same object from it and passes it to the event.
 */
package com.green.framework.util.xml.impl;

import com.green.framework.util.share.ShareUtil;
import com.green.framework.util.xml.Attribute;
import com.green.framework.util.xml.Attributes;
import com.green.framework.util.xml.Element;
import com.green.framework.util.xml.SaxParseEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Child elements are the Vector's own entries, so size, get and the removal calls act on children;
 * attributes live separately in attributeList.
 */
public class NSElement extends Vector<Element> implements Element {
	private static final long serialVersionUID = 1L;
	public Attributes attributeList;
    public String name;
    public String value;
    public Object data;
    /**
     * Holds text given to parse that has not yet formed a complete element; it persists across
     * parse calls and is not reset by clearAll or setDesc.
     */
    private String strToParse;
    /**
     * Depth in the tree, set by add to the parent's level plus one; a node that was never added
     * stays at 0.
     */
    private int level;
    /**
     * Set by add; copyFrom and clearAll leave it unchanged.
     */
    private Element parent;
    public NSElement() {
//        Constructors

        super();

        attributeList = new NSAttributes();

        name = "";
        value = "";

        data = null;

        strToParse = "";

        level = 0;

        parent = null;
    }
    
    /**
     * Builds a deep copy of source through copyFrom; a null source leaves an empty element.
     */
    public NSElement(Element source) {
//        Constructors

        super();
        
        attributeList = new NSAttributes();

        name = "";
        value = "";

        data = null;

        strToParse = "";

        level = 0;

        parent = null;
        
        if(source!=null)
        {
        	copyFrom(source);
        }
    }
    
    public NSElement(String strElementName) {
//        Constructors

        super();

        attributeList = new NSAttributes();

        name = strElementName;
        value = "";

        data = null;

        strToParse = "";

        level = 0;

        parent = null;
    }
    
    public NSElement(String strElementName,String strElementValue) {
//        Constructors

        super();

        attributeList = new NSAttributes();

        name = strElementName;
        value = strElementValue;

        data = null;

        strToParse = "";

        level = 0;

        parent = null;
    }

    public Element getParent() {
        return parent;
    }

    public void setParent(Element parent) {
        this.parent = parent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
    
    public int size()
    {
    	return super.size();
    }

    /**
     * Recursively sets each descendant's level to its parent's level plus one, working outward
     * from element's own level. For example, if element is at level 3, its children become 4 and
     * their children 5.
     */
    void changeElementLevel(Element element) {
        for (int i = 0; i < element.size(); i++) {
            Element subElement = element.get(i);
            subElement.setLevel(element.getLevel() + 1);
            changeElementLevel(subElement);
        }
    }

    /**
     * Returns the first direct child whose name matches ignoring case, or null; only one level is
     * searched.
     */
    public Element getElement(String name) {
        for (int i = 0; i < size(); i++) {
            Element element = get(i);
            if (element.getName().equalsIgnoreCase(name))
                return element;
        }
        return null;
    }
    
    /**
     * Compares the attribute value exactly and case-sensitively, unlike the name lookups; the
     * first matching child wins.
     */
    public Element getElementByAttribValue(String attribName,String attribValue) {
        for (int i = 0; i < size(); i++) {
            Element element = get(i);
            if (element.getAttributeValue(attribName).equals(attribValue))
                return element;
        }
        return null;
    }
    
    
    /**
     * Matches when the child's attribute value contains attribValue anywhere, so "ab" matches a
     * value of "cabin".
     */
    public Element getElementBySearchAttributeValue(String attribName,String attribValue) {
        for (int i = 0; i < size(); i++) {
            Element element = get(i);
            if (element.getAttributeValue(attribName).indexOf(attribValue)!=-1)
                return element;
        }
        return null;
    }
    
    /**
     * Uses the same containment test as getElementBySearchAttributeValue but returns the child's
     * index, or -1, which deleteElement(int) accepts and ignores.
     */
    public int getElementIndexByAttributeValue(String attribName,String attribValue) {
        for (int i = 0; i < size(); i++) {
            Element element = get(i);
            if (element.getAttributeValue(attribName).indexOf(attribValue)!=-1)
                return i;
        }
        return -1;
    }
    
    /**
     * Returns "" rather than null when no child has the name, so a missing child and an empty
     * value look the same.
     */
    public String getElementValue(String name) {
        for (int i = 0; i < size(); i++) {
            Element element = get(i);
            if (element.getName().equalsIgnoreCase(name))
                return element.getValue();
        }
        return "";
    }

    /**
     * Level and parent are set before the subtree is renumbered, since changeElementLevel works
     * outward from element's new level. A subtree built on its own, as parseText does, starts at
     * level 0, so without this its deeper levels would be wrong.
     */
    public synchronized boolean add(Element element) {
        element.setLevel(getLevel() + 1);
        element.setParent(this);
        changeElementLevel(element);

        return super.add(element);
    }
    
    /**
     * Negative indexes are ignored; an index at or past size still throws from removeElementAt.
     */
    public void deleteElement(int index)
    {
    	if(index > -1)
    	{
    		removeElementAt(index);
    	}
    }
    
    /**
     * Updates the first child with the name, ignoring case, or appends a new one through add so
     * the new child gets its parent and level.
     */
    public void setElementValue(String name,String value)
    {
    	Element element=this.getElement(name);
    	if(element!=null)
    	{
    		element.setValue(value);
    	}
    	else
    	{
    		Element newElement=new NSElement(name);
    		newElement.setValue(value);
    		this.add(newElement);
    	}
    }
    
    public int getAttributeCount() {
        return attributeList.getCount();
    }

    public Attribute getAttribute(int index) {
        return attributeList.get(index);
    }

    /**
     * Resets children, attributes, name and value only; level, parent, data and the parse buffer
     * keep their values.
     */
    public void clearAll() {
        clear();
        attributeList.clear();

        name = "";
        value = "";
    }
    
    /**
     * Deep copy: attributes are rebuilt as new NSAttribute objects and each child is copied
     * through the NSElement(Element) constructor, which recurses back here. clearAll runs first so
     * this element's earlier content is discarded; its level, parent and data are not taken from
     * source.
     */
    public void copyFrom(Element source)
    {
    	this.clearAll();
        this.name=source.getName();
        this.value=source.getValue();
        
        for (int i=0; i<source.getAttributeCount(); i++) {
           Attribute attribute = source.getAttribute(i);
           Attribute newAttrib = new NSAttribute(attribute.getName(),attribute.getValue());
           attributeList.addAttribute(newAttrib);
        }
        for (int i=0; i<source.size(); i++) {
           Element element = source.get(i);
           Element newElement = new NSElement(element);
           this.add(newElement);
        }
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String text) {
        value = text;
    }

    /**
     * A node with no children and an empty value is written self-closing. Otherwise the value
     * comes first, then each child's getDesc, then the end tag; the value is inserted as stored,
     * with no escaping. For example, if attributeList.getDesc() gives "" for both, name "a", value
     * "x" and one empty child "b" give "<a>x<b /></a>".
     */
    public String getDesc() {
    	String strElementContent;
    	if(this.size() == 0 && this.value.equals(""))
    	{
    		strElementContent = "<" + name +attributeList.getDesc()+ " />";
    	}
    	else
    	{
    		strElementContent = "<" + name +attributeList.getDesc()+ ">";            
            strElementContent += value; 
           
            for (int i=0; i<size(); i++) {
                Element element = get(i);
                strElementContent +=element.getDesc();
            }
            
            strElementContent += "</" ;
            strElementContent += name;
            strElementContent += ">"; 
    	}

        return strElementContent;
    }

    /**
     * Replaces this element's content with the tree parsed from desc; parseText with a null parent
     * fills this object itself rather than adding a child.
     */
    public void setDesc(String desc) {
        this.clearAll();
        parseText(desc, null);
    }

    public String getAttributeValue(String attributeName) {
        return attributeList.getValue(attributeName);
    }

    public void setAttributeValue(String attributeName, String attributeValue) {
    	attributeList.setValue(attributeName, attributeValue);
    }

    // Buffers incoming text and reports each complete element found in it to the event.
    public void parse(String strBuffer,SaxParseEvent event) {
        // Incoming chunks accumulate here, so an element split across calls is completed by a
        // later call.
        strToParse += strBuffer;

        // A buffer holding exactly the closing stream tag stops the loop and is left in place.
        while(!strToParse.equals("") && !strToParse.equals("</stream>")) {
            //  Find Complete XML String            
            int nPos, nSpacePos;   
            String strStartElementName;
            String strNodeStart,strNodeEnd;
            String strNodeDesc;
            
            String strStreamDesc;

            // Leading whitespace is dropped on each pass so the next tag starts the buffer.
            strToParse = strToParse.replaceFirst("^\\s+", "");

            // A positive ShareUtil.pos result is treated as found throughout this method.
            nPos = ShareUtil.pos(strToParse, ">");            
            // When an XML declaration appears in the buffer, everything through the first '>' is
            // discarded and the loop starts again.
            if((nPos > 0) && (ShareUtil.pos(strToParse,"<?xml version=") > 0)) {
                strToParse = ShareUtil.substring(strToParse,nPos+1, strToParse.length() - nPos);
                continue;
            }
           else if((nPos > 0) && (ShareUtil.pos(strToParse,"<stream ") > 0)) {                
                if(nPos != strToParse.length()) {
	                strStreamDesc = ShareUtil.substring(strToParse,1, nPos);	
	                setDesc(strStreamDesc);
	                // The event receives this same object each time and the next setDesc clears
	                // it, so a listener that keeps an element must copy it.
	                event.onParsed(this);
	                strToParse = ShareUtil.substring(strToParse,nPos+1, strToParse.length() - nPos);
	                continue;
                }
                else {
                	// When the buffer ends right at the tag's '>', a closing stream tag is
                	// appended so the description forms a closed element; the buffer is then
                	// emptied and the loop ends.
                	strStreamDesc = strToParse + "</stream>"; 
                	setDesc(strStreamDesc);
	                event.onParsed(this);
	                strToParse = "";
                }
            }
            else if(nPos>=1) {
                // strNodeStart is the text through the first '>', the start tag of the next
                // element.
                strNodeStart = ShareUtil.substring(strToParse,1, nPos);

		// A self-closing start tag is a whole element on its own and can be reported at once.
		if(ShareUtil.pos(strNodeStart, "/>") >0) {
                    setDesc(strNodeStart);
                    event.onParsed(this);
                    strToParse = ShareUtil.substring(strToParse,nPos+1, strToParse.length() - nPos);
                    continue;
		}

                nSpacePos=ShareUtil.pos(strNodeStart, " ");    		      			

                // The name runs from after '<' up to the first space, or up to the '>' when the
                // tag has no attributes; it builds the end tag to wait for.
                if(nSpacePos >0) {
                    strStartElementName = ShareUtil.substring(strNodeStart,2, nSpacePos - 2);
                    strNodeEnd = "</" + strStartElementName + ">";
                }
                else {
                    strStartElementName = ShareUtil.substring(strNodeStart,2, strNodeStart.length()-2);
                    strNodeEnd = "</" + strStartElementName + ">";                	
                }

                // Only the first occurrence of the end tag is searched for, so nested elements of
                // the same name are not counted here as they are in parseText.
                nPos = ShareUtil.pos(strToParse, strNodeEnd);
                if(nPos>=1) {
                    // The element text runs from the start of the buffer through the end tag, and
                    // the buffer keeps what follows it.
                    strNodeDesc = ShareUtil.substring(strToParse,1, strNodeEnd.length()+nPos-1);                    

                    setDesc(strNodeDesc);

                    event.onParsed(this);

                    strToParse = ShareUtil.substring(strToParse,nPos + strNodeEnd.length(),strToParse.length()-(nPos + strNodeEnd.length())+1);
                    continue;
                }
            }
            // No complete element yet: the remaining text stays in strToParse for the next call.
            break;
        }
    }
    
    /**
     * Removes only the first child that is this exact object, compared by reference, not by
     * content.
     */
    public void deleteElement(Element el)
    {
        for (int i=0; i<size(); i++) {
            Element element = get(i);
            if(element == el)
            {
            	this.removeElementAt(i);
            	break;
            }
        }        
    }
    
    /**
     * Removes every child with the name, ignoring case; i is stepped back after a removal so the
     * child that slides into that slot is also checked.
     */
    public void deleteElement(String name)
    {
        for (int i=0; i<size(); i++) {
            Element element = get(i);
            if(element.getName().equalsIgnoreCase(name))
            	this.removeElementAt(i--);
        }        
    }
    
    /**
     * Each slash-separated segment picks the first child with that name, ignoring case. split
     * drops trailing empty strings, so a path of only slashes such as "/" gives an empty array and
     * null, while a leading slash yields an empty first segment.
     */
    public Element getElementByPath(String path)
    {
    	 String [] strPaths = path.split("/");
         if(strPaths.length!=0)
         {
        	 Element element=this;
             for(int i=0;i<strPaths.length;i++)
             {
            	 element=element.getElement(strPaths[i]);
            	 if(element==null)
            		 return null;
             }
             return element;
         }
         return null;
    }
    
    /**
     * Walks the path like getElementByPath but returns the value, or null when a segment is
     * missing, unlike getElementValue's "".
     */
    public String getElementValueByPath(String path)
    {
    	String s=null;
    	 String [] strPaths = path.split("/");
         if(strPaths.length!=0)
         {
        	 Element element=this;
             for(int i=0;i<strPaths.length;i++)
             {
            	 element=element.getElement(strPaths[i]);
            	 if(element==null)
            		 return s;
             }
             s=element.getValue();
         }
         return s;
    }
    
    /**
     * The segments before the last are walked one first match at a time; the last segment then
     * collects every child with that name. For "a/b" this returns all children named b of the
     * first child a; an unmatched step gives an empty list, never null.
     */
    public ArrayList<Element> getElementsByPath(String path)
    {
    	ArrayList<Element> elements=new ArrayList<>();
    	 String [] strPaths = path.split("/");
         if(strPaths.length!=0)
         {
        	 Element element=this;
             for(int i=0;i<strPaths.length-1;i++)
             {
            	 element=element.getElement(strPaths[i]);
            	 if(element==null)
            		 return elements;
             }
             String strName=strPaths[strPaths.length-1];
             for(int i=0;i<element.size();i++)
             {
            	 if(element.get(i).getName().equalsIgnoreCase(strName))
            		 elements.add(element.get(i));
             }
           
         }
         return elements;
    }
    
    /**
     * The last segment names an attribute, not an element. For "a/b/id" the element a/b is found
     * and its attribute id returned; a one-segment path such as "id" reads this element's own
     * attribute.
     */
    public Attribute getAttributeByPath(String path)
    {
    	Attribute attribute=null;
    	 String [] strPaths = path.split("/");
         if(strPaths.length!=0)
         {
        	 Element element=this;
             for(int i=0;i<strPaths.length-1;i++)
             {
            	 element=element.getElement(strPaths[i]);
            	 if(element==null)
            		 return attribute;
             }
             String strName=strPaths[strPaths.length-1];
             attribute=element.getAttributeList().getAttributeByName(strName);
         }
         return attribute;
    }
    
    public Attributes getAttributeList()
    {
    	return attributeList;
    }
    
    
    /**
     * Same walk as getAttributeByPath, returning the attribute's value, or null if an element step
     * fails.
     */
    public String getAttributeValueByPath(String path)
    {
    	String s=null;
    	 String [] strPaths = path.split("/");
         if(strPaths.length!=0)
         {
        	 Element element=this;
             for(int i=0;i<strPaths.length-1;i++)
             {
            	 element=element.getElement(strPaths[i]);
            	 if(element==null)
            		 return s;
             }
             String strName=strPaths[strPaths.length-1];
             s=element.getAttributeValue(strName);
         }
         return s;
    }
    
    /**
     * Writes getDesc() as GB2312 text, replacing the file. Any IOException is caught here and not
     * rethrown, so the method returns normally either way.
     */
    public  void saveToFile(String filePath)
    {
    	File f = new File(filePath);
    	try(FileOutputStream out = new FileOutputStream(f);
        OutputStreamWriter writer = 
            new OutputStreamWriter(out, "GB2312")){
        writer.write(getDesc());
    	} catch (IOException e) { }

    }
    
    /**
     * Parses from the first occurrence of "<" + startStr onward, skipping any text before it. A
     * null or empty string, or one without that start, returns an empty element, never null.
     */
    public static NSElement elementFromString(String str,String startStr)
    {
    	NSElement result=new NSElement();
    	if(str!=null&&!str.equals(""))
    	{
    		int nPos = str.indexOf("<"+startStr);
    		if(nPos!=-1)
    		{
    			result.setDesc(str.substring(nPos));
    		}	
    	}
    	return result;
    }
    
    // Strips leading and trailing whitespace; a single remaining character yields an empty string.
    private String check(String desc)
    {
         int i,nBegin;
         char b;

         for(i=0;i<desc.length();i++) {
             b = desc.charAt(i);
             if(b!=' ' && b!='\t' && b!='\r' && b!='\n') {
            	 break;
             }
         }
         nBegin = i;
         if(nBegin == desc.length()) {
             return new String("");
         }
         if(i>0) {
             desc = desc.substring(i);
         }

         // The loop stops at index 1, so index 0 is never tested, and i reaching 0 is the
         // single-character case.
         for(i=desc.length()-1;i>0;i--) {
             b = desc.charAt(i);
             if(b!=' ' && b!='\t' && b!='\r' && b!='\n') break;
         }
         if(i==0) {
             return new String("");
         }
         // For example, "<a/> \n" has its last non-whitespace character at 3, so it becomes
         // "<a/>".
         if(i>0 && i<desc.length()-1) {
             desc = desc.substring(0,i+1);
         }
         return desc;   
    }
    
    /**
     * Parses the elements in strNodeDesc one after another. With a null pNode the element's name,
     * value and attributes go into this object; otherwise each becomes a new child of pNode. Each
     * element's inner text is parsed again with that element as parent, so the recursion builds
     * the tree depth first.
     */
    public void parseText(String strNodeDesc,NSElement pNode) {
        int nBeginPos,nEndPos;
        String strDesc;
        String strNodeStart,strNodeEnd,strNodeStart1;
        int nContentEndPos;
        String strData;
        
        strDesc = strNodeDesc;        

        while(true ) {        	        	
            // Whitespace is trimmed at both ends each pass; an empty remainder ends the loop.
            strDesc = check(strDesc);
            if(strDesc.equals(""))
                break;
            nBeginPos = strDesc.indexOf("<");
            nEndPos = strDesc.indexOf(">");
            // Text with no '<' or no '>' left, such as plain content, ends parsing.
            if(nBeginPos == -1 || nEndPos == -1)
                break;
            strNodeStart = strDesc.substring(0,nEndPos+1);
            // The first space and any "/>" are looked for only inside the start tag, which
            // strNodeStart holds through the first '>'.
            int nSpacePos=strNodeStart.indexOf(" ");
            int nSpecChrPos=strNodeStart.indexOf("/>");
            
            if(nSpacePos!=-1) {
                // For "<a x='1'>" the name is "a".
                strNodeStart1 = strNodeStart.substring(nBeginPos+1,nSpacePos);
            }
            else {
                strNodeStart1 = strNodeStart.substring(nBeginPos+1,nEndPos);
                // Without attributes a self-closing tag such as "<a/>" leaves "a/", and the
                // trailing character is dropped to give "a".
                if(strNodeStart1.indexOf("/")!=-1) {
                	strNodeStart1 = strNodeStart1.substring(0,strNodeStart1.length()-1);
                }
            }
 
            strNodeEnd = "</" + strNodeStart1 + ">";
            
            // A self-closing tag has no end tag, so "/>" marks where it ends.
            if(nSpecChrPos!=-1) {
            	strNodeEnd = "/>";
            }
            
            // A reference comparison: it holds only when strNodeEnd is the "/>" literal assigned
            // above, since the concatenated end tag is a different object.
            if(strNodeEnd=="/>") {
            	// For a self-closing tag the content end falls inside the start tag, below
            	// nEndPos, so strData comes out empty.
            	nContentEndPos = strDesc.indexOf(strNodeEnd);
            }
            else {
                int i,m,n,p,count;
                String strTemp,tempStr,preStart,strNested,preStartNextChar;            	
            	// Nested elements of the same name would make the first end tag close the wrong
            	// element, so the opening tags are counted below.
            	nContentEndPos = strDesc.indexOf(strNodeEnd); 
                preStart="<" + strNodeStart1;
                
                if(nContentEndPos!=-1) {
                	strTemp = strDesc.substring(0,nContentEndPos);
                    p = strTemp.indexOf(preStart);
                    // The text before the first end tag includes this element's own start tag, so
                    // a plain or attributed start tag counts itself here.
                    if(p!=-1) { //There are same elements
                    	count = 0;
                    	while(p!=-1) {
                    	   p = strTemp.indexOf(preStart);
                    	   if(p!=-1) {
                    	      strTemp = strTemp.substring(p+preStart.length());
                    	      i = strTemp.indexOf(">");
                    	      if(i!=-1) {
                    	      	  tempStr = strTemp.substring(0,i+1);
                    	      	  if(tempStr.indexOf("/>")==-1) {    
                    	      	  	  preStartNextChar = tempStr.substring(0,1);
                    	      	  	  // Only "<name" followed by a space or '>' counts, so for
                    	      	  	  // name "a" a "<ab>" tag is skipped, as are self-closing
                    	      	  	  // tags.
                    	      	  	  if(preStartNextChar.equals(" ") || preStartNextChar.equals(">")) {
                    	      	  	  	  count=count+1;
                    	      	  	  }    
                    	      	  }
                    	      }
                    	   }
                       }
                    	
                    	n = 0;
                    	// Each end tag found from here closes one counted opening, and opening
                    	// tags met between end tags raise the count; n sums the characters
                    	// consumed through each end tag.
                    	strTemp = strDesc.substring(nContentEndPos);
             	   	    while(count>0) {
             	   	    	p = strTemp.indexOf(strNodeEnd); 
                            if(p==-1) 
                                 break; //can not match
                            if(p!=0) {
                               strNested = strTemp.substring(0,p);
                               m = strNested.indexOf(preStart);
                               if(m!=-1) {
                                  while(m!=-1) {       
                                     m = strNested.indexOf(preStart);
                                     if(m!=-1) {
                                        strNested = strNested.substring(m+preStart.length());
                                        i = strNested.indexOf(">");
                                        if(i!=-1) {
                                           tempStr = strNested.substring(0,i+1);
                                           if(tempStr.indexOf("/>")==-1) {
                                           	   preStartNextChar = tempStr.substring(0,1);
                                	  	       if(preStartNextChar.equals(" ") || preStartNextChar.equals(">")) {
                                	  		       count=count+1;
                                	  	       }    
                                           }
                                        }
                                     }
                                  }
                                  
                               }            	   	    		     
                            }
             	   	    	count--;
                            strTemp = strTemp.substring(p+strNodeEnd.length());
                            n = n + p + strNodeEnd.length();                     
                     } 
             	   	    
                     // Running out of end tags leaves count above 0 and abandons the rest of this
                     // text. Otherwise the content end moves to the start of the last end tag
                     // consumed. For example, in "<a><a></a></a>" the first "</a>" is at 6 and
                     // count is 2; two end tags are consumed, n is 8, and the content end becomes
                     // 6 + 8 - 4 = 10, the outer "</a>".
                     if(count!=0)
                    	 return;                                  
                     else
                     	nContentEndPos = nContentEndPos+n-strNodeEnd.length(); 
                                     
                    }                	
                }
            }
 
            // strData is the text between the start tag's '>' and the content end; when no end tag
            // was found the content end is -1 and strData is empty.
            if(nContentEndPos>nEndPos) {
                 strData = strDesc.substring(nEndPos+1,nContentEndPos);
            }
            else {
                 strData = "";
            }

            if(pNode == null) {
                name = strNodeStart1;
                // Text mixed with child tags is not kept as the value; the children come from the
                // recursive call.
                if(strData.indexOf("<")!=-1) {
                	value = "";
                }
                else
                	value=strData;
                if(nSpacePos!=-1) {
                	attributeList.parse(strNodeStart.substring(nSpacePos,strNodeStart.length()));         	
                }
                // Children are parsed straight into this object.
                parseText(strData,this);
            }
           else {	
              NSElement pNewNode = new NSElement();
              pNewNode.name = strNodeStart1;
              if(strData.indexOf("<")!=-1) {
            	  pNewNode.value = "";
              }
              else
            	  pNewNode.value = strData;
              if(nSpacePos!=-1) {
            	  pNewNode.attributeList.parse(strNodeStart.substring(nSpacePos,strNodeStart.length()));          	 
              }
              
              boolean IsHtmlText = false;
              // A body directly under html keeps its inner text whole as its value and is not
              // parsed into children, and the loop stops after it, so siblings after it are not
              // read.
              if(pNewNode.name.equals("body")&&pNode.name.equals("html")) {
            	  IsHtmlText = true;
            	  pNewNode.value=strData;
              }  
              if(!IsHtmlText) {
                 parseText(strData,pNewNode);
              }
              // The child is added only after its own subtree is built; add then renumbers the
              // subtree's levels from pNode's.
              pNode.add(pNewNode);
              if(IsHtmlText)
                 break;
           }

           // Parsing resumes right after the element's end tag, or after "/>" for a self-closing
           // one.
           if(strNodeEnd.length()+nContentEndPos<strDesc.length()) {   
              strDesc = strDesc.substring(strNodeEnd.length()+nContentEndPos);  
           }
           else
              strDesc = "";
       }
    }
    
	public static String xmlEncoding(String text) {
		// "&" is replaced first so the entities added after it are not escaped again. For example,
		// "a<&" becomes "a&lt;&amp;".
		text=text.replaceAll("&", "&amp;");
		text=text.replaceAll(">", "&gt;");
		text=text.replaceAll("<", "&lt;");
		text=text.replaceAll("'", "&#39;");
		text=text.replaceAll("\"", "&#34;");
		// The replaceAll patterns are regular expressions; "\\\\" in source is the pattern for one
		// backslash.
		text=text.replaceAll("\\\\", "&#92;");
		text=text.replaceAll("\r", "&#x0d;");
		text=text.replaceAll("\n", "&#x0a;");
		text=text.replaceAll("%", "&#37;");
	    return text;
	}
	   
	public static String xmlDecoding(String text) {
		text=text.replaceAll("<br>", "\n");
		text=text.replaceAll("&gt;", ">");
		text=text.replaceAll("&lt;", "<");
		text=text.replaceAll("&#39;", "'");
		text=text.replaceAll("&#34;", "\"");
		// In a replaceAll replacement a backslash is an escape, so "\\\\" in source puts back one
		// backslash.
		text=text.replaceAll("&#92;", "\\\\");
		text=text.replaceAll("&#x0d;", "\r");
		text=text.replaceAll("&#x0a;", "\n");
		text=text.replaceAll("&#37;", "%");
		// "&amp;" is decoded last so "&amp;lt;" becomes "&lt;", not "<". "<br>" is also turned
		// into a newline, though xmlEncoding never produces it.
		text=text.replaceAll("&amp;", "&");
		return text;
	}

}
