package unnamed;

import java.io.IOException;
import java.lang.reflect.Constructor;

/*
 * Creates objects of classes named at run time (classes that exist on some platforms only).
 */
public class ReflectionUtil
{
    /**
     * A new instance of the named class made with the first public constructor that takes the
     * arguments; an IOException when the class or such a constructor is missing or fails.
     */
    public static Object newInstance( String className , Object[] args ) throws IOException
    {
        try
        {
            for ( Constructor c : Class.forName( className ).getConstructors() )
            {
                Class[] types = c.getParameterTypes();
                if ( types.length != args.length )
                {
                    continue;
                }
                boolean fits = true;
                for ( int i = 0; i < types.length && fits; i++ )
                {
                    fits = args[i] == null ? !types[i].isPrimitive() : types[i].isInstance( args[i] );
                }
                if ( fits )
                {
                    return c.newInstance( args );
                }
            }
            throw new IOException( "No constructor of " + className + " takes the given arguments" );
        }
        catch ( IOException e )
        {
            throw e;
        }
        catch ( Exception e )
        {
            throw new IOException( "Cannot create " + className + ": " + e , e );
        }
    }
}
