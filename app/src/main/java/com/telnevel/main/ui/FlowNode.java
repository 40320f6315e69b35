/*
 * Holds one node of a row-based flow chart: the rows it spans from start to end inclusive, display
 * fields, and the links that layout uses. Neighbors are other nodes that share a row. computeRanks
 * walks them depth-first, using the visited flag, to gather a connected group into children, and
 * gives each member a rank equal to the largest height in the group. outputs records connection
 * targets, and reset clears all layout state so it can be computed again.
 */
package com.telnevel.main.ui;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class FlowNode {
    private String title = "";
    private String subtitle = "";
    /**
     * The first row covered; with end, this forms an inclusive range of row indices.
     */
    private int start;
    private int end;
    private int color = Color.LTGRAY;
    /**
     * A flag shared across the whole traversal; it must be false before computeRanks for the node
     * to be grouped, and reset clears it.
     */
    private boolean visited;
    private int rank;
    /**
     * After computeRanks, every member of a group holds this same list object.
     */
    private List<FlowNode> children = new ArrayList<>();
    /**
     * Set by NodeRowLayout to the number of nodes in a row the node occupies.
     */
    private int height;
    private EventWidget data;
    private List<FlowNode> neighbors = new ArrayList<>();
    private List<FlowNode> outputs = new ArrayList<>();
    private String name;
    private boolean locked = false;

    public FlowNode() {
        neighbors = new ArrayList<>();
    }

    /**
     * Depth-first walk: a visited node is skipped, and marking it visited means a later
     * computeRanks on it returns immediately.
     */
    private void collect(FlowNode neighbor, List<FlowNode> collector) {


        if (neighbor.isVisited()) {
            return;
        }

        if (collector.indexOf(neighbor) == -1) {
            collector.add(neighbor);
            neighbor.setVisited(true);
            if (neighbor.getNeighbors().size() > 0) {
                for (FlowNode next : neighbor.getNeighbors()) {
                    collect(next, collector);
                }
            }
        }
    }

    private int maxHeight(List<FlowNode> nodes) {

        // Returns 0 for an empty list.
        int maxHeight = 0;
        for (FlowNode n : nodes) {
            if (maxHeight < n.getHeight()) {
                maxHeight = n.getHeight();
            }
        }
        return maxHeight;

    }

    public List<FlowNode> getOutputs() {
        return outputs;
    }

    public void setColor(int _color) {
        this.color = _color;
    }

    public void setData(EventWidget _data) {
        this.data = _data;
    }

    public void addOutput(FlowNode _output) {

        // Duplicates are ignored, with equality checked by equals.
        if (outputs.indexOf(_output) == -1) {
            outputs.add(_output);
        }
    }

    public void setSubtitle(String _subtitle) {
        this.subtitle = _subtitle;
    }

    public void setChildren(List<FlowNode> _children) {
        // The list is shared, not copied.
        this.children = _children;
    }

    public void setVisited(boolean _visited) {
        this.visited = _visited;
    }

    public String getSubtitle() {
        return subtitle;
    }


    public void setStart(int _start) {
        this.start = _start;
    }

    public void setTitle(String _title) {
        this.title = _title;
    }


    public void addNeighbors(List<FlowNode> _neighbors) {

        // Skips this node and any node already in the list, so calling this with a whole row never
        // links a node to itself.
        for (FlowNode flowNode : _neighbors) {
            if (!flowNode.equals(this)) {
                if (neighbors != null && neighbors.indexOf(flowNode) == -1) {

                    if (neighbors == null) {
                        neighbors = new ArrayList<>();
                    }
                    neighbors.add(flowNode);
                }
            }
        }


    }

    public void setLocked(boolean _locked) {
        this.locked = _locked;
    }

    public String getTitle() {
        return title;
    }

    public void setEnd(int _end) {
        this.end = _end;
    }


    public void setName(String _name) {
        this.name = _name;
    }

    public int getColor() {
        return color;
    }


    public void setHeight(int _height) {
        this.height = _height;
    }

    public int getStart() {
        return start;
    }

    public void setRank(int _rank) {
        this.rank = _rank;
    }

    public int getEnd() {
        return end;
    }

    public int getHeight() {
        return this.height;
    }


    public boolean isVisited() {
        return visited;
    }

    /*
    * 同一行中有依赖关系的节点
    * */
    public List<FlowNode> getNeighbors() {
        // The list returned is the live field whenever it is set.
        return neighbors == null ? new ArrayList<FlowNode>() : neighbors;
    }

    /**
     * 同一行中有依赖关系节点的总计
     */
    public int getRank() {
        // Holds the largest height found in the node's group by computeRanks.
        return rank;
    }

    public List<FlowNode> getChildren() {
        return children == null ? new ArrayList<FlowNode>() : children;
    }


    public boolean isLocked() {
        return locked;
    }

    public void reset() {
        // The lists are cleared in place, so a children list shared through setChildren is emptied
        // for every node that holds it.
        height = 0;

        if (children != null) {
            this.children.clear();
        }
        rank = 0;

        if (neighbors != null) {
            this.neighbors.clear();
        }
        if (outputs != null) {
            this.outputs.clear();
        }

        locked = false;
        visited = false;
    }


    public void computeRanks() {
        // For example, if A neighbors B, B neighbors C, and their heights are 2, 3 and 1, then
        // A.computeRanks gathers [A, B, C], gives each rank 3, and gives B and C A's list; their
        // own computeRanks calls then return at once.
        if (this.visited) {
            return;
        }

        this.children = new ArrayList<>();
        this.visited = true;
        this.children.add(this);
        if ((this.neighbors != null) && (this.neighbors.size() > 0)) {
            for (FlowNode node : this.neighbors) {
                collect(node, this.children);
            }
        }
        int maxHeightInChildren = this.maxHeight(this.children);

        for (FlowNode child : this.children) {
            child.setRank(maxHeightInChildren);
            // This node already owns the list.
            if (child != this) {
                child.setChildren(this.children);
            }
        }
    }

    public EventWidget getData() {
        return this.data;
    }

    public String getName() {
        return name;
    }
}
