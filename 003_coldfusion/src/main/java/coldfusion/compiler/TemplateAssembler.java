package coldfusion.compiler;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Generates the classes of a parsed page (template-engine stand-in). The page becomes a subclass
 * of coldfusion.runtime.CFPage whose runPage first binds the page's functions (_function), then
 * calls, statement by statement, the page helpers _write(text), _output(expression),
 * _set(name, expression), _evaluate(expression), _include(template) and _abort(), each after
 * _line(line); an if block branches on _test(condition), a try block catches any Exception. Each cffunction becomes a subclass of coldfusion.runtime.TemplateUDF named
 * page$funcNAME, with its name, access, return type, output setting and arguments as constants
 * and its body in runBody, which returns the value of its cfreturn (_value(expression)).
 */
public class TemplateAssembler {
    private static final String PAGE = "coldfusion/runtime/CFPage";
    private static final String UDF = "coldfusion/runtime/TemplateUDF";
    private static final String STRING = "Ljava/lang/String;";

    public Map assemble(ASTstart start, NeoTranslationContext tc) {
        String className = tc.getClassName();
        Map classes = new Hashtable();
        List<String> functions = new ArrayList<>();
        for (int i = 0; i < start.jjtGetNumChildren(); i++) {
            Node n = start.jjtGetChild(i);
            if (n.id == Node.FUNCTION) {
                String fn = className + "$func" + n.attributes.get("name").toUpperCase(Locale.ENGLISH);
                classes.put(fn, function(fn, n, tc));
                functions.add(fn);
            }
        }

        ClassWriter cw = open(className, PAGE, tc);
        MethodVisitor mv = cw.visitMethod(Opcodes.ACC_PROTECTED, "runPage", "()V", null, new String[] {"java/lang/Throwable"});
        mv.visitCode();
        for (String fn : functions) {
            mv.visitVarInsn(Opcodes.ALOAD, 0);
            mv.visitTypeInsn(Opcodes.NEW, fn);
            mv.visitInsn(Opcodes.DUP);
            mv.visitMethodInsn(Opcodes.INVOKESPECIAL, fn, "<init>", "()V", false);
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, PAGE, "_function", "(Lcoldfusion/runtime/UDFMethod;)V", false);
        }
        statements(mv, start, 0);
        mv.visitInsn(Opcodes.RETURN);
        mv.visitMaxs(0, 0);
        mv.visitEnd();
        cw.visitEnd();
        classes.put(className, cw.toByteArray());
        return classes;
    }

    private static ClassWriter open(String className, String superName, NeoTranslationContext tc) {
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        cw.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, className, null, superName, null);
        cw.visitSource(tc.getPageFile().getName(), null);
        MethodVisitor init = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitCode();
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(0, 0);
        init.visitEnd();
        return cw;
    }

    private static byte[] function(String fn, Node f, NeoTranslationContext tc) {
        ClassWriter cw = open(fn, UDF, tc);
        constant(cw, Opcodes.ACC_PUBLIC, "getName", f.attributes.get("name"));
        constant(cw, Opcodes.ACC_PROTECTED, "getReturnType", f.attributes.get("returntype"));
        constant(cw, Opcodes.ACC_PROTECTED, "getOutput", f.attributes.get("output"));
        constant(cw, Opcodes.ACC_PROTECTED, "getAccessName", f.attributes.get("access"));
        List<String> args = new ArrayList<>();
        for (int i = 0; i < f.jjtGetNumChildren(); i++) {
            Node a = f.jjtGetChild(i);
            if (a.id == Node.ARGUMENT) {
                args.add(a.attributes.get("name"));
                args.add(a.attributes.get("type"));
                args.add(a.attributes.get("required"));
                args.add(a.attributes.get("default"));
            }
        }
        MethodVisitor mv = cw.visitMethod(Opcodes.ACC_PROTECTED, "getArgumentDescriptor", "()[Ljava/lang/String;", null, null);
        mv.visitCode();
        mv.visitLdcInsn(args.size());
        mv.visitTypeInsn(Opcodes.ANEWARRAY, "java/lang/String");
        for (int i = 0; i < args.size(); i++) {
            mv.visitInsn(Opcodes.DUP);
            mv.visitLdcInsn(i);
            ldc(mv, args.get(i));
            mv.visitInsn(Opcodes.AASTORE);
        }
        mv.visitInsn(Opcodes.ARETURN);
        mv.visitMaxs(0, 0);
        mv.visitEnd();

        mv = cw.visitMethod(Opcodes.ACC_PROTECTED, "runBody", "(L" + PAGE + ";)Ljava/lang/Object;", null,
                new String[] {"java/lang/Throwable"});
        mv.visitCode();
        statements(mv, f, 1);
        mv.visitInsn(Opcodes.ACONST_NULL);
        mv.visitInsn(Opcodes.ARETURN);
        mv.visitMaxs(0, 0);
        mv.visitEnd();
        cw.visitEnd();
        return cw.toByteArray();
    }

    private static void constant(ClassWriter cw, int access, String method, String value) {
        MethodVisitor mv = cw.visitMethod(access, method, "()" + STRING, null, null);
        mv.visitCode();
        ldc(mv, value);
        mv.visitInsn(Opcodes.ARETURN);
        mv.visitMaxs(0, 0);
        mv.visitEnd();
    }

    private static void ldc(MethodVisitor mv, String value) {
        if (value == null) {
            mv.visitInsn(Opcodes.ACONST_NULL);
        } else {
            mv.visitLdcInsn(value);
        }
    }

    /** The statements of the page or function; page is the local holding the CFPage the helpers run on. */
    private static void statements(MethodVisitor mv, Node parent, int page) {
        for (int i = 0; i < parent.jjtGetNumChildren(); i++) {
            Node n = parent.jjtGetChild(i);
            if (n.id == Node.FUNCTION || n.id == Node.ARGUMENT) {
                continue;
            }
            Label l = new Label();
            mv.visitLabel(l);
            mv.visitLineNumber(n.line, l);
            call(mv, page, "_line", n.line);
            switch (n.id) {
            case Node.TEXT:
                call(mv, page, "_write", n.image);
                break;
            case Node.OUTPUT:
                call(mv, page, "_output", n.image);
                break;
            case Node.SET:
                call(mv, page, "_set", n.name, n.image);
                break;
            case Node.EXPR_STMT:
                call(mv, page, "_evaluate", n.image);
                break;
            case Node.INCLUDE:
                call(mv, page, "_include", n.image);
                break;
            case Node.ABORT:
                call(mv, page, "_abort");
                break;
            case Node.IF: {
                Label otherwise = new Label();
                Label end = new Label();
                mv.visitVarInsn(Opcodes.ALOAD, page);
                mv.visitLdcInsn(n.image);
                mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, PAGE, "_test", "(" + STRING + ")Z", false);
                mv.visitJumpInsn(Opcodes.IFEQ, otherwise);
                statements(mv, n.jjtGetChild(0), page);
                mv.visitJumpInsn(Opcodes.GOTO, end);
                mv.visitLabel(otherwise);
                if (n.jjtGetNumChildren() > 1) {
                    statements(mv, n.jjtGetChild(1), page);
                }
                mv.visitLabel(end);
                break;
            }
            case Node.TRY: {
                if (n.jjtGetChild(0).jjtGetNumChildren() == 0) {
                    break;
                }
                Label start = new Label();
                Label end = new Label();
                Label handler = new Label();
                Label after = new Label();
                mv.visitTryCatchBlock(start, end, handler, "java/lang/Exception");
                mv.visitLabel(start);
                statements(mv, n.jjtGetChild(0), page);
                mv.visitLabel(end);
                mv.visitJumpInsn(Opcodes.GOTO, after);
                mv.visitLabel(handler);
                mv.visitInsn(Opcodes.POP);
                mv.visitLabel(after);
                break;
            }
            case Node.RETURN:
                mv.visitVarInsn(Opcodes.ALOAD, page);
                mv.visitLdcInsn(n.image);
                mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, PAGE, "_value", "(" + STRING + ")Ljava/lang/Object;", false);
                mv.visitInsn(Opcodes.ARETURN);
                break;
            default:
                throw new ParseException("Unexpected statement", n.line, n.column);
            }
        }
    }

    private static void call(MethodVisitor mv, int page, String method, Object... args) {
        mv.visitVarInsn(Opcodes.ALOAD, page);
        StringBuilder desc = new StringBuilder("(");
        for (Object a : args) {
            mv.visitLdcInsn(a);
            desc.append(a instanceof Integer ? "I" : STRING);
        }
        desc.append(")V");
        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, PAGE, method, desc.toString(), false);
    }
}
