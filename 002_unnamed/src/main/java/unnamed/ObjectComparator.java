package unnamed;

/*
 * Orders two objects for ZGUtil.xsort: negative, zero or positive as the first sorts before, with
 * or after the second.
 */
public interface ObjectComparator
{
    int compare( Object a , Object b );
}
