/* Stand-in for the CP server's VM: the type of a parse tree node (the real type's name is not
 * known; it is the result of VmNode.getType()). Only the comparison operators are named by the
 * plug-ins; the others are this stand-in's own. Not the real host. */
package com.brinera.cp.vm;

public enum VmNodeType {
    CPLVM_CONSTANT, CPLVM_OBJECT, CPLVM_OPERATOR, CPLVM_OPERATOR_EQUAL, CPLVM_OPERATOR_NO_EQUAL,
    CPLVM_OPERATOR_LESS, CPLVM_OPERATOR_LESS_EQUAL, CPLVM_OPERATOR_GREAT, CPLVM_OPERATOR_GREAT_EQUAL
}
