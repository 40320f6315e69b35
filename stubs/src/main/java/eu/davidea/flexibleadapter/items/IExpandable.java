// Stands in for FlexibleAdapter 5.0.0-rc2 (eu.davidea.flexibleadapter): an item whose sub-items follow it while expanded.
package eu.davidea.flexibleadapter.items;

import java.util.List;

public interface IExpandable<S extends IFlexible> extends IFlexible {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    int getExpansionLevel();

    List<S> getSubItems();
}
