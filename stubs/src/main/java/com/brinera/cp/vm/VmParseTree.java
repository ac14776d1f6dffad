/* Stand-in for the CP server's VM: a parse tree, held by its top node. Not the real host. */
package com.brinera.cp.vm;

public class VmParseTree {
    private final VmNode top;

    public VmParseTree(VmNode top) {
        this.top = top;
    }

    public VmNode getTopParseTreeNode() {
        return top;
    }
}
