package unnamed;

import com.zerog.ia.installer.Installer;
import com.zerog.registry.FeatureDescriptor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the current product registry and the file it was read from (.com.zerog.registry.xml),
 * and writes it back there. A missing, empty or unreadable file gives a new, empty registry.
 */
public class RegistryManager
{
    public static final String REGISTRY_FILE_NAME = ".com.zerog.registry.xml";

    private static RegistryManager instance;

    private ProductRegistry currentRegistry;
    private File currentFile;

    public static synchronized RegistryManager getInstance()
    {
        if ( instance == null )
        {
            instance = new RegistryManager();
        }
        return instance;
    }

    /**
     * Loads this system's registry: /var/.com.zerog.registry.xml where it can be read and written,
     * else the one in the user's home directory.
     */
    public void loadRegistry( Installer installer, boolean global )
    {
        loadRegistryFrom( getSystemRegistryFile().getPath(), global );
    }

    /** The file of this system's registry: /var/.com.zerog.registry.xml where usable, else the one in the user's home. */
    public static File getSystemRegistryFile()
    {
        File file = new File( "/var", REGISTRY_FILE_NAME );
        if ( !( file.exists() ? file.canRead() && file.canWrite() : file.getParentFile().canWrite() ) )
        {
            file = new File( System.getProperty( "user.home" ), REGISTRY_FILE_NAME );
        }
        return file;
    }

    /** The file the registry is read from and saved to: the current one, else this system's. */
    public File getRegistryFile()
    {
        return currentFile != null ? currentFile : getSystemRegistryFile();
    }

    /**
     * Makes the registry read from the file current; later saves write to that file. A global
     * registry may not exist yet; a missing local one (beside an uninstaller) is reported.
     */
    public void loadRegistryFrom( String path, boolean global )
    {
        currentFile = new File( path );
        currentRegistry = null;
        if ( currentFile.isFile() && currentFile.length() > 0 )
        {
            try
            {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( currentFile ).getDocumentElement();
                RegistryElement document = new RegistryElement( "#document" );
                document.addChild( toRegistryElement( root ) );
                currentRegistry = new XMLRegistryImpl( document );
            }
            catch ( Exception e )
            {
                FlexeraLog.logError( "RegistryManager: unable to read " + currentFile + ": " + e.getMessage() );
            }
        }
        else if ( !global )
        {
            FlexeraLog.warningOut( "RegistryManager: no registry at " + currentFile );
        }
        if ( currentRegistry == null )
        {
            currentRegistry = new XMLRegistryImpl();
        }
    }

    private static RegistryElement toRegistryElement( Element element )
    {
        RegistryElement out = new RegistryElement( element.getTagName() );
        for ( int i = 0; i < element.getAttributes().getLength(); i++ )
        {
            Node attribute = element.getAttributes().item( i );
            out.setAttribute( attribute.getNodeName(), attribute.getNodeValue() );
        }
        StringBuffer text = new StringBuffer();
        NodeList children = element.getChildNodes();
        for ( int i = 0; i < children.getLength(); i++ )
        {
            Node child = children.item( i );
            if ( child instanceof Element )
            {
                out.addChild( toRegistryElement( (Element) child ) );
            }
            else if ( child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE )
            {
                text.append( child.getNodeValue() );
            }
        }
        if ( text.toString().trim().length() > 0 )
        {
            out.setText( text.toString() );
        }
        return out;
    }

    /** The path of the registry file in use. */
    public String getRegistryPath()
    {
        return getRegistryFile().getAbsolutePath();
    }

    /** The registry in use as an XML element tree, or null when none is loaded. */
    public RegistryElement getRegistryData()
    {
        return currentRegistry instanceof XMLRegistry ? (RegistryElement) ( (XMLRegistry) currentRegistry ).toElement() : null;
    }

    public ProductRegistry getCurrentRegistry()
    {
        return currentRegistry;
    }

    public void setCurrentRegistry( ProductRegistry registry )
    {
        currentRegistry = registry;
    }

    /** The file the current registry was loaded from and is saved to. */
    public File getCurrentFile()
    {
        return currentFile;
    }

    public Enumeration getProducts()
    {
        return currentRegistry == null ? null : currentRegistry.getProducts();
    }

    public Enumeration getFeaturesOf( IProductDescriptor product )
    {
        return currentRegistry.getFeaturesOfProduct( product );
    }

    public IProductDescriptor addProduct( IProductDescriptor product )
    {
        return currentRegistry.addProduct( product );
    }

    public FeatureDescriptor addFeature( FeatureDescriptor feature, IProductDescriptor product )
    {
        return currentRegistry.addFeatureToProduct( feature, product );
    }

    public FeatureDescriptor addSubFeature( FeatureDescriptor feature, FeatureDescriptor parent, IProductDescriptor product )
    {
        return currentRegistry.addFeatureToFeature( feature, parent );
    }

    /**
     * Writes the current registry to its file, making the folder if needed. The file name starts
     * with a dot, which hides it on UNIX.
     */
    public void save( boolean hidden )
    {
        if ( currentRegistry == null || currentFile == null )
        {
            return;
        }
        File parent = currentFile.getAbsoluteFile().getParentFile();
        if ( parent != null && !parent.exists() )
        {
            parent.mkdirs();
        }
        try
        {
            OutputStream out = new BufferedOutputStream( new FileOutputStream( currentFile ) );
            try
            {
                XmlWriter.writeOptionalDeclaration( (RegistryElement) ( (XMLRegistry) currentRegistry ).toElement(), out, 0, true );
            }
            finally
            {
                out.close();
            }
        }
        catch ( IOException e )
        {
            FlexeraLog.logError( "RegistryManager: unable to write " + currentFile + ": " + e.getMessage() );
        }
    }

    /** At the end of a run: writes the registry back to its file, unless the project keeps the global registry unchanged. */
    public void commit( boolean updateGlobalRegistry )
    {
        if ( updateGlobalRegistry )
        {
            save( true );
        }
    }
}
