/*
 * Template in which "#name#" marks a variable and "##" a literal '#'. parse splits the source into
 * a parts vector of literal strings and variable objects, and every occurrence of one name shares
 * a single object, so one setVariable call fills them all. output concatenates the parts in order
 * and throws while any variable is unset. For example, "Hi #who#, ## #who#" parses into "Hi ",
 * var, ", ", "#", " ", var.
 */
package com.zerog.ia.installer.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.FlexeraLog;

public class IAStatement
{
	public static final String kDelim = "#";
	public final String source;
	/**
	 * Mixes String literals with IAStatementVariable objects, and output calls toString on each.
	 */
	public Vector parts;
	/**
	 * Keys include the surrounding delimiters, for example "#who#".
	 */
	public Hashtable variables;

	public IAStatement(String str) throws IllegalArgumentException
	{
		this.source = str;
		this.parts=new Vector();
		this.variables=new Hashtable();
		parse(str);
	}
	/**
	 * Names are returned in hashtable order with their '#' delimiters.
	 */
	public String[] getVariables()
	{
		String[] vars=new String[this.variables.size()];
		Enumeration enumeration=this.variables.keys();
		for(int i=0;i<vars.length;i++)
		{
			vars[i]=enumeration.nextElement().toString();
		}
		return vars;
	}
	public void setVariable(String varName, String varValue)
	{
		// A bare name is wrapped, so "who" becomes "#who#". An empty name throws
		// StringIndexOutOfBoundsException at charAt(0).
		if(varName.charAt(0)!='#')
		{
			varName="#"+varName;
		}
		if(varName.charAt(varName.length()-1)!='#')
		{
			varName+="#";
		}
		IAStatementVariable variableObj=(IAStatementVariable)this.variables.get(varName);
		if(variableObj!=null)
		{
			variableObj.setValue(varValue);
			return;
		}
		// An unknown name only logs a warning, and the statement is left unchanged.
		FlexeraLog.warningOut("Variable name '"+varName+"' not found in source string '"+this.source+"'");
	}

	public String output() throws IllegalStateException
	{
		StringBuffer str=new StringBuffer();
		for (Enumeration enumeration=parts.elements();enumeration.hasMoreElements();)
		{
			// An unset variable's toString returns null.
			String outputStr=enumeration.nextElement().toString();
			if(outputStr==null)
			{
				throw new IllegalStateException("Not all variables in IAStatement were set in '"+this.source+"'");
			}
			str.append(outputStr);
		}
		return str.toString();
	}
	public String toString()
	{
		// Throws IllegalStateException too, whenever a variable is unset.
		return output();
	}
	// "##" yields a literal '#'; "#name#" yields a variable placeholder
	private void parse(String str) throws IllegalArgumentException
	{
		StringTokenizer parser=new StringTokenizer(str,"#",true);
		while(parser.hasMoreElements())
		{
			String curToken=parser.nextToken();
			if(curToken.equals("#"))
			{
				if(!parser.hasMoreElements())
				{
					// A trailing lone '#', as in "a#", is rejected.
					throw new IllegalArgumentException("Wrong number of delimeters in given string");
				}
				String variableName = parser.nextToken();
				if(variableName.equals("#"))
				{
					this.parts.addElement("#");
				}
				else
				{
					variableName="#"+variableName+"#";
					// A name seen before reuses its object, so every occurrence shows the same
					// value.
					IAStatementVariable variable=this.variables.containsKey(variableName)?(IAStatementVariable)this.variables.get(variableName):new IAStatementVariable();
					this.parts.addElement(variable);
					this.variables.put(variableName,variable);
					if(!parser.hasMoreElements())
					{
						throw new IllegalArgumentException("Wrong number of delimeters in given string");
					}
					// The token after a name is always the closing '#', because StringTokenizer
					// alternates between text and delimiter tokens; it is consumed without being
					// checked.
					parser.nextToken();
				}
			}
			else
			{
				this.parts.addElement(curToken);
			}
		}
	}

	private class IAStatementVariable
	{
		/**
		 * Stays null until setValue is called, which makes output throw.
		 */
		private String value;

		public IAStatementVariable()
		{
		}

		public void setValue(String value)
		{
			this.value=value;
		}

		public String toString()
		{
			return this.value;
		}
	}
}
