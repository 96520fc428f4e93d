/*
 * Shows a Node tree as a flat ListView in which tapping a row expands or collapses it. The adapter
 * uses the passed linked list itself as its row data. Expanding inserts a node's children right
 * after its row, collapsing removes its visible descendants from that spot, and each row is
 * indented by the node's level. The constructor also clears the list view's divider and selector
 * and sets its item click listener.
 */
package com.alibaba.ariver.commonability.map.app.ui.tree;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.ariver.commonability.map.ResourceIds;

import java.util.LinkedList;
import java.util.List;

public class NodeTreeAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private LinkedList<Node> datas;

    private int nodePadding = 8;

    public NodeTreeAdapter(ListView lv, LinkedList<Node> nodes) {
        this.inflater = LayoutInflater.from(lv.getContext());
        this.datas = nodes;
        // Converts the 8 dp indent step to pixels with rounding; at density 2.0 it becomes 16 px.
        this.nodePadding = (int) (lv.getContext().getResources().getDisplayMetrics().density * nodePadding + 0.5f);
        lv.setDivider(null);
        lv.setSelector(new ColorDrawable(0));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                expandOrCollapse(position);
            }
        });
    }

    private void expandOrCollapse(int position) {
        Node n = datas.get(position);
        if (n == null || n.isLeaf()) {
            return;
        }
        boolean expand = !n.isExpand();
        if (expand) {
            // Only direct children are inserted, in child-list order, directly under the tapped
            // row.
            datas.addAll(position + 1, n.getChildren());
        } else {
            List<Node> children = n.getChildren();
            int length = children.size();
            Node node = null;
            // Each child is at index position+1 in turn: its expanded descendants are removed
            // first, then the child itself. With children A (expanded, two leaves) and B, the rows
            // A, a1, a2, B go as a1, a2, then A, then B.
            for (int i = 0; i < length; i++) {
                node = children.get(i);
                if (node.isExpand()) {
                    collapse(node, position + 1);
                }
                datas.remove(position + 1);
            }
        }
        NodeHelper.setExpand(n, expand);
        notifyDataSetChanged();
    }

    private void collapse(Node node, int position) {
        // Descendants are marked collapsed as they are removed, so a later expand shows only one
        // level again.
        NodeHelper.setExpand(node, false);
        List<Node> children = node.getChildren();
        int length = children.size();
        Node n = null;
        // The same pattern one level down: this node's row is at position+1, so its own rows start
        // at position+2.
        for (int i = 0; i < length; i++) {
            n = children.get(i);
            if (n.isExpand()) {
                collapse(n, position + 1);
            }
            datas.remove(position + 1);
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // The holder stored in the tag caches both TextViews, so recycled rows skip the view
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceIds.layout.node_tree_item_layout, null);
            vh = new ViewHolder();
            vh.icon = (TextView) convertView.findViewById(ResourceIds.id.id_icon);
            vh.label = (TextView) convertView.findViewById(ResourceIds.id.id_label);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Node node = datas.get(position);
        vh.label.setText(node.getLabel());
        if (node.getIcon() == Node.ICON_COLLAPSE) {
            vh.icon.setVisibility(View.VISIBLE);
            vh.icon.setText("-");
        } else if (node.getIcon() == Node.ICON_EXPAND) {
            vh.icon.setVisibility(View.VISIBLE);
            vh.icon.setText("+");
        } else {
            vh.icon.setText("");
            // Invisible rather than gone keeps the icon's space, so leaf labels line up with their
            // siblings.
            vh.icon.setVisibility(View.INVISIBLE);
        }
        // Left padding grows with depth: level 3 with a 16 px step gives 48 px, while the other
        // sides stay at 5 px.
        convertView.setPadding(nodePadding * node.getLevel(), 5, 5, 5);
        return convertView;
    }

    static class ViewHolder {
        public TextView icon;
        public TextView label;
    }
}
