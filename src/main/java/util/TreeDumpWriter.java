package util;

import java.io.PrintWriter;

/**
 * Writes a tree one node a line, each line indented under its parent:
 * <pre>
 * RootWidget ...
 * +- FaceWidget ...
 * |  +- ImageWidget ...
 * </pre>
 */
public class TreeDumpWriter {
    public final PrintWriter out;
    public int depth = 0;

    public TreeDumpWriter(PrintWriter out) {
        this.out = out;
    }

    /** Writes a node at the current depth. */
    public void println(String node) {
        StringBuilder line = new StringBuilder();
        for (int i = 1; i < depth; i++) {
            line.append("|  ");
        }
        if (depth > 0) {
            line.append("+- ");
        }
        out.println(line.append(node));
        out.flush();
    }

    /** The nodes written next are children of the last one. */
    public void push() {
        depth++;
    }

    public void pop() {
        depth--;
    }
}
