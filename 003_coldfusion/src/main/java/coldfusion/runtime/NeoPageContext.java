/*
 * Runs CFML pages through the servlet JSP PageContext API. It resolves and assigns variables
 * across a stack of scopes, keeps the output writer stack, and forwards or includes other
 * resources. Reads go through searchScopes for simple names and SymTab_findReadScope for dotted
 * names; each checks thread, function-local, query, built-in, variables, super, component and
 * implicit scopes in its own order. Writes go through SymTab_validateName and the SymTab_set*
 * family, which prefer a declared local, thread-local or argument slot and otherwise store into
 * the variables scope. A nested context made by initializeWith keeps a weak link to a top context
 * and hands output, response, forward and include to it, while release drops the per-request state
 * so the object can be set up again.
 */
package coldfusion.runtime;

import coldfusion.bootstrap.AppServerUtils;
import coldfusion.compiler.Token;
import coldfusion.compiler.UndottedCFMLLexer;
import coldfusion.filter.FusionContext;
import coldfusion.jsp.HttpServletResponseWrapper;
import coldfusion.jsp.JspWriterIncludeResponse;
import coldfusion.license.JspLicenseServlet;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.monitor.util.CommonUtil;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.GenericTag;
import coldfusion.thread.ThreadScope;
import coldfusion.util.IteratorEnumeration;
import coldfusion.util.Key;

import jakarta.el.ELContext;
import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.Servlet;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.el.ExpressionEvaluator;
import jakarta.servlet.jsp.el.VariableResolver;
import jakarta.servlet.jsp.tagext.BodyContent;
import jakarta.servlet.jsp.tagext.Tag;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

/**
 * Implements Cloneable so that clone can hand out a copy detached from the parent link, the
 * function-local and query stacks, and the original's body-content writer.
 */
public final class NeoPageContext extends PageContext implements Cloneable
{

	public String getDebugSessionId() {
		return debugSessionId;
	}

	public void setDebugSessionId(String id) {
		debugSessionId = id;
	}

	/**
	 * Returns the FusionContext held by the weak reference. When none was set or it has been
	 * collected, it falls back to FusionContext.getCurrent() and caches that in a new weak
	 * reference. If getCurrent also gives null, null is returned and the next call tries again,
	 * because a weak reference to null always yields null.
	 */
	public FusionContext getFusionContext() {
		FusionContext fctxt = (fusContextRef == null) ? null
				: (FusionContext) fusContextRef.get();
		if (fctxt == null) {
			fctxt = FusionContext.getCurrent();
			fusContextRef = new WeakReference(fctxt);
		}
		return fctxt;
	}

	/**
	 * Also points the built-in scope table at the new context's hiddenScope, so that searchScopes
	 * and SymTab_findBuiltinScope see that request's scopes. A null argument throws
	 * NullPointerException because hiddenScope is read directly.
	 */
	public void setFusionContext(FusionContext fctxt) {
		fusContextRef = new WeakReference(fctxt);
		SymTab_builtinCFScopes = fctxt.hiddenScope;
	}

	/**
	 * Request monitor data is captured only when memory monitoring is enabled. Otherwise rmd stays
	 * null and every memory-tracker notification in setVariableScope and the local-scope stack is
	 * skipped. The variables and built-in scopes are installed last, through getFusionContext,
	 * which the weak reference set just before makes available.
	 */
	public NeoPageContext(ServletContext application, Object page,
			VariableScope varScope, FusionContext fusContext) {
		fusContextRef = new WeakReference(fusContext);
		fusContext.application = application;
		this.page = page;
		if (Configuration.INSTANCE.getMonitorSettings()
				.isCfMemoryMonitoringEnabled()) {
			rmd = RequestMonitorData.getCurrent();
		}
		SymTab_initializeForPage(varScope);
	}

	/**
	 * Servlet entry point. It copies the servlet config onto the FusionContext and fills in the
	 * application context only if none is known yet. It then creates or re-initialises the writer
	 * and wraps the response.
	 */
	public void initialize(Servlet servlet, ServletRequest req,
			ServletResponse resp, String errorPageURL, boolean needsSession,
			int buffer, boolean autoFlush) throws IOException {
		this.response = (HttpServletResponse) resp;
		if (servlet != null) {
			FusionContext fusContext = getFusionContext();
			fusContext.config = servlet.getServletConfig();
			if (fusContext.config != null && fusContext.application == null) {
				fusContext.application = fusContext.config.getServletContext();
			}
		}
		errorPage = errorPageURL;
		initWriter(buffer, autoFlush);
		// The wrapper is built around the writer that initWriter just set up, so that writes made
		// through the servlet response land in the page's JSP writer; reversing the two calls
		// would wrap a missing or stale writer.
		this.response = new JspWriterIncludeResponse(this.response, out
				.getWriter());
		// Flushing is turned back on for each new request, whatever an earlier use of this object
		// left in bFlushOutput.
		bFlushOutput = true;
	}

	/**
	 * Sets this context up as a nested page and resets errorPage to null. SymTab_initializeForPage
	 * has to run after initializeWith(initializer), because it reads the FusionContext that call
	 * stores.
	 */
	public void initializeWith(Object page, PageContext initializer,
			VariableScope varScope) {
		this.page = page;
		errorPage = null;
		initializeWith(initializer);
		SymTab_initializeForPage(varScope);
	}

	/**
	 * Same as initializeWith, except that makeThisTopPage is true. This context therefore gets no
	 * parent link and binds to the calling thread's current FusionContext instead of the
	 * initializer's.
	 */
	public void initializeForMultiThread(Object page, PageContext initializer,
			VariableScope varScope) {
		this.page = page;
		errorPage = null;
		initializeWith(initializer, true);
		SymTab_initializeForPage(varScope);
	}

	public void initializeWith(PageContext initializer) {
		initializeWith(initializer, false);
	}

	/**
	 * Returns at once when the initializer is this context, which would otherwise become its own
	 * parent. The initializer's writer is shared; if it is a body-content buffer it also becomes
	 * bodyContent, so pushBody and popBody start from that level. There are three cases: a top
	 * page (no parent, current FusionContext), a NeoPageContext parent (linked to that parent's
	 * top, sharing its random generator, encoding and FusionContext), or any other PageContext,
	 * which itself becomes the top and leaves fusContextRef as it was.
	 */
	public void initializeWith(PageContext initializer,
			boolean makeThisTopPage) {
		if (initializer == this)
			return;
		_setResponse(initializer);
		out = (CFOutput) initializer.getOut();
		if (out instanceof NeoBodyContent)
			bodyContent = (NeoBodyContent) out;
		if (makeThisTopPage) {
			topPageContextRef = null;
			FusionContext fusContext = FusionContext.getCurrent();
			fusContextRef = new WeakReference(fusContext);
			SymTab_builtinCFScopes = fusContext.hiddenScope;
		} else if (initializer instanceof NeoPageContext) {
			// getTopPageContext gives the parent's own top, or the parent when it has none, so the
			// stored link skips the parent rather than chaining through every nesting level.
			topPageContextRef = new WeakReference(((NeoPageContext) initializer)
					.getTopPageContext());
			randGen = ((NeoPageContext) initializer).getRandomNumberGenerator();
			this.pageEncoding = ((NeoPageContext) initializer).getPageEncoding();
			FusionContext fusContext = ((NeoPageContext) initializer)
					.getFusionContext();
			fusContextRef = new WeakReference(fusContext);
			SymTab_builtinCFScopes = fusContext.hiddenScope;
		} else {
			topPageContextRef = new WeakReference(initializer);
		}
	}

	/**
	 * Chooses the response to hold. It runs before initializeWith updates topPageContextRef, so it
	 * works from the link left by any earlier setup. With no link (a fresh or released context),
	 * the initializer's response is taken. Otherwise it walks the link chain through
	 * NeoPageContext instances, taking the response field of any context that has no parent. If
	 * the walk ends on a context of another type, that context's getResponse is used.
	 */
	private void _setResponse(PageContext initializer) {
		if (initializer instanceof NeoPageContext) {
			PageContext topPageContext = getTopPageContextRef();
			if (topPageContext == null) {
				response = ((HttpServletResponse) initializer.getResponse());
				return;
			}
			while ((topPageContext != null)
					&& ((topPageContext instanceof NeoPageContext))) {
				NeoPageContext pgCtx = (NeoPageContext) topPageContext;
				if (pgCtx.getTopPageContextRef() == null) {
					response = pgCtx.response;
				}
				topPageContext = pgCtx.getTopPageContextRef();
			}
			if (topPageContext != null)
				response = ((HttpServletResponse) topPageContext.getResponse());
		} else {
			response = ((HttpServletResponse) initializer.getResponse());
		}
	}

	/**
	 * Null both when no parent was linked and when the weakly held parent has been collected;
	 * every caller treats null as meaning this is the top page.
	 */
	private PageContext getTopPageContextRef() {
		return topPageContextRef == null ? null
				: (PageContext) topPageContextRef.get();
	}

	public CFOutput getCFOutput() {
		return out;
	}

	/**
	 * With onlyBody set, it returns just the current CFOutput buffer. Otherwise it prefers the
	 * base NeoJspWriter's full output; an exception from that call is swallowed and the current
	 * buffer is returned instead, as it also is while out is a body-content level.
	 */
	public String getOutput(boolean onlyBody) {
		if (onlyBody)
			return getCFOutput().getBuffer().toString();

		if (out instanceof NeoJspWriter) {
			try {
				return ((NeoJspWriter) out).getOutput();
			} catch (Exception ex) {
			}
		}
		return getCFOutput().getBuffer().toString();
	}

	PageContext getTopPageContext() {
		PageContext topPageContext = getTopPageContextRef();
		if (topPageContext == null)
			return this;
		return topPageContext;
	}

	/**
	 * Returns the innermost tag handler that TagSet still marks as in use, if it is a GenericTag.
	 * It returns null when no handler has been handed out yet or when that handler is another Tag
	 * type.
	 */
	public GenericTag getParentTag() {
		if (tagSet == null)
			return null;
		Object currentTag = tagSet.getEnclosingTag();
		if ((currentTag instanceof GenericTag)) {
			return (GenericTag) currentTag;
		}
		return null;
	}

	/**
	 * Shares the caller's Stack object itself, so pushes and pops made through either context are
	 * seen by both, and unqualified names here resolve against the caller's innermost query.
	 */
	public void propagateDefaultQueryScope(NeoPageContext callerContext) {
		SymTab_default_query_stack = callerContext.SymTab_default_query_stack;
	}

	////////////////////////////////////////////////////////////////////////////
	// Core attribute-related API //
	////////////////////////////////////////////////////////////////////////////

	public void setAttribute(final String name, final Object value) {
		setAttribute(name, value, true);
	}

	public void setAttribute_Final(final String name, final Object value) {
		setAttribute_Final(name, value, true);
	}

	/**
	 * This is the API Final variables must call as all access to final variables
	 * is controlled by FinalVariableValidator.
	 */
	public void setAttribute_Final(final String name, final Object value,
			boolean checkLocal) {
		// The name is checked before anything is stored; a name the lexer rejects raises
		// InvalidVariableNameException and no scope is changed.
		SymTab_validateName(name);
		setValidatedAttribute_Final(name, value, checkLocal);
	}

	/**
	 * Validates the name and sets the variable.
	 */
	public void setAttribute(final String name, final Object value,
			boolean checkLocal) {
		SymTab_validateName(name);
		setValidatedAttribute(name, value, checkLocal);
	}

	/**
	 * Assigns into a nested list by a bracketed name with one-based indexes. The leading name must
	 * already hold a List, found by a full scope search. Each '[' number ']' group after the first
	 * first descends into the element picked by the previous index. When that element is out of
	 * bounds, an inner Array of one dimension less or a Vector is created there. The last index
	 * picks the slot that receives value. Example, a[2][3]: the first group sets index 1; the
	 * second descends into element 1 of a and sets index 2, where the value is stored.
	 */
	public void setArrayAttribute(final String name, final Object value) {
		// simple case
		if (name.indexOf('[') == -1) {
			// A name without '[' is an ordinary assignment through the validated setter, so a
			// plain name never reaches the lexer.
			setAttribute(name, value);
			return;
		}

		UndottedCFMLLexer lex = new UndottedCFMLLexer(name);
		Token currentToken = lex.getNextToken();

		// expect the variable name
		if (currentToken.kind != 148) {
			throw new InvalidArrayVariableException(currentToken.image);
		}

		int index = -1;
		String varName = currentToken.image;
		// The stem must already exist as a List; an undefined name gives null and also raises
		// InvalidArrayTypeException.
		Object obj = findAttribute(varName);
		if (!(obj instanceof List)) {
			throw new InvalidArrayTypeException(varName);
		}

		List stem = (List) obj;

		// Search for array elements or structure key
		currentToken = lex.getNextToken();
		// The loop ends on token kind 0. Each pass consumes exactly one bracket, number, bracket
		// triple, and any other token in those positions throws with the text it found.
		while (currentToken.kind != 0) {
			// expect [
			if (currentToken.kind != 123) {
				throw new InvalidArraySymbolException("[", currentToken.image);
			}

			// Only an ArrayIndexOutOfBoundsException leads to creating a level; an element that is
			// present is cast to List, so a non-list element raises ClassCastException. A Vector
			// is first grown to index+1 so that the following set has a slot to write to.
			if (index != -1) {
				try {
					stem = (List) stem.get(index);
				} catch (ArrayIndexOutOfBoundsException expSetSize) {
					if (stem instanceof Vector) {
						((Vector) stem).setSize(index + 1);
					}

					if (stem instanceof Array) {
						int dims = ((Array) stem).getDimension();
						// A one-dimensional Array cannot hold another level, so fewer than two
						// dimensions is rejected before anything is created.
						if (dims < 2) {
							throw new InvalidArrayDimensionException(dims);
						}

						Array a = new Array(dims - 1);
						stem.set(index, a);
						stem = a;
					} else {
						Vector v = new Vector();
						stem.set(index, v);
						stem = v;
					}
				}
			}

			// expecting number
			currentToken = lex.getNextToken();
			if (currentToken.kind != 146) {
				throw new InvalidArrayIndexException(currentToken.image);
			}
			// The token text is parsed with Integer.parseInt, so digits beyond the int range raise
			// NumberFormatException. The next step turns the one-based index into a zero-based
			// one: [1] becomes slot 0 and [3] becomes slot 2.
			index = Integer.parseInt(currentToken.image);

			// Expecting ]
			index = index - 1;
			currentToken = lex.getNextToken();
			if (currentToken.kind != 124) {
				throw new InvalidArraySymbolException("]", currentToken.image);
			}

			currentToken = lex.getNextToken();
		}

		// Only Vector and FastArray are grown to fit the final index; any other list type gets set
		// directly, so its own bounds rules apply.
		if (stem.size() < index + 1) {
			if (stem instanceof Vector) {
				Vector vStem = (Vector) stem;
				vStem.setSize(index + 1);
			} else if (stem instanceof FastArray) {
				FastArray vStem = (FastArray) stem;
				vStem.setSize(index + 1);
			}
		}

		stem.set(index, value);
	}

	private void setValidatedAttribute(final String name, final Object value) {
		setValidatedAttribute(name, value, true);
	}

	/**
	 * The checked IllegalAccessException from the symbol table is wrapped in a RuntimeException so
	 * it can propagate through setAttribute, which declares no checked exceptions.
	 */
	private void setValidatedAttribute(final String name, final Object value,
			boolean checkLocal) {
		try {
			SymTab_setValidatedDottedName(name, value, checkLocal);
		} catch (IllegalAccessException iae) {
			throw new RuntimeException(iae);
		}

	}

	private void setValidatedAttribute_Final(final String name,
			final Object value, boolean checkLocal) {
		try {
			SymTab_setValidatedDottedName_Final(name, value, checkLocal);
		} catch (IllegalAccessException iae) {
		}
	}

	/**
	 * Maps scope constants onto storage: PAGE_SCOPE goes to the variables scope through the
	 * dotted-name setter, request and application go to servlet attributes, session goes to
	 * getSessionScope, and STATIC_SCOPE goes to the component's static scope under a Key. The name
	 * is validated for every scope, including those handed to the servlet API. Any other scope
	 * value is ignored after the check.
	 */
	public void setAttribute(String name, Object o, int scope) {
		SymTab_validateName(name);

		switch (scope) {
		case PageContext.PAGE_SCOPE:
			setValidatedAttribute(name, o);
			break;
		case PageContext.REQUEST_SCOPE:
			getFusionContext().getRequest().setAttribute(name, o);
			break;
		case PageContext.SESSION_SCOPE:
			getSessionScope().setAttribute(name, o);
			break;
		case PageContext.APPLICATION_SCOPE:
			getFusionContext().getServletContext().setAttribute(name, o);
			break;

		case STATIC_SCOPE: {
			Key keyObj = Key.getInstance(name);

			StaticScope staticScope = getStaticScope();
			// A static scope exists only when page is a CFComponent; for any other page the
			// assignment fails with this RuntimeException.
			if (staticScope == null)
				throw new RuntimeException(
						"Static Scope container not found !");
			staticScope.putInternal(keyObj, o);
		}
			break;
		}
	}

	public Object findAttribute(String name) {
		return findAttribute(name, false);
	}

	/**
	 * True when no character is lower case, which lets callers skip toUpperCase for names already
	 * in upper case. Digits and symbols count as upper case, and an empty string returns true.
	 */
	private static boolean isUpperCase(String str) {
		int len = str.length();
		for (int index = 0; index < len; index++) {
			if (Character.isLowerCase(str.charAt(index))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Simple names are upper-cased and searched through searchScopes, with notLocScope excluding
	 * the function-local and arguments lookups; a miss gives null. A dotted name is resolved from
	 * the scope chosen by SymTab_findReadScope. An empty name returns null before either path.
	 */
	public Object findAttribute(String name, boolean notLocScope) {

		if (name.length() == 0) {
			return null;
		}

		if (name.indexOf(".") == -1) {
			String nameUpper = name;
			if (!isUpperCase(name)) {
				nameUpper = name.toUpperCase();
			}
			ScopeSearchResult searcher = new ScopeSearchResult(nameUpper);

			if (searchScopes(searcher, notLocScope, null)) {
				return searcher.get();
			}
			return null;
		}
		return SymTab_resolveDottedName(name);
	}

	/**
	 * Like findAttribute, but for a simple name it prefers the Variable object the searcher
	 * recorded over the plain value. A dotted name still returns the resolved value.
	 */
	public Object findAttributeVar(String name, boolean notLocScope) {
		if (name.length() == 0)
			return null;
		if (name.indexOf(".") == -1) {
			String nameUpper = name;
			if (!isUpperCase(name)) {
				nameUpper = name.toUpperCase();
			}
			ScopeSearchResult searcher = new ScopeSearchResult(nameUpper);
			if (searchScopes(searcher, notLocScope, null))
				return searcher.getVariable() != null ? searcher.getVariable()
						: searcher.get();
			return null;
		}
		return SymTab_resolveDottedName(name);
	}

	/**
	 * Strict lookup. A simple name that no scope holds throws UndefinedVariableException, with two
	 * exceptions: a name CommonUtil.checkNullKey accepts returns null while null values are
	 * preserved, and a lone double-quote character throws UndefinedLiteralException. Dotted names
	 * are resolved with preserveNull set to true.
	 */
	public Object findAttributeStrict(String name, boolean notLocScope) {

		if (name.length() == 0) {
			return null;
		}

		if (name.indexOf(".") == -1) {
			String nameUpper = name;
			if (!isUpperCase(name)) {
				nameUpper = name.toUpperCase();
			}
			ScopeSearchResult searcher = new ScopeSearchResult(nameUpper);

			if (searchScopes(searcher, notLocScope, null)) {
				return searcher.get();
			} else if (CommonUtil.checkNullKey(name)
					&& FusionContext.isPreserveNullValues()) {
				return null;
			} else {
				if (null != name && name.equals("\"")) {
					throw new UndefinedLiteralException();
				}
				throw new UndefinedVariableException(name);
			}
		}
		return SymTab_resolveDottedName(name, true);
	}

	/**
	 * When implicitScopes is non-null, only those indexes of SymTab_implicitCFScopes are searched
	 * at the end, instead of the full list controlled by the application setting. Dotted names
	 * ignore implicitScopes.
	 */
	public Object findAttribute(String name, boolean notLocScope,
			int[] implicitScopes) {

		if (name.length() == 0) {
			return null;
		}

		if (name.indexOf(".") == -1) {
			String nameUpper = name;
			if (!isUpperCase(name)) {
				nameUpper = name.toUpperCase();
			}
			ScopeSearchResult searcher = new ScopeSearchResult(nameUpper);

			if (searchScopes(searcher, notLocScope, implicitScopes)) {
				return searcher.get();
			}
			return null;
		}
		return SymTab_resolveDottedName(name);
	}

	public boolean searchScopes(ScopeSearchResult searcher) {
		return searchScopes(searcher, false, null);
	}

	/**
	 * Stops at the first hit, in this order: the current cfthread scope container; the
	 * function-local block (LOCAL container, active local scope, cfthread attributes under a
	 * cfthread, and arguments when prioritised); threadLocalScope outside module tags; the
	 * innermost query; the built-in thread scope; the VARIABLES container; the built-in scopes;
	 * the variables scope; threadLocalScope again; the super scope; the component's implicit
	 * methods; the implicit scopes; and lastly arguments when not prioritised. Reordering these
	 * steps changes which of two variables with the same name wins.
	 */
	public boolean searchScopes(ScopeSearchResult searcher,
			boolean notLocScope, int[] implicitScopes) {

		Scope currentThreadScope = ThreadScope.getCurrentScopeContainer();
		// The canonical key is computed once and reused by every LocalScope search that takes a
		// Key, rather than being derived again for each scope.
		Key canonicalKey = searcher.getCanonicalUnifiedKeyAsKeyObject();
		// --- THREAD(cfthread.xxx)
		if ((currentThreadScope != null) && (!currentThreadScope.isEmpty()))
			currentThreadScope.search(searcher);
		if (searcher.found())
			return true;

		// --- Function local scope
		Scope localScope = getActiveFunctionLocalScope();
		if (!notLocScope) {
			// Look for it in the local scope.
			if (localScope != null) {
				// localScopeContainer holds the LOCAL binding, so a bare reference to the name
				// LOCAL is found here before the contents of the local scope are searched.
				if (localScopeContainer != null) {
					localScopeContainer.search(searcher, canonicalKey);
					if (searcher.found())
						return true;
				}
				localScope.search(searcher);
				if (!searcher.found()
						&& (this.isUnderCFThread() && (threadAttributeScope != null))) {
					// As long as the running template is under a
					// cfthread, we need to include the ATTRIBUTES scope from
					// the attributes passed to the cfthread in search lookups.
					threadAttributeScope.search(searcher);
				}
				if (searcher.found()) {
					return true;
				} else if (PRIORITIZE_ARGUMENTS_SCOPE) {
					searchArgumentCollection(localScope, searcher);
				}
			}
			if (searcher.found())
				return true;

		}
		// threadLocalScope is searched here only when not under a module tag; it is searched again
		// after the variables scope in every case.
		if (!getFusionContext().isUnderModuleTag()) {
			if ((threadLocalScope != null) && (!threadLocalScope.isEmpty()))
				threadLocalScope.search(searcher, canonicalKey);
			if (searcher.found())
				return true;
		}

		// Only the top of the query stack is searched, so columns of outer queries are not visible
		// while an inner query is pushed.
		if ((SymTab_default_query_stack != null)
				&& (!SymTab_default_query_stack.empty()))
			searcher.search((Map) SymTab_default_query_stack.peek(), false);
		if (searcher.found())
			return true;

		Scope threadScope = (Scope) SymTab_builtinCFScopes
				.get(Key.THREADSCOPE_NAME);

		if ((threadScope != null) && (!threadScope.isEmpty())) {
			threadScope.search(searcher);
			if (searcher.found())
				return true;
		}

		if (varScopeContainer != null) {
			varScopeContainer.search(searcher, canonicalKey);
		}
		if (searcher.found())
			return true;

		if (SymTab_builtinCFScopes instanceof LocalScope)
			((LocalScope) SymTab_builtinCFScopes).search(searcher,
					canonicalKey);
		else
			SymTab_builtinCFScopes.search(searcher);
		if (searcher.found())
			return true;

		SymTab_varScope.search(searcher, canonicalKey);

		// Only a hit in the variables scope records PAGE_SCOPE on the searcher; hits in the other
		// scopes leave its scope as it was.
		if (searcher.found()) {
			searcher.setScope(PageContext.PAGE_SCOPE);
			return true;
		}

		if ((threadLocalScope != null) && (!threadLocalScope.isEmpty())) {
			threadLocalScope.search(searcher, canonicalKey);
			if (searcher.found())
				return true;
		}

		Scope superScope = getSuperScope();
		if ((superScope != null) && (!superScope.isEmpty()))
			superScope.search(searcher);
		if (searcher.found())
			return true;

		// For a component page, a name that no scope holds may still resolve through
		// _getImplicitMethod; a non-null result is recorded as found.
		if (page instanceof CFComponent) {
			Object result = ((CFComponent) page)._getImplicitMethod(searcher
					.getCanonicalUnifiedKey());
			if (result != null) {
				searcher.setFound(true);
				searcher.setResult(result);
				return true;
			}
		}

		// This path returns directly, so it bypasses both the search-implicit-scope setting and
		// the final arguments search.
		if (implicitScopes != null) {

			for (int i = 0; !searcher.found() && (i < implicitScopes.length); i++) {
				Scope implicitScope = SymTab_implicitCFScopes[implicitScopes[i]];
				if ((implicitScope != null) && (!implicitScope.isEmpty())) {
					if (implicitScope instanceof LocalScope)
						((LocalScope) implicitScope).search(searcher,
								canonicalKey);
					else
						implicitScope.search(searcher);
				}
			}

			return searcher.found();
		}
		// The search-implicit-scope setting is read once and then cached until this context is
		// released. release() clears it, so a reused context reads it again.
		if (searchBuiltinScopes == null) {
			// The return value is discarded; the call only refreshes fusContextRef before the
			// static settings lookup.
			getFusionContext();
			ApplicationSettings appSettings = FusionContext
					.getApplicationSettings();
			if (appSettings != null) {
				searchBuiltinScopes = appSettings.isSearchImplicitScope();
			} else {
				searchBuiltinScopes = ApplicationSettings.DEFAULT_SEARCH_IMPLICIT_SCOPES;
			}
		}
		if (searchBuiltinScopes.booleanValue()) {
			for (int i = 0; !searcher.found()
					&& (i < SymTab_implicitCFScopes.length); i++) {
				Scope implicitScope = SymTab_implicitCFScopes[i];
				if (implicitScope != null) {
					if (implicitScope instanceof LocalScope)
						((LocalScope) implicitScope).search(searcher,
								canonicalKey);
					else {
						implicitScope.search(searcher);
					}
				}
			}
			if (searcher.found())
				return true;

		}
		// Arguments come last only when local lookup is allowed and prioritisation is off; with
		// prioritisation on they were already searched right after the local scope.
		if (!notLocScope && (!PRIORITIZE_ARGUMENTS_SCOPE)) {
			searchArgumentCollection(localScope, searcher);
		}
		return searcher.found();
	}

	/**
	 * Reads the ARGUMENTS entry of the local scope; a missing entry, or one that is not an
	 * ArgumentCollection, is ignored.
	 */
	private void searchArgumentCollection(Scope localScope,
			ScopeSearchResult searcher) {
		if (localScope != null) {
			Object args = localScope.get(Key.ARGUMENTS);
			if ((args != null) && (args instanceof ArgumentCollection)) {
				searcher.search((ArgumentCollection) args, true);
			}
		}
	}

	/**
	 * Unlike the setter, STATIC_SCOPE and any unknown scope return null. PAGE_SCOPE reads only the
	 * variables scope, not the full search.
	 */
	public Object getAttribute(String name, int scope) {
		switch (scope) {
		case PageContext.PAGE_SCOPE:
			return getAttribute(name);
		case PageContext.REQUEST_SCOPE:
			return getFusionContext().getRequest().getAttribute(name);
		case PageContext.SESSION_SCOPE:
			return getSessionScope().getAttribute(name);
		case PageContext.APPLICATION_SCOPE:
			return getFusionContext().getServletContext().getAttribute(name);
		default:
			return null;
		}
	}

	/**
	 * Reads only the variables scope. A dotted name is walked by DotResolver starting there, and a
	 * plain name is looked up directly. Function-local, query and built-in scopes are not
	 * consulted, unlike findAttribute.
	 */
	public Object getAttribute(String name) {
		int dot = name.indexOf('.');
		if (dot != -1) {
			return DotResolver.resolve(SymTab_varScope, name);
		}
		return SymTab_varScope.get(name);
	}

	/**
	 * Returns null for any scope value other than the four standard ones.
	 */
	public Enumeration getAttributeNamesInScope(int scope) {
		if (scope == PageContext.PAGE_SCOPE)
			return new IteratorEnumeration(SymTab_varScope.getNames());

		switch (scope) {
		case PageContext.REQUEST_SCOPE:
			return getFusionContext().getRequest().getAttributeNames();
		case PageContext.SESSION_SCOPE:
			return getSessionScope().getAttributeNames();
		case PageContext.APPLICATION_SCOPE:
			return getFusionContext().getServletContext().getAttributeNames();
		default:
			return null;
		}
	}

	/**
	 * Checks variables, request, session and application in that order and returns the first scope
	 * that holds a non-null value, or 0 when none does. Unlike getSessionScope, it does not fall
	 * back to the request's getSession().
	 */
	public int getAttributesScope(String name) {
		if (SymTab_varScope.containsName(name))
			return PageContext.PAGE_SCOPE;
		FusionContext fusContext = getFusionContext();
		if (fusContext.getRequest().getAttribute(name) != null)
			return PageContext.REQUEST_SCOPE;
		if ((getSession() != null) && (getSession().getAttribute(name) != null))
			return PageContext.SESSION_SCOPE;
		if (fusContext.getServletContext().getAttribute(name) != null)
			return PageContext.APPLICATION_SCOPE;
		return 0;
	}

	/**
	 * Removes only from the variables scope; same-named entries in local, query or built-in scopes
	 * stay visible to findAttribute.
	 */
	public void removeAttribute(String name) {
		SymTab_varScope.remove(name);
	}

	/**
	 * Unknown scope values, STATIC_SCOPE included, are ignored.
	 */
	public void removeAttribute(String name, int scope) {
		if (scope == PageContext.PAGE_SCOPE) {
			removeAttribute(name);
		} else {
			switch (scope) {
			case PageContext.REQUEST_SCOPE:
				getFusionContext().getRequest().removeAttribute(name);
				break;

			case PageContext.SESSION_SCOPE:
				getSessionScope().removeAttribute(name);
				break;
			case PageContext.APPLICATION_SCOPE:
				getFusionContext().getServletContext().removeAttribute(name);
				break;
			}
		}
	}

	/**
	 * Prefers the FusionContext's session; when there is none, it asks the request through its
	 * no-argument getSession().
	 */
	private HttpSession getSessionScope() {
		if (getSession() != null)
			return getSession();
		return getFusionContext().getRequest().getSession();
	}

	/**
	 * Drops the whole function-local stack in one step without touching localScopeContainer, so
	 * the LOCAL binding made by the last push stays until the next push.
	 */
	public void resetLocalScopes() {
		SymTab_functionLocalScopes = null;
	}

	////////////////////////////////////////////////////////////////////////////
	// Symbol table API specific to retrieving //
	////////////////////////////////////////////////////////////////////////////
	private void SymTab_initializeForPage(VariableScope varScope) {
		setVariableScope(varScope);
		SymTab_builtinCFScopes = getFusionContext().hiddenScope;
		if (SymTab_builtinCFScopes == null) {
			SymTab_builtinCFScopes = new LocalScope();
		}
	}

	// This class simply pairs a boolean and a Scope object, so that the
	// SymTab_findReadScope can return multiple things (the object in which to
	// start looking for a Symbol, and whether to skip the first part of the
	// sequence.
	private static class SymTab_ScopeInArray {
		public boolean isFirstArrayElement;
		public Map foundScope;

		public SymTab_ScopeInArray(Map scope_param,
				boolean isFirstArrayElement_param) {
			this.foundScope = scope_param;
			this.isFirstArrayElement = isFirstArrayElement_param;
		}
	}

	public Object SymTab_resolveDottedName(String dottedName) {
		return SymTab_resolveSplitName(DotResolver.split(dottedName));
	}

	public Object SymTab_resolveDottedName(String dottedName,
			boolean preserveNull) {
		return SymTab_resolveSplitName(DotResolver.split(dottedName),
				preserveNull);
	}

	public Object SymTab_resolveSplitName(String[] splitName) {
		return SymTab_resolveSplitName(splitName, false);
	}

	// Figures out which scope (if any) has the starting segments and returns the
	// value obtained by resolving the middle and ending segments in that scope.
	public Object SymTab_resolveSplitName(String[] splitName,
			boolean preserveNull) {
		int startIndex = 0;
		SymTab_ScopeInArray foundScope = SymTab_findReadScope(splitName);
		// When the first segment named the scope itself, as in LOCAL.x or VARIABLES.x, resolution
		// starts at index 1 so the scope name is not looked up as a key inside that scope. For
		// example ['VARIABLES','a','b'] yields SymTab_varScope with the flag set and resolves a,
		// then b.
		if (foundScope.isFirstArrayElement) {
			startIndex = 1;
		}

		Object value = DotResolver.resolve(foundScope.foundScope, splitName,
				startIndex, preserveNull);
		return value;
	}

	/**
	 * Picks the same scope as SymTab_resolveSplitName, but asks DotResolver whether the keys are
	 * defined rather than fetching the value.
	 */
	public boolean isSplitNameKeyDefined(String dottedName) {
		int startIndex = 0;
		String[] splitName = DotResolver.split(dottedName);
		SymTab_ScopeInArray foundScope = SymTab_findReadScope(splitName);
		if (foundScope.isFirstArrayElement) {
			startIndex = 1;
		}

		return DotResolver.isSplitNameKeyDefined(foundScope.foundScope,
				splitName, startIndex);
	}

	public Object SymTab_findSimpleName(String simpleName) {
		return SymTab_findSimpleName(simpleName, true);
	}

	/**
	 * checkLocal is inverted into notLocScope. A stored null and an absent name both give null
	 * here.
	 */
	public Object SymTab_findSimpleName(String simpleName, boolean checkLocal) {
		String nameUpper = simpleName;
		if (!isUpperCase(simpleName)) {
			nameUpper = simpleName.toUpperCase();
		}
		ScopeSearchResult result = new ScopeSearchResult(nameUpper);
		if (searchScopes(result, !checkLocal, null)) {
			return result.get();
		}
		return null;
	}

	/**
	 * A static stem is looked up only in the component's static scope, so page has to be a
	 * CFComponent; otherwise getStaticScope gives null and the search raises NullPointerException.
	 * Other stems take the normal scope search.
	 */
	public Object SymTab_findSimpleName(Variable stem, boolean checkLocal) {
		String nameUpper = stem.name;
		if (!isUpperCase(nameUpper)) {
			nameUpper = nameUpper.toUpperCase();
		}
		ScopeSearchResult result = new ScopeSearchResult(nameUpper);
		if (stem.isStatic()) {
			getStaticScope().search(result);
			if (result.found()) {
				return result.get();
			}
			return null;
		}
		if (searchScopes(result, !checkLocal, null)) {
			return result.get();
		}
		return null;
	}

	/**
	 * Null unless page is a CFComponent; setAttribute and the static paths of the symbol table
	 * depend on this.
	 */
	protected StaticScope getStaticScope() {
		if (this.page instanceof CFComponent) {
			return ((CFComponent) this.page).getStaticScope();
		}
		return null;
	}

	// Does a search to figure out which scope (if any) has the first part
	// of the split name (e.g. ColdFusion Server if you do
	// ColdFusion.Server.Functions
	// Returns the VariableScope *AND* a boolean to indicate whether or not
	// the first part of the sequence was already used up
	// (as in the LOCAL case), so that it would be skipped on a
	// subsequent resolve
	private SymTab_ScopeInArray SymTab_findReadScope(String[] names) {
		// If a function local scope is active...
		Map localScope = getActiveFunctionLocalScope();
		// The function-local checks apply only inside a function. LOCAL alone resolves inside the
		// container that binds LOCAL, giving the local scope itself, while LOCAL.x starts in the
		// local scope with the first segment skipped.
		if (localScope != null) {
			if (names[0].equalsIgnoreCase("LOCAL")) {
				Map foundScope = null;
				boolean scopeIsFirstName = false;
				if (names.length == 1) {
					foundScope = localScopeContainer;
				} else {
					foundScope = localScope;
					scopeIsFirstName = true;
				}

				return new SymTab_ScopeInArray(foundScope, scopeIsFirstName);
			}

			// A leading part present in the local scope wins before the arguments, and the whole
			// name is then resolved from the local scope.
			if (SymTab_symbolPartiallyExists(localScope, names)) {
				return new SymTab_ScopeInArray(localScope, false);
			}

			// If not in its local scope, is it in the argument array of the
			// active function?
			Object args = localScope.get(Key.ARGUMENTS);
			if ((args != null) && (args instanceof ArgumentCollection)
					&& (SymTab_symbolPartiallyExists(
							(ArgumentCollection) args, names))) {
				return new SymTab_ScopeInArray((ArgumentCollection) args, false);
			}
		}

		// Unlike searchScopes, threadLocalScope is checked here before the cfthread scope
		// container and the query, and it is not skipped under module tags.
		if ((threadLocalScope != null)
				&& (SymTab_symbolPartiallyExists(threadLocalScope, names)))
			return new SymTab_ScopeInArray(threadLocalScope, false);

		Scope currentThreadScope = ThreadScope.getCurrentScopeContainer();
		if ((currentThreadScope != null)
				&& (SymTab_symbolPartiallyExists(currentThreadScope, names)))
			return new SymTab_ScopeInArray(currentThreadScope, false);

		// Look in the query result map on top of the query stack.
		if ((SymTab_default_query_stack != null)
				&& (!SymTab_default_query_stack.empty())) {
			Map default_query = (Map) SymTab_default_query_stack.peek();
			if (SymTab_symbolPartiallyExists(default_query, names))
				return new SymTab_ScopeInArray(default_query, false);
		}

		boolean scopeIsFirstName = false;
		// VARIABLES alone resolves in the container holding the VARIABLES binding; VARIABLES.x
		// starts in the variables scope itself with the first segment skipped.
		if (names[0].equalsIgnoreCase("VARIABLES")) {
			Map foundScope;
			if (names.length == 1) {
				foundScope = varScopeContainer;
			} else {
				foundScope = SymTab_varScope;
				scopeIsFirstName = true;
			}
			return new SymTab_ScopeInArray(foundScope, scopeIsFirstName);
		}

		// Otherwise, if the first part of the split Name corresponds to one
		// of the built in scopes, then use that.
		Map foundScope = SymTab_findBuiltinScope(names[0]);
		if (foundScope != null) {
			if (names.length == 1) {
				foundScope = SymTab_builtinCFScopes;
			} else {
				scopeIsFirstName = true;
			}
		}

		// Fallback order: built-in thread scope, then the variables scope, then each implicit
		// scope. When none matches, the variables scope is used, so unknown names are resolved
		// there.
		if (foundScope == null) {
			Scope threadScope = (Scope) SymTab_builtinCFScopes
					.get(Key.THREADSCOPE_NAME);

			if ((threadScope != null)
					&& (SymTab_symbolPartiallyExists(threadScope, names)))
				foundScope = threadScope;
			else if (SymTab_symbolPartiallyExists(SymTab_varScope, names))
				foundScope = SymTab_varScope;

			// Otherwise search implicit scopes...URL, FORM, COOKIE, etc.
			if (foundScope == null) {
				int size = SymTab_implicitCFScopes.length;
				for (int i = 0; i < size; i++) {
					Map implicitScope = SymTab_implicitCFScopes[i];

					// The CGI scope is matched on the whole name joined with dots; for example
					// ['a','b'] tests containsKey on "a.b" instead of walking the segments.
					if ((implicitScope instanceof CgiScope)) {
						StringBuffer sb = new StringBuffer(names[0]);
						for (int q = 1; q < names.length; q++) {
							sb.append('.').append(names[q]);
						}
						if (implicitScope.containsKey(sb.toString())) {
							foundScope = implicitScope;
							break;
						}
					} else if (SymTab_symbolPartiallyExists(implicitScope,
							names)) {
						foundScope = implicitScope;
						break;
					}
				}
				// If nothing, leave it up to the VariableScope
				if (foundScope == null) {
					foundScope = SymTab_varScope;
				}
			}
		}

		return new SymTab_ScopeInArray(foundScope, scopeIsFirstName);
	}

	// Check to see if the string corresponds to one of the built in scopes,
	// and return it if so. Otherwise return null
	public Map SymTab_findBuiltinScope(String name) {
		Object foundScope = null;
		Map resultMap;
		try {
			foundScope = SymTab_builtinCFScopes.get(name);

			resultMap = (Map) foundScope;
		} catch (ClassCastException e) {
			resultMap = Cast._Map(foundScope);
		}
		return resultMap;
	}

	// Utility routine--checks to see if partial (or all) of a segmented
	// name exists in a map
	private boolean SymTab_symbolPartiallyExists(Map Scope, String[] splitName) {
		int found = DotResolver.containsKey(Scope, splitName);

		boolean result = (found == 2) || (found == 1);

		DotResolver.revertKeys(splitName, 0);

		return result;
	}

	////////////////////////////////////////////////////////////////////////////
	// Symbol table API specific to setting/creating //
	////////////////////////////////////////////////////////////////////////////
	Map SymTab_getMapFromSimpleValidName(String stemName) {
		return SymTab_getMapFromSimpleValidName(stemName, true);
	}

	/**
	 * Finds the stem by a scope search that includes local scopes unless checkLocal is false. If
	 * the stem is absent, an empty Struct is created and stored under that name in the active
	 * local scope, thread-local scope, an existing argument or the variables scope. For example,
	 * assigning a.b when a is undefined creates a Struct named a first. An existing value is
	 * passed to Cast._Map.
	 */
	Map SymTab_getMapFromSimpleValidName(String stemName, boolean checkLocal) {
		return SymTab_setValidSimpleNameIfNonexistent(stemName,
				SymTab_findSimpleName(stemName, checkLocal));
	}

	Map SymTab_getMapFromSimpleValidName(Variable stem) {
		return SymTab_getMapFromSimpleValidName(stem, true);
	}

	Map SymTab_getMapFromSimpleValidName(Variable stem, boolean checkLocal) {
		return SymTab_setValidSimpleNameIfNonexistent(stem,
				SymTab_findSimpleName(stem, checkLocal));
	}

	/**
	 * A stem that exists but holds null is treated as missing and replaced with a new Struct.
	 */
	Map SymTab_setValidSimpleNameIfNonexistent(String name, Object container) {
		if (container == null) {
			container = new Struct();
			SymTab_setValidatedSimpleName(name, container);
		}
		return Cast._Map(container);
	}

	Map SymTab_setValidSimpleNameIfNonexistent(Variable stem, Object container) {
		if (container == null) {
			container = new Struct();
			SymTab_setValidatedSimpleName(stem, container);
		}

		return Cast._Map(container);
	}

	public void SymTab_setDottedName(String dottedName, Object value)
			throws IllegalAccessException {
		SymTab_validateName(dottedName);
		SymTab_setValidatedDottedName(dottedName, value);
	}

	public void SymTab_setValidatedSplitNameInString(String containerName,
			Object[] keys, Object value) throws IllegalAccessException {
		SymTab_setValidatedSplitNameInString(containerName, keys, value, true);
	}

	/**
	 * Resolves or creates the container named by the first segment, then writes the remaining keys
	 * inside it.
	 */
	public void SymTab_setValidatedSplitNameInString(String containerName,
			Object[] keys, Object value, boolean checkLocal)
			throws IllegalAccessException {
		SymTab_setSplitNameInMap(SymTab_getMapFromSimpleValidName(containerName,
				checkLocal), keys, value);
	}

	public void SymTab_setValidatedSplitNameInString(String containerName,
			Object[] keys, Object value, boolean checkLocal,
			boolean preserveCase) throws IllegalAccessException {
		SymTab_setSplitNameInMap(SymTab_getMapFromSimpleValidName(containerName,
				checkLocal), keys, value, preserveCase);
	}

	public void SymTab_setValidatedSplitNameInString_Final(String containerName,
			Object[] keys, Object value) throws IllegalAccessException {
		SymTab_setValidatedSplitNameInString_Final(containerName, keys, value, true);

	}

	public void SymTab_setValidatedSplitNameInString_Final(String containerName,
			Object[] keys, Object value, boolean checkLocal)
			throws IllegalAccessException {

		SymTab_setSplitNameInMap_Final(SymTab_getMapFromSimpleValidName(
				containerName, checkLocal), keys, value);
	}

	public void SymTab_setSplitNameInMap(Map container, Object[] indices,
			Object value) throws IllegalAccessException {
		SymTab_setSplitNameInMap(container, indices, value, true);
	}

	/**
	 * For ordinary maps, every index except the last is walked through DotResolver.LhsResolve,
	 * which may create the levels along the way. Those keys are upper-cased when the container
	 * compares case-insensitively, and the last index goes to _arrayset as given. A
	 * ClosureLocalScope first binds the leading key. For example, indices ['b','c'] on container a
	 * resolve a.b and then set key c there. FlatScope containers instead receive the whole index
	 * list at once.
	 */
	public void SymTab_setSplitNameInMap(Map container, Object[] indices,
			Object value, boolean preserveCase) throws IllegalAccessException {

		if (!(container instanceof FlatScope)) {
			Object stem = container;
			if (stem instanceof ClosureLocalScope) {
				((ClosureLocalScope) stem).bindInternal((String) indices[0]);
			}
			if (indices.length > 1) {
				String[] keys = new String[indices.length - 1];

				if (CfJspPage.isCaseInsensitiveComparison(preserveCase,
						container)) {
					for (int i = 0; i < keys.length; i++) {
						keys[i] = indices[i].toString().toUpperCase();
					}
				} else {
					for (int i = 0; i < keys.length; i++) {
						keys[i] = indices[i].toString();
					}
				}
				stem = DotResolver.LhsResolve(container, keys, 0, preserveCase);
			}

			CfJspPage._arrayset(stem, indices[(indices.length - 1)], value,
					false, preserveCase);
		} else {
			// In the FlatScope path the caller's indices array is upper-cased in place, and only
			// when it really is a String[].
			if (CfJspPage.isCaseInsensitiveComparison(preserveCase, container)) {
				if (indices instanceof String[]) {
					for (int i = 0; i < indices.length; i++) {
						indices[i] = ((String) indices[i]).toUpperCase();
					}
				}
			}
			((FlatScope) container).bindAsScaler(indices, value);
		}
	}

	/**
	 * A final assignment is rejected unless FinalVariableValidator accepts the container as
	 * scope-prefixed and the index list as one level of nesting; both checks run before any write.
	 * Intermediate keys are cast to String without case folding, and LhsResolve is called with
	 * preserveCase false.
	 */
	public void SymTab_setSplitNameInMap_Final(Map container, Object[] indices,
			Object value) throws IllegalAccessException {

		if (!FinalVariableValidator.finalValidator_hasScopePrefix(container)) {
			throw new FinalVariableNonScopePrefixException(container.getClass()
					.getSimpleName());

		}
		if (!FinalVariableValidator.finalValidator_hasOneLevelNesting(indices)) {
			throw new FinalVariableInvalidNestingException(container.getClass()
					.getSimpleName());

		}

		if (!(container instanceof FlatScope)) {
			Object stem = container;

			if (stem instanceof ClosureLocalScope) {
				((ClosureLocalScope) stem)
						.bindInternal((String) indices[0], true);
			}
			if (indices.length > 1) {
				String[] keys = new String[indices.length - 1];
				for (int i = 0; i < keys.length; i++) {
					keys[i] = (String) indices[i];
				}
				stem = DotResolver.LhsResolve(container, keys, 0, false);
			}

			CfJspPage._arrayset_Final(stem, indices[(indices.length - 1)],
					value, false);

		} else {
			((FlatScope) container).bindAsScaler(indices, value);
		}
	}

	private void SymTab_setValidatedDottedName(String dottedName, Object value)
			throws IllegalAccessException {
		SymTab_setValidatedDottedName(dottedName, value, true);
	}

	/**
	 * Splits only at the first dot: the text before it names the container, and
	 * DotResolver.splitStartingAt parses the rest into the key list. For example, 'a.b.c' has root
	 * 'a' and keys taken from 'b.c'.
	 */
	private void SymTab_setValidatedDottedName(String dottedName, Object value,
			boolean checkLocal) throws IllegalAccessException {
		int firstDot = dottedName.indexOf('.');

		if (firstDot == -1) {
			SymTab_setValidatedSimpleName(dottedName, value, checkLocal);
		} else {
			String rootName = dottedName.substring(0, firstDot);
			String[] keys = DotResolver.splitStartingAt(dottedName,
					firstDot + 1);

			SymTab_setValidatedSplitNameInString(rootName, keys, value,
					checkLocal);
		}

	}

	private void SymTab_setValidatedDottedName_Final(String dottedName,
			Object value, boolean checkLocal) throws IllegalAccessException {
		int firstDot = dottedName.indexOf('.');

		if (firstDot == -1) {
			SymTab_setValidatedSimpleName_Final(dottedName, value, checkLocal);
		} else {
			String rootName = dottedName.substring(0, firstDot);
			String[] keys = DotResolver.splitStartingAt(dottedName,
					firstDot + 1);

			SymTab_setValidatedSplitNameInString_Final(rootName, keys, value,
					checkLocal);

		}
	}

	// When the 3rd argument "checkValue" is false, the value is put straight
	// into the variables scope without looking at the function local scope.
	private void SymTab_setValidatedSimpleName(String Name, Object value) {
		SymTab_setValidatedSimpleName(Name, value, true);
	}

	private void SymTab_setValidatedSimpleName(Variable stem, Object value) {
		SymTab_setValidatedSimpleName(stem, value, true);
	}

	/**
	 * When checkValue is true, a declared local, a thread-local slot or an existing argument takes
	 * the value and the variables scope is left alone. Otherwise, or when none of them applies,
	 * the value goes into the variables scope under the Key for the name.
	 */
	private void SymTab_setValidatedSimpleName(String Name, Object value,
			boolean checkValue) {
		Key keyObj = Key.getInstance(Name);
		if (!checkValue
				|| !SymTab_setValidSimpleFunctionLocalVariable(Name, value))
			SymTab_varScope.putInternal(keyObj, value);
	}

	/**
	 * A static stem is written to the component's static scope before any local check, so page has
	 * to be a CFComponent.
	 */
	private void SymTab_setValidatedSimpleName(Variable stem, Object value,
			boolean checkValue) {
		Key keyObj = Key.getInstance(stem.name);
		if (stem.isStatic()) {
			getStaticScope().putInternal(keyObj, value);
			return;
		}
		if (!checkValue
				|| !SymTab_setValidSimpleFunctionLocalVariable(stem.name, value))
			SymTab_varScope.putInternal(keyObj, value);
	}

	/**
	 * The fallback write to the variables scope passes the name as a plain String to
	 * putInternal_Final rather than building a Key.
	 */
	private void SymTab_setValidatedSimpleName_Final(String Name, Object value,
			boolean checkValue) {
		if (!checkValue
				|| !SymTab_setValidSimpleFunctionLocalVariable_Final(Name, value))
			SymTab_varScope.putInternal_Final(Name, value);
	}

	// Sets a simple name after validating it.
	public void SymTab_setSimpleName(String Name, Object Value) {
		SymTab_validateName(Name);
		SymTab_setValidatedSimpleName(Name, Value);
	}

	/**
	 * Used for simple and dotted names alike; anything CFVariableLexer does not accept raises
	 * InvalidVariableNameException.
	 */
	private void SymTab_validateName(String Name) {
		if (!CFVariableLexer.isValidVariableName(Name))
			throw new InvalidVariableNameException(Name);
	}

	public VariableScope getVariableScope() {
		return SymTab_varScope;
	}

	/**
	 * Also rebinds VARIABLES in the container used when the bare name VARIABLES is looked up,
	 * creating that container once. The memory tracker is told about the new scope only when rmd
	 * was captured.
	 */
	public void setVariableScope(VariableScope newVS) {
		SymTab_varScope = newVS;
		if (varScopeContainer == null)
			varScopeContainer = new LocalScope();
		varScopeContainer._bindInternal(Key.VARIABLES, newVS);
		if (SymTab_varScope != null) {
			SymTab_varScope.setScopeType(3);
			if (rmd != null) {
				MemoryTrackerProxy requestScopeMTProxy = rmd
						.getRequestMTProxy();
				if (requestScopeMTProxy != null) {
					requestScopeMTProxy.onAddObject(SymTab_varScope);
				}
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// Query-scope stack functions //
	////////////////////////////////////////////////////////////////////////////
	public void pushQueryScope(QueryTable table) {
		if (SymTab_default_query_stack == null)
			SymTab_default_query_stack = new Stack();

		QueryVector qv = new QueryVector("", table);
		SymTab_default_query_stack.push(qv);
		String[] columns = qv.getColumns();
		for (int i = 0; i < columns.length; i++) {
			Variable v = SymTab_varScope.bind(columns[i]);
			v.inScope = false;
		}

		Variable v = SymTab_varScope.bind("CURRENTROW");
		v.inScope = false;
		v = SymTab_varScope.bind("RECORDCOUNT");
		v.inScope = false;
		v = SymTab_varScope.bind("COLUMNLIST");
		v.inScope = false;
	}

	/**
	 * Has to follow a pushQueryScope: on a null stack it raises NullPointerException, and on an
	 * empty one EmptyStackException. Only the popped query's column names get their flag reset.
	 */
	public void popQueryScope() {
		QueryVector qv = (QueryVector) SymTab_default_query_stack.pop();
		String[] columns = qv.getColumns();
		for (int i = 0; i < columns.length; i++) {
			Variable v = SymTab_varScope.bind(columns[i]);
			v.inScope = true;
		}

		Variable v = SymTab_varScope.bind("currentrow");
		v.inScope = true;
		v = SymTab_varScope.bind("recordcount");
		v.inScope = true;
		v = SymTab_varScope.bind("columnlist");
		v.inScope = true;
	}

	/**
	 * Scans the query stack from the innermost entry outwards and returns the first stacked table
	 * that equalsForAutoScalarise accepts, or null when none does or no stack exists.
	 */
	public QueryTable checkForQueryTable(QueryTable queryTable) {
		QueryTable resTable = null;
		if (SymTab_default_query_stack != null) {

			int size = SymTab_default_query_stack.size();
			for (int x = (size - 1); x >= 0; x--) {
				QueryVector qVector = (QueryVector) SymTab_default_query_stack
						.get(x);
				QueryTable qTable = qVector.getQuery();
				if (queryTable.equalsForAutoScalarise(qTable)) {
					resTable = qTable;
					break;
				}
			}
		}
		return resTable;
	}

	////////////////////////////////////////////////////////////////////////////
	// CF Scope stack functions. //
	////////////////////////////////////////////////////////////////////////////
	public Scope[] getCFScopes() {
		// Returns the array itself, so changes made through it are seen by later lookups.
		return SymTab_implicitCFScopes;
	}

	public void setImplicitCFScopes(Scope[] scopes) {
		SymTab_implicitCFScopes = scopes;
	}

	////////////////////////////////////////////////////////////////////////////
	// Super scope functions. //
	////////////////////////////////////////////////////////////////////////////

	public void pushSuperScope(Scope scope) {
		if (SymTab_superScopes == null)
			SymTab_superScopes = new Stack();

		// Only the top entry is searched by searchScopes, and getSuperScope casts it to
		// LocalScope, so pushed scopes need to be LocalScope instances.
		SymTab_superScopes.push(scope);
	}

	public void popSuperScope() {
		// Has to follow a pushSuperScope; a null or empty stack raises an exception here.
		SymTab_superScopes.pop();
	}

	public LocalScope getSuperScope() {
		LocalScope result = null;

		if ((SymTab_superScopes != null) && (!SymTab_superScopes.empty()))
			result = (LocalScope) SymTab_superScopes.peek();

		return result;
	}

	public LocalScope pushNewFunctionLocalScope() {
		LocalScope newScope = new LocalScope();
		pushNewFunctionLocalScope(newScope);
		return newScope;
	}

	/**
	 * Creates the cfthread's local scope and, when thread attributes are set, binds them inside it
	 * under Key.ATTRIBUTE. It is then pushed as the active function-local scope, so unqualified
	 * writes from the thread land there.
	 */
	public synchronized LocalScope setupThreadLocalScope() {
		threadLocalScope = new LocalScope();

		if (this.threadAttributeScope != null)
			threadLocalScope.bindInternal(Key.ATTRIBUTE,
					this.threadAttributeScope);
		pushNewFunctionLocalScope(threadLocalScope);
		return threadLocalScope;
	}

	public void setThreadLocalScope(LocalScope scope) {
		threadLocalScope = scope;
	}

	public LocalScope getThreadLocalScope() {
		return this.threadLocalScope;
	}

	/**
	 * Pushes onto the deque and rebinds LOCAL in localScopeContainer to the new top, so LOCAL
	 * names the innermost function's scope. The memory tracker is notified only when rmd was
	 * captured.
	 */
	public synchronized void pushNewFunctionLocalScope(LocalScope scope) {
		scope.setScopeType(0);
		if (SymTab_functionLocalScopes == null)
			SymTab_functionLocalScopes = new ArrayDeque();

		SymTab_functionLocalScopes.push(scope);
		// bind LOCAL to the pushed scope
		if (localScopeContainer == null)
			localScopeContainer = new LocalScope();
		localScopeContainer._bindInternal(Key.LOCAL, scope);
		if (this.rmd != null) {
			MemoryTrackerProxy requestScopeMTProxy = rmd.getRequestMTProxy();
			if (requestScopeMTProxy != null) {
				requestScopeMTProxy.onAddObject(scope);
			}
		}
	}

	/**
	 * Does nothing on an empty stack. After popping, LOCAL is rebound to the new top, or to null
	 * once the stack is empty, so it stops referring to the popped scope.
	 */
	public synchronized void popFunctionLocalScope() {
		if ((SymTab_functionLocalScopes == null)
				|| (SymTab_functionLocalScopes.isEmpty()))
			return;
		Scope poppedScope = (Scope) SymTab_functionLocalScopes.pop();
		if (SymTab_functionLocalScopes.size() == 0)
			localScopeContainer._bindInternal(Key.LOCAL, null);
		else {
			localScopeContainer._bindInternal(Key.LOCAL,
					SymTab_functionLocalScopes.peek());
		}
		if (this.rmd != null) {
			MemoryTrackerProxy requestScopeMTProxy = rmd.getRequestMTProxy();
			if (requestScopeMTProxy != null) {
				requestScopeMTProxy.onRemoveObject(poppedScope);
			}
		}
	}

	public synchronized LocalScope getActiveFunctionLocalScope() {
		if ((SymTab_functionLocalScopes == null)
				|| (SymTab_functionLocalScopes.isEmpty())) {
			return null;
		}
		return (LocalScope) SymTab_functionLocalScopes.peek();
	}

	/**
	 * Decides whether a simple assignment stays inside the function. A name declared in the active
	 * local scope is written there. Otherwise, under a cfthread with a thread-local scope, the
	 * write goes there (under a module tag only if the name is already declared there). Otherwise
	 * an existing non-null argument with that name is updated. Returns false when none of these
	 * took the value, and the caller then writes to the variables scope; outside any function it
	 * returns false.
	 */
	private boolean SymTab_setValidSimpleFunctionLocalVariable(
			final String simpleName, final Object value) {
		boolean result = false;

		LocalScope localScope = getActiveFunctionLocalScope();
		if (localScope != null) {
			if (localScope.isDeclaredKey(simpleName)) {
				localScope.put(simpleName, value);
				result = true;
			} else if ((threadLocalScope != null) && (this.isUnderCFThread())) {
				if ((!getFusionContext().isUnderModuleTag())
						|| (threadLocalScope.isDeclaredKey(simpleName))) {
					threadLocalScope.put(simpleName, value);
					result = true;
				}
			} else {
				// we must first see if the value exists,
				// otherwise this method will create it in the local scope,
				// causing erroneous results.
				Object args = localScope.get(Key.ARGUMENTS);
				if ((args != null) && (args instanceof ArgumentCollection)
						&& (((ArgumentCollection) args).get(simpleName) != null)) {
					((ArgumentCollection) args).put(simpleName, value);
					result = true;
				}
			}
		}
		return result;
	}

	// Only SymTab_* methods should call this.
	private boolean SymTab_setValidSimpleFunctionLocalVariable_Final(
			final String simpleName, final Object value) {
		// Same decision as the non-final version, with each write made through put_Final.
		boolean result = false;

		LocalScope localScope = getActiveFunctionLocalScope();
		if (localScope != null) {
			if (localScope.isDeclaredKey(simpleName)) {
				localScope.put_Final(simpleName, value);
				result = true;
			} else if (this.isUnderCFThread() && (threadLocalScope != null)) {
				if ((!getFusionContext().isUnderModuleTag())
						|| (threadLocalScope.isDeclaredKey(simpleName))) {
					threadLocalScope.put_Final(simpleName, value);
					result = true;
				}

			} else {
				Object args = localScope.get(Key.ARGUMENTS);
				if ((args != null) && (args instanceof ArgumentCollection)
						&& (((ArgumentCollection) args).get(simpleName) != null)) {
					((ArgumentCollection) args).put_Final(simpleName, value);
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Uses the calling thread's current FusionContext, not the cached one, and is true only when
	 * that context reports a user thread name.
	 */
	public boolean isUnderCFThread() {

		FusionContext fusContext = FusionContext.getCurrent();
		if (fusContext == null)
			return false;
		return (fusContext.getCurrentUserThreadName() != null);
	}

	////////////////////////////////////////////////////////////////////////////
	// cfoutput, cfprocessingdirective, bodyContent stuff //
	////////////////////////////////////////////////////////////////////////////

	protected void initWriter(int buffer, boolean autoFlush) {
		if (out == null)
			out = new NeoJspWriter(response, buffer, autoFlush);
		else if ((out instanceof NeoJspWriter)) {
			((NeoJspWriter) out).init(response, buffer, autoFlush);
		}
	}

	@Override
	public BodyContent pushBody() {
		PageContext topPageContext = getTopPageContextRef();
		if (topPageContext != null) {
			return topPageContext.pushBody();
		}
	
		this.out.setIsTopBuffer(false);
		if (this.out != this.bodyContent) {
			if (this.bodyContent == null) {
				this.out = (this.bodyContent = new NeoBodyContent(this.out.getWriter()));
			} else {
				this.bodyContent.reset(this.out);
				this.out = this.bodyContent;
			}
		} else
			this.out = (this.bodyContent = this.bodyContent.pushBody());
		this.out.setIsTopBuffer(true);
		this.response = new JspWriterIncludeResponse(this.response, this.bodyContent);
		return this.bodyContent;

	}

	@Override
	public JspWriter popBody() {
		PageContext topPageContext = getTopPageContextRef();
		if (topPageContext != null) {
			return topPageContext.popBody();
		}
		
		if ((this.response instanceof JspWriterIncludeResponse))
			this.response = ((HttpServletResponse) ((HttpServletResponseWrapper) this.response)
					.getResponse());
		if (this.bodyContent != null) {
			this.bodyContent.setIsTopBuffer(false);
			this.out = ((CFOutput) this.bodyContent.getEnclosingWriter());
		}
		if ((this.out instanceof NeoBodyContent))
			this.bodyContent = ((NeoBodyContent) this.out);
		this.out.setIsTopBuffer(true);
		return this.out.getWriter();
	}

	@Override
	public JspWriter getOut() {
		// Gives the top context's writer for nested contexts, and null before any writer exists.
		PageContext topPageContext = getTopPageContextRef();
		if (topPageContext != null) {
			return topPageContext.getOut();
		}
		if (null == this.out)
			return null;
		return this.out.getWriter();
	}

	/**
	 * Pops body levels until out is no longer a body content, which brings the writer stack back
	 * to the base writer. On a nested context the top context's stack is reset instead.
	 */
	protected void resetWriter() {

		NeoPageContext topPageContext = (NeoPageContext) getTopPageContextRef();
		if ((topPageContext != null) && (topPageContext != this)) {
			topPageContext.resetWriter();
		} else {
			while (((this.out instanceof NeoBodyContent))
					&& (this.bodyContent != null))
				popBody();
		}
	}

	/**
	 * When false, flushOutput does nothing. setFlushOutput writes this flag on the top context, so
	 * a nested context never holds its own value.
	 */
	private boolean bFlushOutput = true;

	/**
	 * Flushes only when out is the base NeoJspWriter. While body levels are still pushed, nothing
	 * is flushed and, if debugging is enabled, the debugger is told about an IllegalStateException
	 * instead of it being thrown.
	 */
	public void flushOutput() throws IOException {
		if (bFlushOutput) {
			if ((this.out instanceof NeoJspWriter)) {
				((NeoJspWriter) this.out).flush();
			} else {
				DebuggingService debuggingService = ServiceFactory.getDebuggingService();
				if (debuggingService!=null && debuggingService.isEnabled())
					debuggingService.getDebugger().unexpected(
						  new IllegalStateException(
								  "Unable to flush output.  There are still multiple buffers on the output stack."));
			}
		}
	}
	//Support SuppressWS
	private boolean suppressWhitespace = false;

	/**
	 * With suppression on, a CFOutput writer gets no whitespace but is told through
	 * whitespaceTerminated that a run of whitespace ended, while any other writer gets a single
	 * space in place of ws. With suppression off, ws is written unchanged.
	 */
	public void emitWhitespace(Writer out, String ws) throws IOException {
		if (suppressWhitespace) {
			if (out instanceof coldfusion.runtime.CFOutput) {
				((coldfusion.runtime.CFOutput) out).whitespaceTerminated();
			} else {
				out.write(" ");
			}
		} else {
			out.write(ws);
		}
	}

	/**
	 * Stack of nested whitespace settings; its top mirrors suppressWhitespace.
	 */
	private Stack wsManagementSettings;

	public void pushWSManagementSetting(Boolean newSetting) {
		if (this.wsManagementSettings == null) {
			this.wsManagementSettings = new Stack();
		}
		this.wsManagementSettings.push(newSetting);
		this.suppressWhitespace = newSetting.booleanValue();
	}

	/**
	 * Restores the setting of the enclosing level, or false once the stack is empty; a pop without
	 * a matching push is ignored.
	 */
	public void popWSManagementSetting() {
		if ((this.wsManagementSettings != null)
				&& (this.wsManagementSettings.size() > 0)) {
			this.wsManagementSettings.pop();
			if (this.wsManagementSettings.size() > 0)
				this.suppressWhitespace = ((Boolean) this.wsManagementSettings
						.peek()).booleanValue();
			else
				this.suppressWhitespace = false;
		}
	}

	public void setFlushOutput(boolean b) {
		PageContext topPageContext = getTopPageContextRef();
		if (topPageContext != null)
			((NeoPageContext) topPageContext).setFlushOutput(b);
		else
			bFlushOutput = b;
	}

	////////////////////////////////////////////////////////////////////////////
	// Random stuff //
	////////////////////////////////////////////////////////////////////////////
	private Random randGen;

	/**
	 * Created lazily and seeded from the current time. Nested contexts take the parent's generator
	 * in initializeWith, so a chain of contexts draws from one sequence.
	 */
	public Random getRandomNumberGenerator() {
		if (randGen == null) {
			randGen = new Random(System.currentTimeMillis());
		}
		return randGen;
	}

	public void release() {
		release(true);
	}

	/**
	 * Releases pooled tag handlers and, when reset is true, unwinds the body-content stack. It
	 * then drops the per-request references so the object can be set up again. resetWriter has to
	 * run before response and topPageContextRef are cleared, because popBody reads the response
	 * and the delegation reads the link. out, errorPage, includedFiles and pageEncoding keep their
	 * values.
	 */
	public void release(boolean reset) {
		if (this.tagSet != null)
			this.tagSet.release();
		this.tagSet = null;
		if (reset)
			resetWriter();
		this.rmd = null;
		this.SymTab_implicitCFScopes = null;
		this.bodyContent = null;
		this.fusContextRef = null;
		this.page = null;
		this.SymTab_default_query_stack = null;
		this.SymTab_builtinCFScopes = null;
		this.SymTab_functionLocalScopes = null;
		this.SymTab_superScopes = null;
		this.SymTab_varScope = null;
		this.threadAttributeScope = null;
		this.threadLocalScope = null;
		this.varScopeContainer = null;
		this.topPageContextRef = null;
		this.localScopeContainer = null;
		this.wsManagementSettings = null;
		this.response = null;
		this.randGen = null;
		this.searchBuiltinScopes = null;
	}

	@Override
	public ServletResponse getResponse() {
		PageContext topPageContext = getTopPageContextRef();
		if (topPageContext != null) {
			return topPageContext.getResponse();
		}
	
		return this.response;
	}

	@SuppressWarnings("deprecation")
	private String getCanonicalPath(String uri) {
		if (!uri.startsWith("/")) {
			String baseDir = null;
			FusionContext fusContext = getFusionContext();
			String pagePath = fusContext.getPagePath();
			int lastslash = pagePath.lastIndexOf(File.separator);
			if (lastslash > 0) {
				baseDir = pagePath.substring(0, lastslash + 1);
			}
			String contextpath = fusContext.getServletContext().getRealPath("/");
			if (baseDir != null && baseDir.startsWith(contextpath)) {
				String fullpath = baseDir.substring(contextpath.length(), baseDir.length()) + uri;
				StringBuffer fullpathbuffer = new StringBuffer();
				fullpathbuffer.append('/');
				fullpathbuffer.append(fullpath.replace('\\','/'));
				uri = fullpathbuffer.toString();
			}
		}
		return uri;
	}

	@Override
	public void forward(java.lang.String uri) throws ServletException,
			IOException {
		PageContext topPageContext = getTopPageContextRef();
		if (topPageContext != null) {
			topPageContext.forward(uri);
		} else {
			uri = getCanonicalPath(uri);
			FusionContext fusContext = getFusionContext();
			RequestDispatcher rd = fusContext.getRequest().getRequestDispatcher(
					uri);
			if (rd == null)
				throw new TemplateNotFoundException(uri);
			while ((response instanceof JspWriterIncludeResponse)) {
				response = ((HttpServletResponse) ((HttpServletResponseWrapper) response)
						.getResponse());
			}
			fusContext.getRequest().setAttribute("_forwardedRequest", true);
			rd.forward(fusContext.getRequest(), response);
		}
	}

	@Override
	public void include(String uri, boolean flush) throws ServletException,
			IOException {
		_include(uri, flush);
	}

	/**
	 * Refused when the fiddle service is enabled. Otherwise the request is asked for a session
	 * with create set to true, the base writer is flushed unless flush is explicitly false,
	 * JspLicenseServlet is told an include is in progress, and the URI is made root-relative. A
	 * nested context then calls the top context's one- or two-argument include depending on
	 * whether flush was given; the top's own getCanonicalPath leaves the now absolute path
	 * unchanged.
	 */
	private void _include(String uri, Boolean flush) throws ServletException,
			IOException {
		if (ServiceFactory.isFiddleServiceEnabled()) {
			throw new UnsupportedOperationException(
					"This operation is not supported.");
		}
		FusionContext fusContext = getFusionContext();
		fusContext.getRequest().getSession(true);
		if ((flush == null || flush.booleanValue()) && out != null
				&& (out instanceof NeoJspWriter)) {
			((NeoJspWriter) out).flush();
		}
		JspLicenseServlet.inInclude(Boolean.TRUE);
		uri = getCanonicalPath(uri);
		PageContext topPageContext = getTopPageContextRef();
		if (topPageContext != null) {
			if (flush == null) {
				topPageContext.include(uri);
			} else {
				topPageContext.include(uri, flush.booleanValue());
			}
		} else {
			HttpServletResponse origResponse = response;
			// On app server types 3 and 10 only, the include wrappers are removed from a local
			// copy before dispatching; the stored response keeps them.
			if ((AppServerUtils.getAppServerType() == 3)||(AppServerUtils.getAppServerType() == 10)) {
				// unwrap nested include wrappers
				while ((origResponse instanceof JspWriterIncludeResponse)) {

					origResponse = ((HttpServletResponse) ((HttpServletResponseWrapper) origResponse)
							.getResponse());
				}
			}
			RequestDispatcher rd = fusContext.getRequest().getRequestDispatcher(
					uri);
			if (rd == null) {
				throw new TemplateNotFoundException(uri);
			}
			rd.include(fusContext.getRequest(), origResponse);
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// Delegates implemented by storing a copy of the object and returning //
	// explicitly //
	////////////////////////////////////////////////////////////////////////////
	protected Object page;
	/**
	 * May be a chain of JspWriterIncludeResponse wrappers added by initialize and pushBody;
	 * popBody, forward and handlePageException remove them.
	 */
	private HttpServletResponse response;
	protected String errorPage;
	protected TagSet tagSet;

	public Object getPage() {
		return page;
	}

	/**
	 * Request, config, servlet context and session are all read from the FusionContext rather than
	 * stored in this object.
	 */
	public ServletRequest getRequest() {
		return getFusionContext().getRequest();
	}

	public ServletConfig getServletConfig() {
		return getFusionContext().config;
	}

	public ServletContext getServletContext() {
		return getFusionContext().getServletContext();
	}

	public HttpSession getSession() {
		return getFusionContext().getSession();
	}

	/**
	 * On a nested context, only the top context's writer stack is reset and nothing is dispatched.
	 * At the top, the exception is stored under the jakarta.servlet.jsp.jspException request
	 * attribute and the include wrappers are removed. The error page is then included if the
	 * response is already committed, since the Servlet API rejects a forward after commit, and
	 * forwarded otherwise.
	 */
	public void handlePageException(Exception e) throws ServletException,
			IOException {
		PageContext topPageContext = getTopPageContextRef();
		if (topPageContext != null) {
			((NeoPageContext) topPageContext).resetWriter();
		} else {
			getFusionContext().getRequest().setAttribute(
					"jakarta.servlet.jsp.jspException", e);
			while ((response instanceof JspWriterIncludeResponse)) {
				response = ((HttpServletResponse) ((HttpServletResponseWrapper) response)
						.getResponse());
			}

			if (response.isCommitted())
				include(errorPage);
			else
				forward(errorPage);
		}
	}

	public Exception getException() {
		return null;
	}

	public void handlePageException(Throwable t) {
	}

	/**
	 * TagSet is created on first use, and handlers are pooled per slot and reused across calls
	 * until release.
	 */
	public Object getTagHandlerInstance(Class type)
			throws ClassNotFoundException, IOException,
			InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException, SecurityException {
		if (this.tagSet == null)
			this.tagSet = new TagSet();
		return this.tagSet.getTagHandlerInstance(type);
	}

	public Object getTagHandlerInstance(Class type, int slot)
			throws ClassNotFoundException, IOException,
			InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException, SecurityException {
		if (this.tagSet == null)
			this.tagSet = new TagSet();
		return this.tagSet.getTagHandlerInstance(type, slot);
	}

	////////////////////////////////////////////////////////////////////////////
	// Non-required, stealth API //
	////////////////////////////////////////////////////////////////////////////
	protected static class TagSet {
		private Vector tags = new Vector();
		private BitSet used = new BitSet();

		public TagSet() {
		}

		/**
		 * Picks the lowest slot that is not in use, or the next new slot when all are in use. For
		 * example, with slots 0 and 1 in use and 2 free it picks 2; with all three in use it picks
		 * 3, which the slot overload grows the vector to hold.
		 */
		Object getTagHandlerInstance(Class type)
				throws ClassNotFoundException, IOException,
				InstantiationException, IllegalAccessException,
				IllegalArgumentException, InvocationTargetException,
				NoSuchMethodException, SecurityException {
			int size = this.tags.size();

			int slot = 0;
			while ((slot < size) && (this.used.get(slot)))
				slot++;

			return getTagHandlerInstance(type, slot);
		}

		/**
		 * Returns the handler in the highest slot marked in use. At least one slot has to be
		 * marked, which holds once getTagHandlerInstance has run.
		 */
		Object getEnclosingTag() {
			int size = this.tags.size();

			int slot = size - 1;
			while ((slot >= 0) && (!this.used.get(slot)))
				slot--;

			return this.tags.get(slot);
		}

		/**
		 * Grows the vector to cover slot and reuses the handler already there when it is of
		 * exactly this class. Otherwise it creates a new one through the declared no-argument
		 * constructor, replacing any handler of another class. The slot is marked in use either
		 * way.
		 */
		Object getTagHandlerInstance(Class type, int slot)
				throws ClassNotFoundException, IOException,
				InstantiationException, IllegalAccessException,
				IllegalArgumentException, InvocationTargetException,
				NoSuchMethodException, SecurityException {
			Tag tag = null;
			if (slot >= this.tags.size())
				this.tags.setSize(slot + 1);

			if ((tag = (Tag) this.tags.elementAt(slot)) == null
					|| !type.equals(tag.getClass())) {
				tag = (Tag) (type.getDeclaredConstructor().newInstance());
				this.tags.setElementAt(tag, slot);
			}
			this.used.set(slot);

			return tag;
		}

		/**
		 * Calls release on each handler in a used slot and clears that slot's bit; handlers in
		 * unused slots are dropped without release.
		 */
		void release() {
			int count = this.tags.size();

			for (int i = 0; i < count; i++) {
				Tag tag = (Tag) this.tags.elementAt(i);
				if ((tag == null) || (!this.used.get(i)))
					continue;
				tag.release();
				this.used.clear(i);
			}
			this.tags = null;
		}
	}

	private int currentLineNo;

	public int getCurrentLineNo() {
		return currentLineNo;
	}

	public void setCurrentLineNo(int lineNo) {
		currentLineNo = lineNo;
	}

	public static class InvalidVariableNameException extends ExpressionException {
		private String varName;

		public InvalidVariableNameException(String varName) {
			this.varName = varName;
		}

		public String getVarName() {
			return this.varName;
		}
	}

	/**
	 * Thrown by setArrayAttribute when a bracket is not where it is expected; it carries the
	 * symbol expected and the token text found.
	 */
	public static class InvalidArraySymbolException extends ExpressionException {
		public String expected;
		public String encountered;

		public InvalidArraySymbolException(String expected, String encountered) {
			this.encountered = encountered;
			this.expected = expected;
		}
	}

	/**
	 * Thrown by setArrayAttribute when the named variable does not hold a List; it carries the
	 * variable name.
	 */
	public static class InvalidArrayTypeException extends ExpressionException {
		public String encountered;

		public InvalidArrayTypeException(String encountered) {
			this.encountered = encountered;
		}
	}

	/**
	 * Thrown by setArrayAttribute when a bracket is not followed by a number token; it carries the
	 * token text.
	 */
	public static class InvalidArrayIndexException extends ExpressionException {
		public String encountered;

		public InvalidArrayIndexException(String encountered) {
			this.encountered = encountered;
		}
	}

	/**
	 * Thrown by setArrayAttribute when the text does not begin with a variable name token.
	 */
	public static class InvalidArrayVariableException extends
			ExpressionException {
		public String encountered;

		public InvalidArrayVariableException(String encountered) {
			this.encountered = encountered;
		}
	}

	/**
	 * Thrown by setArrayAttribute when a new nested level would be needed inside an Array of fewer
	 * than two dimensions.
	 */
	public static class InvalidArrayDimensionException extends
			ExpressionException {
		public int dims;

		public InvalidArrayDimensionException(int dims) {
			this.dims = dims;
		}
	}

	/**
	 * Drops the cfthread local and attribute scopes but leaves the function-local stack as it is,
	 * so a scope pushed by setupThreadLocalScope stays there until popped.
	 */
	public void cleanupForCFThread() {

		threadLocalScope = null;
		threadAttributeScope = null;
	}

	/**
	 * Has to be set before setupThreadLocalScope for the attributes to be bound inside the
	 * thread-local scope; searchScopes also reads this field under a cfthread.
	 */
	public void setThreadAttributeScope(Scope threadAttrs) {
		threadAttributeScope = threadAttrs;
	}

	public Scope getThreadAttributeScope() {
		return threadAttributeScope;
	}

	public static class UndefinedLiteralException extends ExpressionException {
	}

	///////////////////////////////////////////////////////////
	public static final int STATIC_SCOPE = 101;

	protected CFOutput out;

	protected NeoBodyContent bodyContent;

	private WeakReference topPageContextRef;

	private WeakReference fusContextRef;

	/**
	 * Non-null only when memory monitoring was on at construction; it gates every memory-tracker
	 * notification.
	 */
	private RequestMonitorData rmd;

	private Scope threadAttributeScope;

	private String debugSessionId;

	private Stack SymTab_superScopes;

	private VariableScope SymTab_varScope;

	public static final String THREADSCOPE_NAME = "CFTHREAD";

	/**
	 * Used as a set of canonical paths, with an empty string stored as each value.
	 */
	private Map includedFiles;

	private Boolean searchBuiltinScopes;
	
	private String pageEncoding;

	private static final String ARGUMENT_SCOPE_PRIORITIZE_KEY = "coldfusion.scope.arguments.prioritize";
	// Uses the property value if it is set, true otherwise
	private static final boolean PRIORITIZE_ARGUMENTS_SCOPE = System
			.getProperty(ARGUMENT_SCOPE_PRIORITIZE_KEY) != null ?
					Boolean.getBoolean(ARGUMENT_SCOPE_PRIORITIZE_KEY)
					: true;

	/**
	 * Returns "" for a recorded path and null otherwise, so a null check tells whether the path
	 * was recorded.
	 */
	public String getIncludedFile(String key) {
		if (this.includedFiles != null) {
			return (String) includedFiles.get(key);
		}
		return null;
	}

	public void addIncludedFile(String canonicalPath) {
		if (includedFiles == null) {
			includedFiles = new HashMap();
		}
		includedFiles.put(canonicalPath, "");
	}

	/**
	 * Shallow copy through Object.clone, followed by detaching: no parent link, empty
	 * function-local and query stacks, no LOCAL container, and a separate body-content writer over
	 * a NoResponseJspWriter of size 4096. Everything else, including the variables scope, the
	 * super-scope stack, fusContextRef and response, stays shared with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		NeoPageContext ctx = (NeoPageContext) super.clone();
		ctx.topPageContextRef = null;
		ctx.SymTab_functionLocalScopes = null;
		ctx.SymTab_default_query_stack = null;
		ctx.bodyContent = new NeoBodyContent(new NoResponseJspWriter(
				4096));
		ctx.out = ctx.bodyContent;
		ctx.localScopeContainer = null;
		return ctx;
	}

	/**
	 * The stack may be shared with a caller context through propagateDefaultQueryScope, and its
	 * top is the only query searched.
	 */
	private Stack SymTab_default_query_stack;

	private Scope SymTab_builtinCFScopes;

	/**
	 * Indexed by the values passed to findAttribute's implicitScopes and searched in array order.
	 */
	private Scope[] SymTab_implicitCFScopes;

	/**
	 * Top of the deque is the active function-local scope; the synchronized push, pop and get
	 * methods guard it.
	 */
	private Deque SymTab_functionLocalScopes;

	private LocalScope threadLocalScope;

	private LocalScope varScopeContainer;

	/**
	 * Holds only the LOCAL binding, kept in step with the function-local stack by push and pop.
	 */
	private LocalScope localScopeContainer = null;

	/**
	 * A null flush means the base writer is flushed and the top context's one-argument include is
	 * used.
	 */
	@Override
	public void include(String uri) throws ServletException, IOException {
		_include(uri, null);
	}

	/**
	 * Expression language is not supported; this and the two methods below throw
	 * UnsupportedOperationException.
	 */
	public ELContext getELContext() {
		throw new UnsupportedOperationException();
	}

	public ExpressionEvaluator getExpressionEvaluator() {
		throw new UnsupportedOperationException();
	}

	public VariableResolver getVariableResolver() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @return the pageEncoding
	 */
	public String getPageEncoding() {
		return pageEncoding;
	}

	/**
	 * @param pageEncoding the pageEncoding to set
	 */
	public void setPageEncoding(String pageEncoding) {
		this.pageEncoding = pageEncoding;
	}

	/**
	 * @param page the page to set
	 */
	public void setPage(Object page) {
		this.page = page;
	}

}
