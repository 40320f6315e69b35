// Stands in for FlexibleAdapter 5.0.0-rc2 (eu.davidea.flexibleadapter): an item linked to the header of its section.
package eu.davidea.flexibleadapter.items;

public interface ISectionable<H extends IHeader> extends IFlexible {

    H getHeader();

    void setHeader(H header);
}
