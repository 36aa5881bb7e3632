/*
 * Turns a node into a key string and a value string, accepting only LabeledNode and
 * ExpressionNode; any other node type, null included, makes both methods throw Xe.j_2.
 */
package app.support;

import app.nodes.Expression;
import app.nodes.ExpressionNode;
import app.nodes.IdentifierLiteral;
import app.nodes.LabeledNode;
import app.nodes.LiteralRef;
import app.nodes.Node;
import app.nodes.QualifiedRef;
import app.nodes.StringLiteral;

public abstract class NodeFormatter {

    /**
     * For a labeled node whose expression is a QualifiedRef, joins scope, a colon and the target
     * name, e.g. scope "ui" and name "title" give "ui:title"; any other labeled expression gives
     * null, and an expression node gives its StringLiteral text or null.
     */
    public static final String formatKey(Node node) {
        if (node instanceof LabeledNode) {
            LabeledNode labeled = (LabeledNode) node;
            if (!(labeled.expression instanceof QualifiedRef)) return null;
            StringBuilder sb = new StringBuilder();
            sb.append(((QualifiedRef) labeled.expression).scope);
            sb.append(':');
            Expression expr = labeled.expression;
            String name;
            if (expr instanceof QualifiedRef) {
                name = ((QualifiedRef) expr).target.name;
            } else if (expr instanceof LiteralRef) {
                name = ((LiteralRef) expr).name;
            } else {
                throw new Xe.j_2(0);
            }
            sb.append(name);
            return sb.toString();
        }
        if (node instanceof ExpressionNode) {
            Expression expr = ((ExpressionNode) node).expression;
            if (expr instanceof StringLiteral) {
                return ((StringLiteral) expr).text;
            }
            return null;
        }
        throw new Xe.j_2(0);
    }

    /**
     * A labeled node yields its LiteralRef value and an expression node its IdentifierLiteral
     * text; any other expression kind yields null.
     */
    public static final String extractValue(Node node) {
        if (node instanceof LabeledNode) {
            Expression expr = ((LabeledNode) node).expression;
            if (expr instanceof LiteralRef) {
                return ((LiteralRef) expr).value;
            }
            return null;
        }
        if (node instanceof ExpressionNode) {
            Expression expr = ((ExpressionNode) node).expression;
            if (expr instanceof IdentifierLiteral) {
                return ((IdentifierLiteral) expr).text;
            }
            return null;
        }
        throw new Xe.j_2(0);
    }
}
