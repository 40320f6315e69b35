/*
 * Places flow nodes on a grid of rows. layout puts each node into every row it spans, links nodes
 * that share a row as neighbors, and ranks the groups; then, for each node, it sizes a rectangle
 * by dividing the usable width by the node's rank and slides it right until it overlaps nothing
 * already placed. A node that would pass the right edge either becomes a placeholder in the right
 * margin or, if it belongs to the current placeholder's group, is only recorded as that
 * placeholder's output. One NodeView is returned for each placed rectangle.
 */
package com.telnevel.main.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for NodeView.
 */

public class NodeRowLayout {

    private Context context;

    private int gap = 10;

    private int rowCount;
    private int totalWidth;
    private int maxPerRow;
    private int unit;
    private int margin;
    private int minItemWidth;
    public NodeRowLayout(Context context, int rowCount, int totalWidth, int maxPerRow, int unit, int margin) {
        this.context = context;
        this.rowCount = rowCount;
        this.totalWidth = totalWidth;
        this.maxPerRow = maxPerRow;
        this.unit = unit;
        this.margin = margin;
        // maxPerRow must not be zero; for example, totalWidth 400, margin 40 and maxPerRow 3 give
        // 360 / 3 - 10 = 110.
        minItemWidth = (totalWidth - margin) / this.maxPerRow - gap;
    }

    private void addNodeView(FlowNode n, Bounds bounds, List<com.telnevel.main.view.NodeView> views, boolean isPlaceHolder) {
        com.telnevel.main.view.NodeView view = new com.telnevel.main.view.NodeView(context, n, 14, 12, bounds, isPlaceHolder);
        views.add(view);
    }

    private void placeInRows(FlowNode n, List<List<FlowNode>> rows) {
        // The end row is included, so end must be below rowCount or rows.get fails.
        for (int i = n.getStart(); i < n.getEnd() + 1; i++) {
            rows.get(i).add(n);
        }
    }

    private boolean overlaps(Bounds bounds, List<Bounds> placedItems) {

        for (Bounds placed : placedItems) {
            if (placed.intersects(bounds)) {
                return true;
            }
        }

        return false;
    }

    private void prepareNodes(List<FlowNode> nodes) {
        if (nodes.size() > 0) {
            for (FlowNode n : nodes) {
                n.addNeighbors(nodes);
                // A node spanning several rows keeps the node count of the last of those rows
                // processed.
                n.setHeight(nodes.size());
            }
        }
    }

    public List<com.telnevel.main.view.NodeView> layout(List<FlowNode> nodes) {

        List<com.telnevel.main.view.NodeView> layouted = new ArrayList<>();

        List<List<FlowNode>> rows = new ArrayList<>();

        for (int i = 0; i < this.rowCount; ++i) {
            rows.add(new ArrayList<FlowNode>());
        }

        for (FlowNode n : nodes) {
            this.placeInRows(n, rows);
        }

        for (List<FlowNode> nodesInRow : rows) {
            this.prepareNodes(nodesInRow);
        }

        for (FlowNode next : nodes) {
            // Grouping only works on nodes whose visited flag is false, so nodes must be new or
            // reset before layout.
            next.computeRanks();
        }

        List<Bounds> placedItems = new ArrayList<>();

        //下一个流可以从这里开始显示,超出宽度以后
        FlowNode next = null;

        boolean appendStarted = false;

        for (int i = 0; i < nodes.size(); i++) {

            FlowNode n = nodes.get(i);
            Bounds bounds = new Bounds(0, 0, 0, 0);
            int parentBlock = n.getRank();

            // A rank of zero means the node was never ranked, and it gets the full usable width.
            if (parentBlock == 0) {
                bounds.width = totalWidth - margin;
            } else {
                bounds.width = (totalWidth - margin) / parentBlock;
            }

            // For example, a usable width of 360 with rank 3 gives 120 - 10 = 110, while rank 4
            // gives 80, which is raised to the minimum.
            bounds.width = bounds.width - gap;

            if (bounds.width < minItemWidth) {
                bounds.width = minItemWidth;
            }
            // For example, start 1, end 2 and unit 50 give y 50 and height 100.
            bounds.height = (n.getEnd() - n.getStart() + 1) * unit;
            bounds.y = unit * n.getStart();

            //尝试多次放置到合适的位置
            for (int alternative = 0; alternative < this.maxPerRow + 1; ++alternative) {
                // The slide is bounded at maxPerRow + 1 tries, so after the loop the rectangle can
                // still overlap one already placed.
                if (this.overlaps(bounds, placedItems)) {
                    bounds.x += bounds.width + gap;
                }else{
                    break;
                }
            }

            //超出宽度时：第一个节点，或不属于上一个占位节点分组的节点，放在右侧边距作为占位节点；其余只连接到占位节点

            if ((bounds.x + bounds.width + gap) > this.totalWidth) {

                //首先说明是以后的都可以放置在这一行的item
                if (!appendStarted || next != null && next.getChildren().indexOf(n) == -1) {
                    appendStarted = true;
                    // The placeholder takes the whole right margin as its width.
                    bounds.x = this.totalWidth - margin;
                    bounds.width = margin;
                    n.setLocked(true);
                    // The placeholder lists itself among its own outputs.
                    n.addOutput(n);
                    this.addNodeView(n, bounds, layouted, true);
                    placedItems.add(bounds);

                    //如果是为了显示而已的Item，则下面的正常的Item在这里就要被连接上

                    next = n;

                } else {
                    //这里只维护连接关系
                    next.addOutput(n);
                }
            } else {

                // Nodes that fit are drawn normally and recorded so later nodes slide past them.
                this.addNodeView(n, bounds, layouted, false);
                placedItems.add(bounds);
            }

        }

        return layouted;
    }
}
