package unnamed;

/*
 * Gives the string that ZGUtil.xsort sorts an object by (compared without case).
 */
public interface SortKeyProvider
{
    String getSortKey( Object o );
}
