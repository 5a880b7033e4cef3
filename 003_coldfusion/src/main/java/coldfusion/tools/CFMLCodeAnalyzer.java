package coldfusion.tools;

import coldfusion.compiler.ASTstart;
import coldfusion.compiler.JJTreeVisitor;
import coldfusion.compiler.Node;

import java.util.LinkedHashMap;
import java.util.Map;

/** Counts the kinds of statements of analysed pages, by page path. */
public class CFMLCodeAnalyzer {
    private final Map<String, Map<Integer, Integer>> results = new LinkedHashMap<>();

    public void analyze(ASTstart start, String path) {
        final Map<Integer, Integer> counts = new LinkedHashMap<>();
        start.accept(new JJTreeVisitor() {
            public void visit(Node n) {
                if (n.id != Node.START) {
                    counts.merge(n.id, 1, Integer::sum);
                }
            }
        });
        results.put(path, counts);
    }
}
