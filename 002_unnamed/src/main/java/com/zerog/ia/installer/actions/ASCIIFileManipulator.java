package com.zerog.ia.installer.actions;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;

/**
 * Modifies a text file on the target: puts a text before or after its content, converts its line
 * endings and substitutes installer variables in it, then writes it (to another file if one is
 * given).
 */
public class ASCIIFileManipulator extends GeneralAction {
    private String sourcePath;
    private String targetPath;
    private String text;
    private boolean append;
    private String lineEnding;
    private boolean substituteVariables;

    public static String[] getSerializableProperties() {
        return new String[] {"sourcePath", "targetPath", "text", "append", "lineEnding", "substituteVariables"};
    }

    @Override
    public String getVisualNameSelf() {
        return "Modify Text File: " + trimVisualName(targetPath != null ? targetPath : sourcePath);
    }

    @Override
    public IAStatus installSelf() {
        String source = sourcePath == null ? null : variableManager.substitute(sourcePath);
        String target = variableManager.substitute(targetPath != null ? targetPath : sourcePath);
        try {
            manipulateFile(source, target, text == null ? null : variableManager.substitute(text), null, append, lineEnding, substituteVariables);
            return new IAStatus(this, IAStatus.SUCCESS);
        } catch (IOException e) {
            return new IAStatus(this, e.toString(), IAStatus.ERROR);
        }
    }

    /**
     * Writes targetPath: the content of sourcePath (none when null or missing) with text put
     * after it (append) or before it. A null encoding is the platform's; a null lineEnding keeps
     * the line endings as they are.
     */
    public void manipulateFile(String sourcePath, String targetPath, String text, String encoding,
            boolean append, String lineEnding, boolean substituteVariables) throws IOException {
        Charset charset = encoding == null ? Charset.defaultCharset() : Charset.forName(encoding);
        String content = "";
        if (sourcePath != null && new File(sourcePath).isFile()) {
            content = new String(Files.readAllBytes(new File(sourcePath).toPath()), charset);
        }
        if (text != null) {
            content = append ? content + text : text + content;
        }
        if (lineEnding != null) {
            content = content.replaceAll("\r\n|\r|\n", lineEnding);
        }
        if (substituteVariables) {
            content = variableManager.substitute(content);
        }
        File target = new File(targetPath);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        Files.write(target.toPath(), content.getBytes(charset));
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getAppend() {
        return append;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    public String getLineEnding() {
        return lineEnding;
    }

    public void setLineEnding(String lineEnding) {
        this.lineEnding = lineEnding;
    }

    public boolean getSubstituteVariables() {
        return substituteVariables;
    }

    public void setSubstituteVariables(boolean substituteVariables) {
        this.substituteVariables = substituteVariables;
    }
}
