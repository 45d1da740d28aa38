/*
 * Stand-in for the glasses' render service: a solid rectangle of the node's size and colour.
 */
package inair.gui;

public class ColorNode extends Base2DNode {
}
