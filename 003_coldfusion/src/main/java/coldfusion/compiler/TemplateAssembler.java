package coldfusion.compiler;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.util.Hashtable;
import java.util.Map;

/**
 * Generates the class of a parsed page (template-engine stand-in): a subclass of
 * coldfusion.runtime.CFPage whose runPage calls, statement by statement, the page helpers
 * _write(text), _output(expression), _set(name, expression), _evaluate(expression),
 * _include(template) and _abort(), each after _line(line).
 */
public class TemplateAssembler {
    private static final String PAGE = "coldfusion/runtime/CFPage";

    public Map assemble(ASTstart start, NeoTranslationContext tc) {
        String className = tc.getClassName();
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cw.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, className, null, PAGE, null);
        cw.visitSource(tc.getPageFile().getName(), null);

        MethodVisitor init = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitCode();
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, PAGE, "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(0, 0);
        init.visitEnd();

        MethodVisitor mv = cw.visitMethod(Opcodes.ACC_PROTECTED, "runPage", "()V", null,
                new String[] {"java/lang/Throwable"});
        mv.visitCode();
        for (int i = 0; i < start.jjtGetNumChildren(); i++) {
            Node n = start.jjtGetChild(i);
            Label l = new Label();
            mv.visitLabel(l);
            mv.visitLineNumber(n.line, l);
            call(mv, "_line", n.line);
            switch (n.id) {
            case Node.TEXT:
                call(mv, "_write", n.image);
                break;
            case Node.OUTPUT:
                call(mv, "_output", n.image);
                break;
            case Node.SET:
                call(mv, "_set", n.name, n.image);
                break;
            case Node.EXPR_STMT:
                call(mv, "_evaluate", n.image);
                break;
            case Node.INCLUDE:
                call(mv, "_include", n.image);
                break;
            case Node.ABORT:
                call(mv, "_abort");
                break;
            default:
                throw new ParseException("Unexpected statement", n.line, n.column);
            }
        }
        mv.visitInsn(Opcodes.RETURN);
        mv.visitMaxs(0, 0);
        mv.visitEnd();
        cw.visitEnd();

        Map classes = new Hashtable();
        classes.put(className, cw.toByteArray());
        return classes;
    }

    private static void call(MethodVisitor mv, String method, Object... args) {
        mv.visitVarInsn(Opcodes.ALOAD, 0);
        StringBuilder desc = new StringBuilder("(");
        for (Object a : args) {
            if (a instanceof Integer) {
                mv.visitLdcInsn(a);
                desc.append('I');
            } else {
                mv.visitLdcInsn(a);
                desc.append("Ljava/lang/String;");
            }
        }
        desc.append(")V");
        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, PAGE, method, desc.toString(), false);
    }
}
