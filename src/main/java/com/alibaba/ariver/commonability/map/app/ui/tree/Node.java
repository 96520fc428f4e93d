package com.alibaba.ariver.commonability.map.app.ui.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a tree; links come from parentId or the parent field, depending on which helper built
 * it.
 */
public class Node {

    /**
     * the node non icon
     */
    public static final int ICON_NONE  = 0;
    /** the collapse node icon */
    public static final int ICON_COLLAPSE  = 1;

    /** the expand node icon */
    public static final int ICON_EXPAND    = 2;
    /**
     * -1 marks an unset id or parent id, and a level not yet computed.
     */
    private long id       = -1;
    private long parentId = -1;
    private int level = -1;
    /**
     * 节点显示内容
     */
    private String label;
    /**
     * 子节点列表
     */
    private List<Node> children = new ArrayList<Node>();
    /**
     * 父节点对象
     */
    private Node parent;

    /**
     * 点击icon
     */
    private int icon;

    /**
     * 是否展开，默认false
     */
    private boolean expand = false;

    public Node() {
        super();
    }

    public Node(long id, long parentId, String label) {
        this.id = id;
        this.parentId = parentId;
        this.label = label;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return the parentId
     */
    public long getParentId() {
        return parentId;
    }

    /**
     * @param parentId
     *            the parentId to set
     */
    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label
     *            the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 是否为父节点
     */
    public boolean isParentOf (Node node) {
        // Compares ids only, so two nodes with the default id -1 match each other.
        return (node == null ? false : node.getParentId() == this.id);
    }

    /**
     * 是否为子节点
     */
    public boolean isChildOf (Node node) {
        return (node == null ? false : node.getId() == this.parentId);
    }

    /**
     * 计算节点的层级
     */
    public int getLevel() {
        // The level is cached on first call; a later setParent does not change it unless
        // setLevel(-1) is called.
        if (level == -1) {
            // Roots are level 1, so each level down adds one step of indentation.
            level = (this.parent == null ? 1 : (1 + this.parent.getLevel()));
        }
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * @return the children
     */
    public List<Node> getChildren() {
        return children;
    }

    /**
     * @param children
     *            the children to set
     */
    public void setChildren(List<Node> children) {
        // The list is used as given; a null list makes isLeaf throw.
        this.children = children;
    }

    /**
     * @return the parent
     */
    public Node getParent() {
        return parent;
    }

    /**
     * @param parent
     *            the parent to set
     */
    public void setParent(Node parent) {
        this.parent = parent;
    }

    /**
     * @return the icon
     */
    public int getIcon() {
        return icon;
    }

    /**
     * @param icon
     *            the icon to set
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * @return the expand
     */
    public boolean isExpand() {
        return expand;
    }

    /**
     * @param expand
     *            the expand to set
     */
    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * root node
     */
    public boolean isRoot() {
        // Root means no parent object, whatever parentId holds.
        return this.parent == null;
    }

    /**
     * leaf node
     */
    public boolean isLeaf() {
        // A leaf has an empty child list, so a JSON object or array with no entries is also a
        // leaf.
        return this.children.size() > 0 ? false : true;
    }
}
