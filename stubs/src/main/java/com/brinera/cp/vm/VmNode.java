/* Stand-in for the CP server's VM: a node of a parse tree: its type, the object it stands for
 * (a constant or a catalog object), its first child and its right sibling. This stand-in does not
 * evaluate operators. Not the real host. */
package com.brinera.cp.vm;

public class VmNode {
    private final VmNodeType type;
    private final Object object;
    private VmNode firstChild;
    private VmNode rightSibling;

    public VmNode(VmNodeType type, Object object) {
        this.type = type;
        this.object = object;
    }

    /** Appends child after the node's last child. */
    public void addChild(VmNode child) {
        if (firstChild == null) {
            firstChild = child;
            return;
        }
        VmNode last = firstChild;
        while (last.rightSibling != null) {
            last = last.rightSibling;
        }
        last.rightSibling = child;
    }

    public VmNodeType getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }

    public VmNode getFirstChild() {
        return firstChild;
    }

    public VmNode getRightSibling() {
        return rightSibling;
    }

    /** Checks the node: a constant or object node has no children, an operator has some. */
    public void verify(VmValueType expected) {
        boolean leaf = type == VmNodeType.CPLVM_CONSTANT || type == VmNodeType.CPLVM_OBJECT;
        if (leaf != (firstChild == null)) {
            throw new VmException("malformed parse tree node " + type);
        }
    }

    /** The value of the node: the object of a constant or object node. */
    public Object run(VmValueType expected) {
        if (type == VmNodeType.CPLVM_CONSTANT || type == VmNodeType.CPLVM_OBJECT) {
            return object;
        }
        throw new VmException("this stand-in host does not evaluate " + type);
    }
}
