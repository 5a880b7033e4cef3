/*
 * Loads a locale-specific properties table from the installer's locale archive and writes each
 * entry onto an installer object looked up by ID, through reflective getter and setter calls. The
 * constructor fixes the locale, using the static locale when one was set and the JVM default
 * otherwise. loadPropertiesIfNeeded reads the input-language table first and then overlays the
 * non-empty values of the current-locale table when the two file names differ. createZipName
 * resolves file names against the locales listed by localesAvailableForInstall, which opens the
 * archive once and keeps it in a static field shared by all instances.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.script.NameManager;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.FlexeraFeatureSets;
import unnamed.LocaleCharSet;
import unnamed.ExtendedProperties;
import unnamed.ClassPathZip;

public class ExternalPropertyLoader
{
	public static final String BUNDLE_PREFIX = "custom_";
	public static final String CUSTOM_CODE_PROP_IDENTIFIER = "_ia.";
	private static VariableFacade variableFacade = VariableFacade.getInstance();
	private static final Locale ENGLISH_LOCALE = Locale.ENGLISH;
	/**
	 * Read only by the constructor, so setStaticLocale must run before an instance is built for
	 * that instance to use it.
	 */
	private static Locale staticLocale = null;
	private static final NameManager nameManager = NameManager.getInstance();
	/**
	 * Assigned only after the archive opens, so a failed open is retried on the next call.
	 */
	private static ClassPathZip localesZip;
	private Locale currentLocale = new Locale("en", "");
	private Installer installer = null;
	/**
	 * Stays null until loadPropertiesIfNeeded runs, and stays null at design time, which makes
	 * loadExternalProperties skip the apply step.
	 */
	private ExtendedProperties properties = null;

	public ExternalPropertyLoader(Installer installer)
	{
		this.installer = installer;
		this.currentLocale = Locale.getDefault();
		if(this.staticLocale != null)
		{
			this.currentLocale = this.staticLocale;
		}
		// The variable gets Locale.toString, for example "fr_CA" for French and Canada.
		variableFacade.setVariable("INSTALLER_LOCALE", this.currentLocale.toString());
	}
	public void loadExternalProperties()
	{
		// Loading happens even when the feature set is off; only the apply step depends on it.
		loadPropertiesIfNeeded();
		if(FlexeraFeatureSets.isEnabled(FlexeraFeatureSets.EXTERNAL_PROPERTIES))
		{
			if((this.properties != null))
			{
				// The flag is saved and forced to true while properties are applied, then restored
				// in the finally block, so an exception during apply still leaves the caller's
				// setting unchanged.
				boolean disableUnknownVariablesSubstitution=VariableManager.getInstance().isDisableUnknownVariablesSubstitution();
				VariableManager.getInstance().setDisableUnknownVariablesSubstitution(true);
				try 
				{
					applyPropertiesToObjects();
				}
				finally
				{
					VariableManager.getInstance().setDisableUnknownVariablesSubstitution(disableUnknownVariablesSubstitution);
				}
			}
		}
	}
	private void applyPropertiesToObjects()
	{
		// Keys come in hashtable order, so no entry can rely on another being applied first.
		Enumeration enumeration = this.properties.keys();
		ExternalResourceStringResolver externalResourceStringResolver = new ExternalResourceStringResolver();
		while(enumeration.hasMoreElements())
		{
			String propertyKey = (String)enumeration.nextElement();
			PropertyNameParser parser = new PropertyNameParser(propertyKey);
			String referenceID = parser.getReferenceID();
			// Keys that do not have three or four dot-separated tokens give a null ID and are
			// skipped.
			if(referenceID != null)
			{
				Object objectToModify = nameManager.getObjectByID(referenceID);
				if(objectToModify != null)
				{
					String beanPropertyName = parser.getBeanPropertyName();
					// StringTokenizer never returns empty tokens, so charAt(0) is safe; "title"
					// becomes "Title", giving getTitle and setTitle.
					String capitalizedProperty = Character.toUpperCase(beanPropertyName.charAt(0)) + beanPropertyName.substring(1);
					String setterName = "set" + capitalizedProperty;

					try
					{
						Class klass = objectToModify.getClass();
						// The getter runs first, so an object without one goes to the catch block
						// and nothing is set.
						Object originalPropertyValue = klass.getMethod("get" + capitalizedProperty).invoke(objectToModify);
						int vectorIndex = parser.getVectorIndex();
						// An indexed key such as "X.id7.items.2" replaces element 2 of the Vector
						// property.
						if(vectorIndex != -1)
						{
							Vector vector = (Vector)originalPropertyValue;
							if(vector == null)
							{
								vector = new Vector();
							}
							// The element is replaced only when the index is in range and the
							// resolver's find returns null for it. A null Vector becomes an empty
							// one, so any index is then out of range.
							if((vectorIndex < vector.size())&&((externalResourceStringResolver.find((String)vector.elementAt(vectorIndex), 0))==null))
							{
								vector.setElementAt(this.properties.getProperty(propertyKey), vectorIndex);
							}
							// The setter runs even when no element was replaced, so a null
							// property comes back as an empty Vector.
							klass.getMethod(setterName, new Class[] { Vector.class }).invoke(objectToModify, new Object[] { vector });
							originalPropertyValue = null;
							continue;
						}
						// A String value for which the resolver's find returns a match is left as
						// it is.
						if((originalPropertyValue instanceof String)&&((externalResourceStringResolver.find((String)originalPropertyValue, 0))!=null))
						{
							continue;
						}
						// Non-String values also go through a String setter; if no such setter
						// exists, the catch block logs the failure.
						klass.getMethod(setterName, new Class[] { String.class }).invoke(objectToModify, new Object[] { this.properties.getProperty(propertyKey) });
					}
					catch(Exception e)
					{
						System.err.println("ExternalPropertyLoader: unable to invoke: " + ZGUtil.getUnqualifiedClassName(objectToModify) + "." + setterName + "(String)");
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void setID(long importInfoStart) {
	}

	// Splits a key of the form className.referenceID.beanProperty[.vectorIndex]
	private class PropertyNameParser
	{
		public String className = null;
		public String referenceID = null;
		public String beanPropertyName = null;
		public int vectorIndex = -1;

		public PropertyNameParser(String name)
		{
			try
			{
				// Consecutive dots collapse, so "A..b.c" still counts three tokens.
				StringTokenizer tokenizer = new StringTokenizer(name, ".");
				int numberOfTokens = tokenizer.countTokens();
				if((numberOfTokens == 3)||(numberOfTokens == 4))
				{
					this.className = tokenizer.nextToken();
					this.referenceID = tokenizer.nextToken();
					this.beanPropertyName = tokenizer.nextToken();
					if(numberOfTokens == 4)
					{
						String temp = tokenizer.nextToken();
						// A non-numeric fourth token throws here, and the catch block clears every
						// field, so the whole key is skipped.
						this.vectorIndex = Integer.parseInt(temp);
					}
				}
			}
			catch(Exception e)
			{
				this.className = null;
				this.referenceID = null;
				this.beanPropertyName = null;
				this.vectorIndex = -1;
			}
		}

		public String getClassName()
		{
			return this.className;
		}

		public String getReferenceID()
		{
			return this.referenceID;
		}

		public String getBeanPropertyName()
		{
			return this.beanPropertyName;
		}

		public int getVectorIndex()
		{
			return this.vectorIndex;
		}
	}
	private void loadPropertiesIfNeeded()
	{
		if(Beans.isDesignTime())
		{
			return;
		}

		if(this.properties != null)
		{
			return;
		}
		// The table is assigned before loading, so a failed load leaves a non-null, possibly
		// partial table, and no later call retries it.
		this.properties = new ExtendedProperties();
		try
		{
			// The input language is passed with empty country and variant, so only a
			// language-level file or the input-language fallback can be chosen.
			String zipFile = createZipName(true, this.installer.getInputLanguage(), "", "");
			InputStream zipInputStream = ZGUtil.getInputStream(zipFile);
			try
			{
				this.properties.load(zipInputStream);
			}
			finally
			{
				zipInputStream.close();
			}
			if(!zipFile.equalsIgnoreCase(createZipName()))
			{
				System.err.println("Installer running in different from input language");
				zipInputStream = ZGUtil.getInputStream(createZipName());
				ExtendedProperties propsForCurrentLocale = new ExtendedProperties();
				try
				{
					propsForCurrentLocale.load(zipInputStream);
				}
				finally
				{
					zipInputStream.close();
				}
				Enumeration currentEnum  = propsForCurrentLocale.propertyNames();
				while (currentEnum.hasMoreElements()) 
				{
					String key = (String)currentEnum.nextElement();
					String value = propsForCurrentLocale.getProperty(key);
					// Empty values are not copied, so a blank translation keeps the input-language
					// value.
					if((value != null)&&(!value.equals("")))
					{
						this.properties.put(key, value);
					}
				}
			}
		}

		catch(Exception e)
		{
			System.err.println("ExternalPropertyLoader.loadPropertiesIfNeeded()");
			e.printStackTrace();
		}
	}
	public static void setStaticLocale(Locale locale)
	{
		staticLocale = locale;
	}
	public static Locale getStaticLocale()
	{
		return staticLocale;
	}
	public static boolean isStaticLocaleSimpleCharSet()
	{
		if(staticLocale == null)
		{
			return false;
		}
		LocaleCharSet charSetHelper = LocaleCharSet.forLocale(staticLocale);
		return charSetHelper.isSimpleCharSet();
	}
	public Locale getCurrentLocale()
	{
		return this.currentLocale;
	}
	/**
	 * Returns an empty array when no locales directory is found, and null when the path has no
	 * ".zip" or ".jar" or the archive fails to open; createZipName treats null as empty.
	 */
	public static Locale[] localesAvailableForInstall()
	{
		if(localesZip == null)
		{
			String locZip = ZGUtil.findDirectory("locales");
			if(locZip == null)
			{
				return new Locale[0];
			}
			// The search ignores case, but the path keeps its case; "C:/x/Res.ZIP/locales" is cut
			// after the extension to "C:/x/Res.ZIP". ".zip" is checked before ".jar".
			int zipIndex = locZip.toLowerCase().indexOf(".zip");
			if(zipIndex == -1)
			{
				zipIndex = locZip.toLowerCase().indexOf(".jar");
			}
			if(zipIndex == -1)
			{
				System.err.println("Unable to find the directory 'locales/' in the Zip file");
				return null;
			}
			try 
			{
				localesZip = new ClassPathZip(locZip.substring(0, zipIndex + 4));
			}
			catch(IOException e) 
			{
				System.err.println("Unable to load locales zip: " + locZip.substring(0, zipIndex + 4));
				return null;
			}
		}
		String[] fileList = null;
		try 
		{
			fileList = localesZip.list("locales");
		}
		catch(Exception e)
		{
			// A listing failure leaves fileList null, which makes localesFromNames return null.
			e.printStackTrace();
		}
		return localesFromNames(fileList);
	}
	private static Locale[] localesFromNames(String[] names) 
	{
		if(names == null)
		{
			return null;
		}
		Vector localesVector = new Vector();
		for(int i = 0; i < names.length; i++)
		{
			// The prefix may appear anywhere in the name, but the first seven characters are
			// always dropped, so "custom_fr_CA" is parsed as "fr_CA". Locale.equals filters out
			// duplicates.
			if(names[i].indexOf("custom_") != -1)
			{
				Locale loc = parseLocale(names[i].substring("custom_".length()));
				if(!localesVector.contains(loc))
				{
					localesVector.addElement(loc);
				}
			}
		}
		Locale[] locales = new Locale[localesVector.size()];
		localesVector.copyInto(locales);
		return locales;
	}
	/**
	 * Fields are taken from fixed positions without checking separators: characters 0-1, 3-4 and
	 * 6-7, so "de_AT_XY" gives de, AT, XY, and names shorter than two characters give an all-empty
	 * Locale.
	 */
	private static Locale parseLocale(String name)
	{
		String language = "";
		String country = "";
		String variant = "";
		if(name.length() >= 2)
		{
			language = name.substring(0, 2);

			if(name.length() >= 5)
			{
				country = name.substring(3, 5);

				if(name.length() >= 8)
				{
					variant = name.substring(6, 8);
				}
			}
		}
		return new Locale(language, country, variant);
	}
	public String createZipName()
	{
		return createZipName(true, this.currentLocale.getLanguage(), this.currentLocale.getCountry(), this.currentLocale.getVariant());
	}
	public String createZipName(boolean resource)
	{
		return createZipName(resource, this.currentLocale.getLanguage(), this.currentLocale.getCountry(), this.currentLocale.getVariant());
	}
	/**
	 * Picks the most specific locale present in the install: full match, then language and
	 * country, then language only, else the input language. A null return from
	 * localesAvailableForInstall is treated as no locales present.
	 */
	public String createZipName(boolean resource, String language, String country, String variant)
	{
		Locale[] localesInInstall = localesAvailableForInstall();
		if(localesInInstall == null)
		{
			localesInInstall = new Locale[0];
		}
		// Resource names use the "locales" directory; other names use "i18nresources".
		StringBuffer zipName = new StringBuffer(resource ? "locales" : "i18nresources");
		zipName.append("/");
		zipName.append("custom_");

		// With fr and fr_CA available, a request for fr, CA, "" matches fr_CA exactly, because the
		// empty variant equals fr_CA's empty variant. A request for fr and BE falls through to
		// "custom_fr".
		if(hasLocale(localesInInstall, language, country, variant))
		{
			zipName.append(new Locale(language, country, variant));
		}
		else if(hasLocale(localesInInstall, language, country, null))
		{
			zipName.append(new Locale(language, country));
		}
		else if(hasLocale(localesInInstall, language, null, null))
		{
			zipName.append(new Locale(language, ""));
		}
		else
		{
			zipName.append(this.installer.getInputLanguage().toString());
		}
		return zipName.toString();
	}
	private boolean hasLocale(Locale[] locArray, String language, String country, String variant)
	{
		for(int i = 0; i < locArray.length; i++)
		{
			if(language.equals(locArray[i].getLanguage()))
			{
				// A null country or variant matches anything, while an empty string matches only
				// an empty field.
				if(((country == null)||(country.equals(locArray[i].getCountry())))&&((variant == null)||(variant.equals(locArray[i].getVariant()))))
				{
					return true;
				}
			}
		}
		return false;
	}
}
