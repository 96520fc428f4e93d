/*
 * Builds trees of Node objects for an expandable list. toNodes walks a fastjson value recursively
 * and makes one node per object, array or plain value, labelled with its key plus either a size or
 * the value. sortNodes instead links a flat list by matching ids to parent ids. Both set the icon
 * that marks a node as expandable, collapsible or a leaf, and setExpand keeps the expand flag and
 * that icon in step afterwards.
 */
package com.alibaba.ariver.commonability.map.app.ui.tree;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class NodeHelper {
    /**
     * 将JSONArray或JSONObject对象转为List<Node>对象
     */
    public static List<Node> toNodes(JSON obj) {
        // The passed value becomes a root with a null key; only its children are returned, and
        // their parent links are cleared so they count as roots and compute level 1.
        Node rootNode = toNode(null, null, obj);
        List<Node> childrenNode = rootNode.getChildren();
        for (Node node : childrenNode) {
            node.setParent(null);
        }
        return childrenNode;
    }

    private static Node toNode(Node parent, String keyName, Object obj) {
        Node curNode = new Node();
        curNode.setParent(parent);
        if (obj instanceof JSONObject) {
            JSONObject map = (JSONObject) obj;
            int size = map.size();
            // Only non-empty containers get the expand icon; an empty object or array keeps the
            // default icon 0, which equals ICON_NONE.
            if (size > 0) {
                curNode.setExpand(false);
                curNode.setIcon(Node.ICON_EXPAND);
            }
            StringBuilder label = new StringBuilder();
            // Key "a" holding an object with three entries gives the label "a: {3}".
            label.append(keyName).append(": {").append(size).append("}");
            curNode.setLabel(label.toString());
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Each recursive call adds its own node to curNode's children, so the returned
                // node is not needed here.
                toNode(curNode, entry.getKey(), entry.getValue());
            }
            if (size != 0) {
                // Object children are sorted by label, which starts with the key, so entries
                // appear roughly in key order.
                Collections.sort(curNode.getChildren(), new Comparator<Node>() {
                    @Override
                    public int compare(Node o1, Node o2) {
                        String left = o1 == null ? null : o1.getLabel();
                        String right = o2 == null ? null : o2.getLabel();
                        
                        // A null label on either side counts as equal.
                        return (left == null || right == null ? 0 : left.compareTo(right));
                    }
                });
            }
        } else if (obj instanceof JSONArray) {
            JSONArray list = (JSONArray) obj;
            int size = list.size();
            if (size > 0) {
                curNode.setExpand(false);
                curNode.setIcon(Node.ICON_EXPAND);
            }
            StringBuilder label = new StringBuilder();
            label.append(keyName).append(": [").append(list.size()).append("]");
            curNode.setLabel(label.toString());
            // Array elements keep index order and use the index as key, so element 2 holding 5
            // gets the label "2: 5".
            for (int i = 0; i < size; i++) {
                Object o = list.get(i);
                toNode(curNode, String.valueOf(i), o);
            }
        } else {
            StringBuilder label = new StringBuilder();
            label.append(keyName).append(": ");
            // Strings are quoted and other values use their string form: key name holding abc
            // gives name: "abc", and key n holding 7 gives n: 7.
            if (obj instanceof String) {
                label.append("\"");
            }
            label.append(obj);
            if (obj instanceof String) {
                label.append("\"");
            }
            curNode.setLabel(label.toString());
        }
        if (parent != null) {
            parent.getChildren().add(curNode);
        }
        return curNode;
    }

    /**
     * 根据List<Node>对象构造树形对象，返回根节点列表
     */
    public static List<Node> sortNodes(List<Node> datas) {
        List<Node> rootNodes = new ArrayList<Node>();
        int length = datas.size();
        Node curNode = null, tmpNode = null;
        for (int i = 0; i < length; i++) {
            curNode = datas.get(i);
            // Each pair is compared once in both directions, so links form whatever the list
            // order, at quadratic cost. A node whose parentId matches no id stays a root.
            for (int j = i + 1; j < length; j++) {
                tmpNode = datas.get(j);
                if (curNode.isParentOf(tmpNode)) {
                    curNode.getChildren().add(tmpNode);
                    tmpNode.setParent(curNode);
                } else if (curNode.isChildOf(tmpNode)) {
                    tmpNode.getChildren().add(curNode);
                    curNode.setParent(tmpNode);
                }
            }
        }
        for (int i = 0; i < length; i++) {
            curNode = datas.get(i);
            if (curNode.isRoot()) {
                rootNodes.add(curNode);
            }
            setNodeIcon(curNode);
        }
        // The input list is emptied, so callers must keep the returned roots, through which every
        // node is still reachable.
        datas.clear();
        return rootNodes;
    }

    private static void setNodeIcon(Node n) {
        if (!n.isLeaf()) {
            if (n.isExpand()) {
                n.setIcon(Node.ICON_COLLAPSE);
            } else {
                n.setIcon(Node.ICON_EXPAND);
            }
        } else {
            n.setIcon(Node.ICON_NONE);
        }
    }

    /**
     * 更新节点状态为展开与否
     * @param n the node to be set new status
     * @param expand true if expanded  or false if collapsed
     */
    public static void setExpand(Node n, boolean expand) {
        // An expanded node shows the collapse icon and a collapsed one shows the expand icon.
        n.setExpand(expand);
        if (expand) {
        	n.setIcon(Node.ICON_COLLAPSE);
        } else {
        	n.setIcon(Node.ICON_EXPAND);
        }
    }
}
