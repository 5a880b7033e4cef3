package coldfusion.runtime;

/** The CGI scope: request environment values under flat names. */
public class CgiScope extends FlatScope {
}
