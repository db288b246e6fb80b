package util;

import java.io.PrintWriter;

/** Writes dump lines to a PrintWriter, each indented two spaces per level. */
public class IndentedWriter {
    private final PrintWriter writer;
    private String indent = "";

    public IndentedWriter(PrintWriter writer) {
        this.writer = writer;
    }

    public void println(String line) {
        writer.println(indent + line);
    }

    public void newLine() {
        writer.println();
    }

    public void increaseIndent() {
        indent += "  ";
    }

    public void decreaseIndent() {
        if (indent.length() >= 2) {
            indent = indent.substring(2);
        }
    }
}
